package gov.nist.com.talmelix.core;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextLocator;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;

public abstract class LogUtil {
  public static boolean enabled;
  public static Logger logger;

  public static boolean verbose;

  public static void info(String s) {
    dispatch(71824, s);
  }

  public static void warn(String s, Exception e) {
    dispatch(353972, s, e);
  }

  public static void error(Exception e) {
    dispatch(179553, e);
  }

  // the message id modulo the computed divisor selects the case
  public static Object dispatch(final int messageId, final Object... args) {
    switch (messageId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 4: {
final String message=(String)args[0];
{
          if (!enabled&&!verbose) ; else if (logger!=null&&logger.isEnabledFor(32)) {
            StringBuilder builder=new StringBuilder().append(message);
            short key=(short)(LongStore.getCachedInt()^0xffffd273);
            int[] chars=new int["".length()];
            StringCharReader reader=new StringCharReader("");
            int length=0;
            while (reader.hasNext()) {
              int c=reader.next();
              CharTransform transform=CharTransform.of(c);
              chars[length]=transform.charOf(transform.codeOf(c)-(CipherTable.keys[length%CipherTable.keys.length]^key+length));
              length++;
            }
            logger.debug(builder.append(new String(chars,0,length)).toString());
          }
} } break;

      case 2: {
final String message=(String)args[0];
final Exception cause=(Exception)args[1];
{
          if (!enabled&&!verbose) ; else if (logger!=null&&logger.isEnabledFor(32))  logger.errorWithCause(message, cause);
} } break;

      case 3: {
final Exception cause=(Exception)args[0];
{
          if (!enabled&&!verbose) ; else if (logger!=null)  logger.errorWithCause(ContextLocator.decodeLabel("",(short)(0xffff8d2e^LongStore.getCachedInt()),(short)(0xffff863d^LongStore.getCachedInt())),cause);
} } break;

      default: return null;
    }
    return null;
  }
}
