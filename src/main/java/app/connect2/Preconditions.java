/*
 * Guard checks that throw at once when an argument, state or thread condition fails, and otherwise
 * return the checked value or nothing. Every public method forwards to one static invoke with a
 * numeric key. The case bodies test a boolean, reject null, empty strings or zero, or compare the
 * calling thread's Looper with a Handler's. Given messages become text through String.valueOf, and
 * the templated checkState calls String.format only when the condition fails, so passing checks
 * build no message.
 */
package app.connect2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Objects;

import app.loader2.CharDecoder;
import app.loader2.CipherTable;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.PortProbe;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionUtils;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public abstract class Preconditions {
  public static void checkArgument(boolean condition) {
    invoke(338581, condition);
  }

  public static void checkArgument(boolean condition, Object message) {
    invoke(328322, condition, message);
  }

  public static void checkHandlerThread(Handler handler) {
    invoke(230853, handler);
  }

  public static void checkHandlerThread(Handler handler, String message) {
    invoke(174424, handler, message);
  }

  public static String checkNotEmpty(String value) {
    return (String) invoke(436055, value);
  }

  public static String checkNotEmpty(String value, Object message) {
    return (String) invoke(82086, value, message);
  }

  public static void checkNotMainThread() {
    invoke(107737, new Object[0]);
  }

  public static void failOnMainThread(String message) {
    invoke(436058, message);
  }

  public static void checkMainThread() {
    invoke(51309, new Object[0]);
  }

  public static void failOffMainThread(String message) {
    invoke(451450, message);
  }

  public static Object checkNotNull(Object value) {
    return invoke(133391, value);
  }

  public static Object checkNotNull(Object value, Object message) {
    return invoke(282162, value, message);
  }

  public static int checkNotZero(int value) {
    return (Integer) invoke(61573, value);
  }

  public static void checkState(boolean condition) {
    invoke(482234, condition);
  }

  public static void checkState(boolean condition, Object message) {
    invoke(66705, condition, message);
  }

  public static void checkState(boolean condition, String template, Object... args) {
    invoke(466846, condition, template, args);
  }

  // Maps the method key onto its case; unknown keys yield null.
  public static Object invoke(int method, Object... args) {
    Object result = null;
    // The remainder of the key, after dividing by a MersenneRandom-derived divisor, chooses the
    // case. Cases that return nothing fall through with result still null.
    int token = method % (0x98f7091c ^ MersenneRandom.nextRandomInt());
    switch (token) {
      case 1:
        // Unboxing args[0] means a null Boolean throws NullPointerException before the check runs.
        if (!(Boolean) args[0]) {
          throw new IllegalArgumentException();
        }
        break;
      case 2:
        boolean condition = (Boolean) args[0];
        Object message = (Object) args[1];
        if (!condition) {
          // String.valueOf turns a null message into the text null instead of failing.
          throw new IllegalArgumentException(String.valueOf(message));
        }
        break;
      case 3:
        Handler handler = (Handler) args[0];
        // myLooper is null on a thread without a Looper, and that can never equal the handler's
        // Looper, so such threads fail the check.
        Looper current = Looper.myLooper();
        if (current != handler.getLooper()) {
          // Without a Looper, the current thread's label comes from a decoded string instead of
          // Thread.getName.
          String currentThread = current != null ? current.getThread().getName() : ReflectiveLoader3.decodeRange("", (short) (SeedRandom.nextInt2() ^ 0x4180), (short) (SeedRandom.nextInt2() ^ 0x6428));
          String targetThread = handler.getLooper().getThread().getName();
          // The capacity is target length + 35 + current length + 1. For example, thread names
          // main and worker give 4 + 35 + 6 + 1 = 46.
          StringBuilder builder = new StringBuilder(String.valueOf(targetThread).length() + 35 + String.valueOf(currentThread).length() + 1);
          short prefixShift = (short) (MersenneRandom.nextRandomInt() ^ 0x5A63);
          short prefixSalt = (short) (MersenneRandom.nextRandomInt() ^ 0x6DDB);
          int[] prefixChars = new int["".length()];
          StringCharReader prefixReader = new StringCharReader("");
          int prefixLength = 0;
          while (prefixReader.hasMore()) {
            int encoded = prefixReader.next();
            CharDecoder decoder = CharDecoder.forCode(encoded);
            // Prefix characters decode as offset - (prefixShift + position) + prefixSalt, so the
            // salt is added here, not subtracted as in AccountProxy.
            prefixChars[prefixLength] = decoder.transform(decoder.offsetOf(encoded) - (prefixShift + prefixLength) + prefixSalt);
            prefixLength++;
          }
          builder.append(new String(prefixChars, 0, prefixLength)).append(targetThread).append(CipherTable.decodeShifted("", (short) (RandomSource3.secureInt() ^ 0x19a2))).append(currentThread);
          short suffixShift = (short) (RandomSource.getSeedInt() ^ 0xFFFF9251);
          short suffixSalt = (short) (RandomSource.getSeedInt() ^ 0xFFFFB707);
          int[] suffixChars = new int["".length()];
          StringCharReader suffixReader = new StringCharReader("");
          int suffixLength = 0;
          while (suffixReader.hasMore()) {
            int encoded = suffixReader.next();
            CharDecoder decoder = CharDecoder.forCode(encoded);
            // Suffix decoding adds the shift, the position and the salt to the offset instead of
            // subtracting them.
            suffixChars[suffixLength] = decoder.transform(suffixShift + suffixLength + decoder.offsetOf(encoded) + suffixSalt);
            suffixLength++;
          }
          String errorMessage = builder.append(new String(suffixChars, 0, suffixLength)).toString();
          // The message reads prefix, target thread, a separator, current thread, then the suffix.
          throw new IllegalStateException(errorMessage);
        }
        break;
      case 4:
        Handler handler2 = (Handler) args[0];
        String name = (String) args[1];
        // Only Looper identity is compared, and the name argument serves solely as the exception
        // message.
        if (Looper.myLooper() != handler2.getLooper()) {
          throw new IllegalStateException(name);
        }
        break;
      case 5:
        String value = (String) args[0];
        // TextUtils.isEmpty treats both null and the empty string as empty, so either one throws.
        if (!TextUtils.isEmpty(value)) {
          result = value;
          return result;
        }
        throw new IllegalArgumentException(ReflectiveHelper.decodeTagged("", (short) (LongStore.getCachedInt() ^ 0xFFFFE10B)));
      case 6:
        String value2 = (String) args[0];
        Object message2 = (Object) args[1];
        if (!TextUtils.isEmpty(value2)) {
          result = value2;
          return result;
        }
        throw new IllegalArgumentException(String.valueOf(message2));
      case 7: {
        short xorKey = (short) (RandomSource3.secureInt() ^ 0x71E6);
        short stepKey = (short) (RandomSource3.secureInt() ^ 0x56AE);
        int[] chars = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int length = 0;
        while (reader.hasMore()) {
          int encoded = reader.next();
          CharDecoder decoder = CharDecoder.forCode(encoded);
          // Each offset is reduced by (position * stepKey) XOR xorKey, because multiplication
          // binds tighter than XOR.
          chars[length] = decoder.transform(decoder.offsetOf(encoded) - (length * stepKey ^ xorKey));
          length++;
        }
        // The decoded text becomes the message for failOnMainThread, so this check delegates
        // instead of testing the thread itself.
        failOnMainThread(new String(chars, 0, length));
        break;
      }
      case 8:
        String message3 = (String) args[0];
        // myLooper returns the calling thread's Looper, and a thread without one skips the
        // comparison and passes.
        Looper mainLooper = Looper.myLooper();
        if (mainLooper != null) {
          String currentThread = mainLooper.getThread().getName();
          short key = (short) (MersenneRandom.nextRandomInt() ^ 0x7213);
          int[] chars = new int["".length()];
          StringCharReader reader = new StringCharReader("");
          int length = 0;
          while (reader.hasMore()) {
            int encoded = reader.next();
            CharDecoder decoder = CharDecoder.forCode(encoded);
            // Here key XOR position is subtracted, so the per-character offset follows the bit
            // pattern of the position.
            chars[length] = decoder.transform(decoder.offsetOf(encoded) - (key ^ length));
            length++;
          }
          // The check compares thread names, not Looper identity, and fails only when the name
          // equals the decoded text.
          if (Objects.equals(currentThread, new String(chars, 0, length))) {
            throw new IllegalStateException(message3);
          }
        }
        break;
      case 9: {
        short shift = (short) (MersenneRandom.nextRandomInt() ^ 0x200A);
        int[] chars = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int length = 0;
        while (reader.hasMore()) {
          int encoded = reader.next();
          CharDecoder decoder = CharDecoder.forCode(encoded);
          chars[length] = decoder.transform(decoder.offsetOf(encoded) - (shift + length));
          length++;
        }
        // The decoded text becomes the message for failOffMainThread, so this check also
        // delegates.
        failOffMainThread(new String(chars, 0, length));
        break;
      }
      case 10:
        String reason2 = (String) args[0];
        // The thread test is left to an external utility, and the given reason is thrown when it
        // returns true.
        if (com.google.android.gms.common.util.u_2.a()) {
          throw new IllegalStateException(reason2);
        }
        break;
      case 11:
        Object value3 = (Object) args[0];
        // A non-null value comes back unchanged, so the check can be used inline in an assignment.
        if (value3 != null) {
          result = value3;
          return result;
        }
        throw new NullPointerException(ReflectionUtils.decodeFlagged("", (short) (LongStore.getCachedInt() ^ 0xFFFF8F1E)));
      case 12:
        Object value4 = (Object) args[0];
        Object message4 = (Object) args[1];
        if (value4 != null) {
          result = value4;
          return result;
        }
        throw new NullPointerException(String.valueOf(message4));
      case 13:
        int value5 = (Integer) args[0];
        // Zero is rejected, and any other int, negatives included, is returned boxed.
        if (value5 == 0) {
          throw new IllegalArgumentException(PortProbe.decodeWithKey("", (short) (SeedTable.seedHash() ^ 0x2fd3), (short) (SeedTable.seedHash() ^ 0x70a8)));
        }
        result = value5;
        return result;
      case 14:
        if (!(Boolean) args[0]) {
          throw new IllegalStateException();
        }
        break;
      case 15:
        boolean condition2 = (Boolean) args[0];
        Object message5 = (Object) args[1];
        if (!condition2) {
          throw new IllegalStateException(String.valueOf(message5));
        }
        break;
      case 16:
        boolean condition3 = (Boolean) args[0];
        String template = (String) args[1];
        Object[] templateArgs = (Object[]) args[2];
        if (!condition3) {
          // The template is formatted only on failure, so a template that does not fit its args
          // surfaces as a formatting exception only then.
          throw new IllegalStateException(String.format(template, templateArgs));
        }
        break;
    }
    return result;
  }
}
