/*
 * Builds the Intent used to reach the service that a ServiceIdentity describes. Without an action,
 * it targets the identity's component directly. With an action, it may first ask a content
 * provider, reached through a reflectively obtained ContentResolver, to resolve that action. The
 * result is then a returned Intent, a thrown zzaf carrying a resolution PendingIntent, or an
 * action Intent restricted to the identity's package after a warning. The provider Uri is
 * assembled once in the static initialiser and reused by each lookup, and exceptions escaping the
 * switch are rethrown unchanged through a generic cast.
 */
package app.connect2;

import android.app.PendingIntent;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.zzaf;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.codec.Status2;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.CompatUtil;
import app.loader2.ContextResolver;
import app.loader2.Counter;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;
import app.loader2.ReflectionUtil2;
import app.loader2.ReflectionUtils;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public abstract class ConnectIntents {
  /**
   * Scheme and authority are fixed at class load, and each provider lookup in dispatch uses this
   * Uri.
   */
  public static final Uri contentUri;

  static {
    Uri.Builder builder = new Uri.Builder();
    short rotor = (short) (LongMixer.getIntValue() ^ 0xffffe8d2);
    int[] codes = new int["".length()];
    StringCharReader reader = new StringCharReader("");
    int index = 0;
    while (reader.hasNext()) {
      int ch = reader.next();
      CharTransform transform = CharTransform.forCodePoint(ch);
      // Each code point is shifted back by twice the rotor plus its position. For example, rotor 5
      // at index 2 subtracts 12.
      codes[index] = transform.apply(transform.keyOf(ch) - (rotor + rotor + index));
      index++;
    }
    contentUri = builder.scheme(new String(codes, 0, index))
        .authority(RuntimeHelper.decodeWith("",
            ((short) (SeedTable.seedHash() ^ 0x349e)), ((short) (SeedTable.seedHash() ^ 0x4449)))).build();
  }

  /**
   * Declared to throw zzaf, which dispatch raises when the provider answers with only a
   * PendingIntent.
   */
  final public static Intent buildConnectIntent(final Context ctx, final ServiceIdentity target) throws zzaf {
    return (Intent) dispatch(507872, ctx, target);
  }

  // The selector is reduced against a runtime modulus before the branch is picked.
  public static Object dispatch(int selector, Object... args) throws zzaf {
    try {
      switch (selector % (0x98f7091c ^ Counter.nextRandomInt())) {
        case 2: {
          Context ctx = (Context) args[0];
          ServiceIdentity target = (ServiceIdentity) args[1];
          short tagSeed = (short) (RandomSource3.nextValue() ^ 0x5b20);
          int[] tagCodes = new int["".length()];
          StringCharReader tagReader = new StringCharReader("");
          int tagLength = 0;
          while (tagReader.hasNext()) {
            int ch = tagReader.next();
            CharTransform transform = CharTransform.forCodePoint(ch);
            // This tag labels the warnings in this branch. Each code point becomes its key plus
            // three times the seed plus its position.
            tagCodes[tagLength] = transform.apply(tagSeed + tagSeed + tagSeed + tagLength + transform.keyOf(ch));
            tagLength++;
          }
          String tag = new String(tagCodes, 0, tagLength);
          String action = target.getAction();
          Intent intent;
          // A null action means the identity names a component, so no lookup or package fallback
          // happens.
          if (action == null) {
            intent = new Intent().setComponent(target.getComponentName());
          } else {
            // Stays null until the provider supplies an Intent; otherwise the fallback at the end
            // fills it in.
            intent = null;
            // Without provider lookup, the action goes straight to the package-restricted
            // fallback.
            if (target.usesProviderLookup()) {
              Bundle request = new Bundle();
              request.putString(ReflectionUtil2.decodeString("",
                  ((short) (SeedRandom.current() ^ 0x434c)), ((short) (SeedRandom.current() ^ 0x2341))), action);
              String resolverOwner = ReflectionHelper2.decodeName("",
                  ((short) (Counter.nextRandomInt() ^ 0x6d75)));
              Bundle response;
              // Labelled blocks structure the lookup. break lookup leaves with response set, break
              // failed carries an exception to the warning, and leaving noClient means no provider
              // client was obtained.
              lookup: {
                Exception failure;
                failed: {
                  Class<?> ownerClass;
                  Class<?>[] parameterTypes;
                  Object[] parameters;
                  try {
                    // The owner class and the no-argument getter are resolved by name at runtime,
                    // and the getter is invoked on ctx to obtain the ContentResolver.
                    ownerClass = Class.forName(resolverOwner);
                    parameterTypes = new Class[0];
                    parameters = new Object[0];
                  } catch (IllegalArgumentException e) {
                    failure = e;
                    break failed;
                  }
                  String getterName = CipherTable.decodeSimple("",
                      ((short) (RandomSource.getSeedInt() ^ 0xffffded1)));
                  noClient: {
                    ContentProviderClient client;
                    try {
                      Method getter = ownerClass.getMethod(getterName, parameterTypes);
                      Object resolver;
                      try {
                        getter.setAccessible(true);
                        resolver = getter.invoke(ctx, parameters);
                      } catch (InvocationTargetException e) {
                        // Unwrapping passes on the getter's own exception rather than the
                        // reflection wrapper. Anything not caught below reaches the outer rethrow.
                        throw e.getCause();
                      }
                      // Unstable acquisition lets a provider process that dies show up as errors
                      // from call instead of ending this process.
                      client = ((ContentResolver) resolver).acquireUnstableContentProviderClient(contentUri);
                      // A null client skips the call and builds a RemoteException below.
                      if (client == null) {
                        break noClient;
                      }
                    } catch (RemoteException | IllegalArgumentException e) {
                      failure = e;
                      break failed;
                    }
                    short callSeed = (short) (SeedGenerator.nextInt() ^ 0x523e);
                    int[] callCodes = new int["".length()];
                    StringCharReader callReader = new StringCharReader("");
                    int callLength = 0;
                    while (callReader.hasNext()) {
                      int ch = callReader.next();
                      CharTransform transform = CharTransform.forCodePoint(ch);
                      int key = transform.keyOf(ch);
                      // The table entry is XORed with twice the seed plus the position, and the
                      // key is added afterwards.
                      callCodes[callLength] = transform.apply((CipherTable.TABLE[callLength % CipherTable.TABLE.length]
                          ^ callSeed + callSeed + callLength) + key);
                      callLength++;
                    }
                    String callMethod = new String(callCodes, 0, callLength);
                    try {
                      // The request bundle carries the action under its key; null is passed as the
                      // argument string.
                      response = client.call(callMethod, null, request);
                    } catch (Throwable e) {
                      // A failed call still releases the client before rethrowing. A
                      // RemoteException or IllegalArgumentException from either step becomes the
                      // logged failure, and anything else propagates.
                      try {
                        client.release();
                        throw e;
                      } catch (RemoteException | IllegalArgumentException inner) {
                        failure = inner;
                        break failed;
                      }
                    }
                    try {
                      client.release();
                      // The client is released on success too; only then does control leave with
                      // the response kept.
                      break lookup;
                    } catch (IllegalArgumentException e) {
                      failure = e;
                      break failed;
                    }
                  }
                  short messageSeed = (short) (LongStore.getCachedInt() ^ 0xffff8dab);
                  short messageStep = (short) (LongStore.getCachedInt() ^ 0xffffd877);
                  int[] messageCodes = new int["".length()];
                  StringCharReader messageReader = new StringCharReader("");
                  int messageLength = 0;
                  while (messageReader.hasNext()) {
                    int ch = messageReader.next();
                    CharTransform transform = CharTransform.forCodePoint(ch);
                    int key = transform.keyOf(ch);
                    messageCodes[messageLength] = transform.apply((CipherTable.TABLE[messageLength % CipherTable.TABLE.length]
                        ^ messageSeed + messageSeed + messageLength * messageStep) + key);
                    messageLength++;
                  }
                  // A missing provider client is reported as a RemoteException so that it shares
                  // the failure warning below.
                  failure = new RemoteException(new String(messageCodes, 0, messageLength));
                }
                Log.w(tag, CompatUtil.decodeMessage("",
                    ((short) (Counter.nextRandomInt() ^ 0x7f75))).concat(failure.toString()));
                // Any failure leaves response null, so the code below goes straight to the
                // fallback.
                response = null;
              }
              if (response != null) {
                // An Intent in the response wins; a PendingIntent is looked for only when there is
                // none.
                Intent resolved = (Intent) response.getParcelable(ContextResolver.resolveKey("",
                    ((short) (SeedRandom.current() ^ 0x6f3))));
                if (resolved != null) {
                  intent = resolved;
                } else {
                  PendingIntent pending = (PendingIntent) response.getParcelable(CompatUtil.decodeKey("",
                      ((short) (SeedRandom.current() ^ 0x7ce)),
                      ((short) (SeedRandom.current() ^ 0x43a7))));
                  if (pending != null) {
                    // The capacity is the action length plus 72 for the two surrounding labels;
                    // for example, a 20-character action gives 92.
                    int capacity = action.length() + 72;
                    Log.w(tag, new StringBuilder(capacity)
                        .append(ReflectionUtils.decodePair("",
                            ((short) (SeedTable.seedHash() ^ 0x469e)), ((short) (SeedTable.seedHash() ^ 0x63cc))))
                        .append(action)
                        .append(CipherTable.decodeAlt("",
                            ((short) (RandomSource3.nextValue() ^ 0x696d)))).toString());
                    // Status code 25 with the PendingIntent is thrown as zzaf, so the caller
                    // receives a resolution instead of an Intent.
                    Status2 status = new Status2(25, pending);
                    throw new zzaf(status);
                  }
                }
              }
              if (intent == null) {
                short missingSeed = (short) (SeedTable.seedHash() ^ 0x6f36);
                int[] missingCodes = new int["".length()];
                StringCharReader missingReader = new StringCharReader("");
                int missingLength = 0;
                while (missingReader.hasNext()) {
                  int ch = missingReader.next();
                  CharTransform transform = CharTransform.forCodePoint(ch);
                  missingCodes[missingLength] = transform.apply(missingSeed + missingSeed + missingLength + transform.keyOf(ch));
                  missingLength++;
                }
                // Warns, with the action appended, when the lookup failed or the provider gave
                // neither an Intent nor a PendingIntent.
                Log.w(tag, new String(missingCodes, 0, missingLength).concat(action));
              }
            }
            if (intent == null) {
              // Shared fallback for the lookup and non-lookup paths: an implicit action Intent
              // limited to the identity's package.
              intent = new Intent(action).setPackage(target.getPackageName());
            }
          }
          return intent;
        }
        default:
          // Unmatched selectors yield null, which buildConnectIntent returns as is.
          return null;
      }
    } catch (Throwable undeclared) {
      // Catching Throwable and rethrowing through the generic helper lets checked exceptions, such
      // as the getter's unwrapped cause, leave without wrapping.
      throw rethrow(undeclared);
    }
  }

  /**
   * The unchecked cast to T makes Java treat any Throwable as unchecked here. The method always
   * throws, and the RuntimeException return type only lets callers write throw.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
