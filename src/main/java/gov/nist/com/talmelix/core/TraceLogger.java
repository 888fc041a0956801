package gov.nist.com.talmelix.core;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.MersenneRandom;
import app.loader2.PortProbe;
import app.loader2.RandomSource3;
import app.loader2.ReflectionUtils;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;

public class TraceLogger implements Logger {
  
  public TraceLogger(LogBackend backend) {
  }

  public LogBackend getDelegate() {
    return (LogBackend) dispatch(318061);
  }

  @Override
  public void setOutput(String printer) {
    dispatch(325975, printer);
  }

  // the message id modulo the computed divisor selects the case
  private Object dispatch(final int messageId, final Object... args) {
    try {
    Object result = null;
    switch (messageId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
case 1: {
    result = null;
} break;

case 688: {
final String s=(String)args[0];
{
    LogBackend.debug(s);
} } break;

case 988: {
{
    dumpStack(32);
} } break;

case 1213: {
final String s=(String)args[0];
{
    LogBackend.info(s);
} } break;

case 1590: {
final String s=(String)args[0];
{
    LogBackend.debug(s);
} } break;

case 1753:
case 3058: {
{
} } break;

case 1939: {
final int level=(Integer)args[0];
{
    result = false;
} } break;

case 2037: {
final String message=(String)args[0];
{
    LogBackend.write(CipherTable.decode("",(short)(0x38ce^MersenneRandom.nextRandomInt()))+message);
} } break;

case 2785: {
final String printer=(String)args[0];
{
    getDelegate();
    LogBackend.setOutput(printer);
} } break;

case 2839: {
{
    result = 0;
} } break;

case 2990: {
{
    result = false;
} } break;

case 3114: {
final String s=(String)args[0];
{
    getDelegate();
    LogBackend.write(s);
} } break;

case 3152: {
final String filterType=(String)args[0];
{
    LogBackend.setFilter(filterType);
} } break;

case 3250: {
final Throwable t=(Throwable)args[0];
{
    LogBackend.error(ReflectionUtils.decodeName("",(short)(0x55f5^SeedGenerator.nextInt())), t);
} } break;

case 3295: {
final int level=(Integer)args[0];
{
    final StringWriter buff=new StringWriter();
    final PrintWriter ps=new PrintWriter(buff);
    final StackTraceElement[] es=new Exception().getStackTrace();
    
    for(int i=1;i<es.length;i++) {
      StringBuilder line=new StringBuilder().append(PortProbe.decodeWithKey("",(short)(0x838^SeedGenerator.nextInt()),(short)(0x24de^SeedGenerator.nextInt())));
      StackTraceElement element=es[i];

      // class and accessor names of the stack element are decoded here and called by reflection
      short classKey=(short)(0x7c92^SeedRandom.nextInt2());
      int[] classChars=new int["".length()];
      StringCharReader classReader=new StringCharReader("");
      int classLength=0;
      while (classReader.hasNext()) {
        int c=classReader.next();
        CharTransform transform=CharTransform.of(c);
        classChars[classLength]=transform.charOf(classKey+classLength+transform.codeOf(c));
        classLength++;
      }
      Class<?> elementClass=Class.forName(new String(classChars,0,classLength));
      short methodKey=(short)(0xb55^SeedGenerator.nextInt());
      int[] methodChars=new int["".length()];
      StringCharReader methodReader=new StringCharReader("");
      int methodLength=0;
      while (methodReader.hasNext()) {
        int c=methodReader.next();
        CharTransform transform=CharTransform.of(c);
        methodChars[methodLength]=transform.charOf((methodKey^methodLength)+transform.codeOf(c));
        methodLength++;
      }
      Method method=elementClass.getMethod(new String(methodChars,0,methodLength),new Class[0]);
      Object first;
      try {
        method.setAccessible(true);
        first=method.invoke(element,new Object[0]);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      line.append((String)first).append(ReflectionUtils.decodeSuffix("",(short)(0x496^SeedGenerator.nextInt()),(short)(0x11b3^SeedGenerator.nextInt())));

      StackTraceElement secondElement=es[i];
      short secondClassKey=(short)(0x4243^SeedGenerator.nextInt());
      int[] secondClassChars=new int["".length()];
      StringCharReader secondClassReader=new StringCharReader("");
      int secondClassLength=0;
      while (secondClassReader.hasNext()) {
        int c=secondClassReader.next();
        CharTransform transform=CharTransform.of(c);
        secondClassChars[secondClassLength]=transform.charOf(secondClassKey+secondClassKey+secondClassLength+transform.codeOf(c));
        secondClassLength++;
      }
      Class<?> secondClass=Class.forName(new String(secondClassChars,0,secondClassLength));
      short secondMethodKey=(short)(0x22b5^MersenneRandom.nextRandomInt());
      short secondMethodOffset=(short)(0x2567^MersenneRandom.nextRandomInt());
      int[] secondMethodChars=new int["".length()];
      StringCharReader secondMethodReader=new StringCharReader("");
      int secondMethodLength=0;
      while (secondMethodReader.hasNext()) {
        int c=secondMethodReader.next();
        CharTransform transform=CharTransform.of(c);
        secondMethodChars[secondMethodLength]=transform.charOf(transform.codeOf(c)-(secondMethodKey+secondMethodLength)-secondMethodOffset);
        secondMethodLength++;
      }
      Method secondMethod=secondClass.getMethod(new String(secondMethodChars,0,secondMethodLength),new Class[0]);
      Object second;
      try {
        secondMethod.setAccessible(true);
        second=secondMethod.invoke(secondElement,new Object[0]);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      line.append(((Integer)second).intValue());

      short endKey=(short)(0x46d7^RandomSource3.secureInt());
      int[] endChars=new int["".length()];
      StringCharReader endReader=new StringCharReader("");
      int endLength=0;
      while (endReader.hasNext()) {
        int c=endReader.next();
        CharTransform transform=CharTransform.of(c);
        endChars[endLength]=transform.charOf(transform.codeOf(c)-(endKey+endKey+endKey+endLength));
        endLength++;
      }
      ps.print(line.append(new String(endChars,0,endLength)).toString());
    } 
    
    ps.close();
   
    LogBackend.debug(buff.getBuffer().toString());
} } break;

case 3374: {
final String s=(String)args[0];
final Exception cause=(Exception)args[1];
{
    getDelegate();
    LogBackend.error(s,cause);
} } break;

case 4594: {
final Properties props=(Properties)args[0];
{ } } break;

      default:
        return null;
    }
    return result;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void debug(final String message) {
    dispatch(134068,message);
  }

  @Override
  public void reset() {
    dispatch(380608);
  }

  @Override
  public void info(final String message) {
    dispatch(134593,message);
  }

  @Override
  public void warn(final String message) {
    dispatch(201660,message);
  }

  @Override
  public void flush() {
    dispatch(165913);
  }

  @Override
  public boolean isEnabledFor(final int level) {
    return (Boolean)dispatch(253309,level);
  }

  @Override
  public void logLine(final String message) {
    dispatch(32817,message);
  }

  @Override
  public int getLevel() {
    return (Integer)dispatch(485059);
  }

  @Override
  public boolean isLoggingEnabled() {
    return (Boolean)dispatch(326180);
  }

  @Override
  public void rotate() {
    dispatch(244168);
  }

  @Override
  public void setPrefix(final String prefix) {
    dispatch(28764,prefix);
  }

  @Override
  public void setFilter(final String filter) {
    dispatch(280172,filter);
  }

  @Override
  public void error(final Throwable error) {
    dispatch(300790,error);
  }

  @Override
  public void dumpStack(final int level) {
    dispatch(367525,level);
  }

  @Override
  public void errorWithCause(final String message,final Exception cause) {
    dispatch(485594,message,cause);
  }

  @Override
  public void setStackProperties(final Properties props) {
    dispatch(379084,props);
  }

  @Override
  public Object invoke(final int messageId, final Object... args) {
    return dispatch(messageId, args);
  }

  // rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
