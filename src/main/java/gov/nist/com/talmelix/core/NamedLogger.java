package gov.nist.com.talmelix.core;

import java.util.Properties;

import app.loader2.MersenneRandom;

public class NamedLogger implements Logger {
  public String name;
  public Logger delegate;
  public static boolean enabled = true;
  public static Logger defaultLogger = null;

  public NamedLogger(String name) {
    this.name = name;
  }

  public static Logger getLogger(Class cl) {
    return getLoggerByName(cl.getName());
  }

  public static Logger getLoggerByName(String name) {
    return(Logger)staticDispatch(235984, name);
  }

  private Logger delegateLogger() {
    return(Logger)dispatch(164165);
  }

  // the message id modulo the computed divisor selects the case
  public static Object staticDispatch(final int messageId, final Object... args) {
    switch (messageId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 4: {
final String loggerName=(String)args[0];
{
    return new NamedLogger(loggerName);
} } 

      default:  return null;
    }
  }

  private Object dispatch(final int messageId, final Object... args) {
    Object result = null;
    switch (messageId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 5: {
{
    if (NamedLogger.enabled) {
    result = NamedLogger.defaultLogger;
    if (result==null) {
    LogBackend.open(name);
    result=new TraceLogger(null);
}
    break;
}
    if (delegate==null) {
    LogBackend.open(name);
    delegate=new TraceLogger(null);
}
    result = delegate;
} } break;

      case 688: {
final String message=(String)args[0];
{
    delegateLogger().debug(message);
} } break;

      case 988: {
{
    delegateLogger().reset();
} } break;

      case 1213: {
final String message=(String)args[0];
{
    delegateLogger().info(message);
} } break;

      case 1590: {
final String message=(String)args[0];
{
    delegateLogger().warn(message);
} } break;

      case 1753: {
{
    delegateLogger().flush();
} } break;

      case 1939: {
final int level=(Integer)args[0];
{
    result = delegateLogger().isEnabledFor(level);
} } break;

      case 2037: {
final String message=(String)args[0];
{
    delegateLogger().logLine(message);
} } break;

      case 2785: {
final String output=(String)args[0];
{
    delegateLogger().setOutput(output);
} } break;

      case 2839: {
{
    result = delegateLogger().getLevel();
} } break;

      case 2990: {
{
    result = delegateLogger().isLoggingEnabled();
} } break;

      case 3058: {
{
    delegateLogger().rotate();
} } break;

      case 3114: {
final String prefix=(String)args[0];
{
    delegateLogger().setPrefix(prefix);
} } break;

      case 3152: {
final String filter=(String)args[0];
{
    delegateLogger().setFilter(filter);
} } break;

      case 3250: {
final Throwable error=(Throwable)args[0];
{
    delegateLogger().error(error);
} } break;

      case 3295: {
final int level=(Integer)args[0];
{
    delegateLogger().dumpStack(level);
} } break;

      case 3374: {
final String message=(String)args[0];
final Exception cause=(Exception)args[1];
{
    delegateLogger().errorWithCause(message,cause);
} } break;

      case 4594: {
final Properties props=(Properties)args[0];
{
    NamedLogger.defaultLogger.setStackProperties(props);
} } break;

      default:  return null;
    }
    return result;
  }

  @Override
  public void debug(String message) {
    dispatch(503428,message);
  }

  @Override
  public void reset() {
    dispatch(236968);
  }

  @Override
  public void info(String message) {
    dispatch(437263,message);
  }

  @Override
  public void warn(String message) {
    dispatch(109320,message);
  }

  @Override
  public void flush() {
    dispatch(432673);
  }

  @Override
  public boolean isEnabledFor(int level) {
    return (Boolean)dispatch(248179,level);
  }

  @Override
  public void logLine(String message) {
    dispatch(402177,message);
  }

  @Override
  public void setOutput(String output) {
    dispatch(2785,output);
  }

  @Override
  public int getLevel() {
    return (Integer)dispatch(161869);
  }

  @Override
  public boolean isLoggingEnabled() {
    return (Boolean)dispatch(433910);
  }

  @Override
  public void rotate() {
    dispatch(187738);
  }

  @Override
  public void setPrefix(String prefix) {
    dispatch(110844,prefix);
  }

  @Override
  public void setFilter(String filter) {
    dispatch(162182,filter);
  }

  @Override
  public void error(Throwable error) {
    dispatch(393130,error);
  }

  @Override
  public void dumpStack(int level) {
    dispatch(464995,level);
  }

  @Override
  public void errorWithCause(String message,Exception cause) {
    dispatch(408644,message,cause);
  }

  @Override
  public void setStackProperties(Properties props) {
    dispatch(25114,props);
  }

  @Override
  public Object invoke(final int messageId, final Object... args) {
    return dispatch(messageId, args);
  }
}
