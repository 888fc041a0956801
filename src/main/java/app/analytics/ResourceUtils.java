/*
 * Offers three static helpers routed through one dispatch method by op code. The first looks up a
 * string from the Resources of a Context obtained by reflection, the second deep-copies through
 * Java serialization, and the third returns the value paired with a matching name. Any Throwable
 * raised inside dispatch is rethrown unchanged via sneakyThrow, so callers get reflection errors
 * and checked exceptions without a wrapper.
 */
package app.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.connect2.Preconditions;
import app.loader2.CharTransform;
import app.loader2.LongMixer;
import app.loader2.MersenneRandom;
import app.loader2.SeedGenerator;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.loader2.StringDecoder;
import app.loader2.StringUnmasker;

/**
 * Internal utility class for resource string lookup, deep copying objects and matching keys to
 * values.
 */
public abstract class ResourceUtils {

  public static Object dispatch(int screenHeight, Object... origin) {
    try {
      // A remainder that matches no case returns null.
      switch (screenHeight % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 1: {
          Context context = (Context) origin[0];
          String mLatLong = (String) origin[1];
          String fullAddress = (String) origin[2];
          // Rejects a null context before reflection is run on it.
          Preconditions.checkNotNull(context);
          short bg = (short) (SeedGenerator.nextInt() ^ 0xfffff3d5);
          short di = (short) (SeedGenerator.nextInt() ^ 0xffffb344);

          int[] expectedNumbers = new int["".length()];
          StringCharReader reader = new StringCharReader("");
          int count = 0;
          // Builds a class name one character at a time, shifting each by the keys bg and di and
          // its index count before CharTransform.encode.
          while (reader.hasNext()) {
            int next = reader.nextChar();
            CharTransform transform = CharTransform.forCode(next);
            expectedNumbers[count] = transform.encode(bg + count + transform.offset(next) - di);
            count++;
          }
          String str = new String(expectedNumbers, 0, count);

          // Loads that class and looks up a public no-argument method whose name comes from
          // StringDecoder.
          Class<?> clazz = Class.forName(str);
          Class<?>[] decodedKey = new Class[0];
          Object[] decodedKey2 = new Object[0];
          Method method = clazz.getMethod(StringDecoder.decode("",
              (short) (SeedTable.nextInt() ^ 0x4b19)), decodedKey);
          Object object;
          try {
            method.setAccessible(true);
            // Invokes the method on the context. InvocationTargetException is unwrapped so the
            // method's own exception reaches the outer catch and is rethrown as is.
            object = method.invoke(context, decodedKey2);
          } catch (InvocationTargetException e) {
            throw e.getCause();
          }
          Resources resources = (Resources) object;
          // A null or empty fullAddress falls back to
          // ResourceLookup.getResourcePackageName2(context), so passing "" behaves like passing
          // null.
          String move = TextUtils.isEmpty(fullAddress) ? ResourceLookup.getResourcePackageName2(context) : fullAddress;
          return ResourceLookup.getStringResource(StringUnmasker.unmask("",
              (short) (LongMixer.nextInt() ^ 0x3500), (short) (LongMixer.nextInt() ^ 0x4bed)), resources, move);
        }
        case 2: {
          Object source = origin[0];
          // A null source returns null without opening any stream.
          if (source == null) {
            return null;
          }
          // Copies the object by serializing and deserializing it; failures yield null
          Object copy = null;
          ObjectOutputStream out = null;
          ObjectInputStream in = null;
          try {
            try {
              ByteArrayOutputStream bytes = new ByteArrayOutputStream();
              out = new ObjectOutputStream(bytes);
              out.writeObject(source);
              out.flush();
              in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
              copy = in.readObject();
            } finally {
              // Both streams are closed in finally even when writing or reading fails; an
              // IOException while closing is caught below and also yields null.
              if (out != null) {
                out.close();
              }
              if (in != null) {
                in.close();
              }
            }
          } catch (IOException | ClassNotFoundException e) {
            copy = null;
          }
          return copy;
        }
        case 3: {
          String searchString = (String) origin[0];
          String[] resourceNames = (String[]) origin[1];
          String[] resourceValues = (String[]) origin[2];
          Preconditions.checkNotNull(resourceNames);
          Preconditions.checkNotNull(resourceValues);
          // Only indices present in both arrays are checked, so with 3 names and 2 values the
          // third name is never matched.
          int min = Math.min(resourceNames.length, resourceValues.length);
          for (int i = 0; i < min; i++) {
            String name = resourceNames[i];
            // A null search string matches a null name; otherwise equals decides, and the first
            // match wins, e.g. searching "b" in names {a, b, b} returns values[1].
            if (searchString == null && name == null || searchString != null && searchString.equals(name)) {
              return resourceValues[i];
            }
          }
          // No match returns null, just as a match whose paired value is null does.
          return null;
        }
        default:
          return null;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast to T lets a checked Throwable escape without a throws clause; the
    // RuntimeException return type only lets callers write throw.
    throw (T) thrown;
  }

  public static Object deepCopy(Object opCodeSet) {
    return dispatch(164162, opCodeSet);
  }


  public static String lookupString(Context context, String listToIterate, String key) {
    return (String) dispatch(153901, context, listToIterate, key);
  }

  public static String findMatch(String searchString, String[] resourceNames, String[] resourceValues) {
    return (String) dispatch(194943, searchString, resourceNames, resourceValues);
  }


}
