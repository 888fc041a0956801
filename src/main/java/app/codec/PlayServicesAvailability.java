/*
 * Serves as a singleton front for Play services availability checks. Each public method passes a
 * fixed key and its arguments to the private dispatch, whose switch selects a branch from the
 * key's remainder against a MersenneRandom-derived value. Most branches delegate to
 * PlayServicesUtil. The longest branch builds a resolution Intent for an error code: a data-URI
 * intent for code 3, a package-bound intent on wearables without the Play Store, or otherwise a
 * store intent whose URI carries a decoded identifier and a details string. Pending-intent
 * branches wrap that Intent, and any Throwable leaves dispatch unchecked.
 */
package app.codec;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.CompatUtil;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;
import app.loader2.ReflectionUtil2;
import app.loader2.ReflectionUtils;
import app.loader2.ReflectiveHelper;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.loader2.TextDecoder;
import app.packages.HelperHolder;
import app.packages.PackageQuery;

public class PlayServicesAvailability {
    /**
     * Copied from PlayServicesUtil.requiredVersion at class load; it is appended to the details
     * string and used as the minimum version when availability is checked with only a context.
     */
    public static final int clientVersion;
    public static final PlayServicesAvailability instance;

    static {
        clientVersion = PlayServicesUtil.requiredVersion;
        // Created eagerly in the static block; it is the object returned by the static dispatch
        // branch.
        instance = new PlayServicesAvailability();
    }

    public static PlayServicesAvailability getInstance() {
        return (PlayServicesAvailability) staticDispatch(477118);
    }

    public static Object staticDispatch(int staticDispatchField, Object... arg) {
        // Only remainder 28 yields the shared instance, and any other remainder yields null.
        switch (staticDispatchField % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 28:
                return instance;
            default:
                return null;
        }
    }

    public int getClientVersion(Context context) {
        return (Integer) this.dispatch(128252, context);
    }

    public int getErrorCodeFor(Context context, int version) {
        return (Integer) this.dispatch(441189, context, version);
    }

    public Intent getInstallIntent(int errorCode) {
        return (Intent) this.dispatch(66693, errorCode);
    }

    public Intent getResolutionIntent(Context context, int errorCode, String action) {
        return (Intent) this.dispatch(256504, context, errorCode, action);
    }

    public PendingIntent getErrorPendingIntent(Context context, int errorCode, int flags) {
        return (PendingIntent) this.dispatch(297545, context, errorCode, flags);
    }

    public PendingIntent getErrorPendingIntentForAction(Context context, int errorCode, int flags, String action) {
        return (PendingIntent) this.dispatch(441186, context, errorCode, flags, action);
    }

    public String getErrorString(int errorCode) {
        return (String) this.dispatch(507877, errorCode);
    }

    public int getServicesAvailability(Context context) {
        return (Integer) this.dispatch(379628, context);
    }

    public boolean isUserResolvable(Context context, int errorCode) {
        return (Boolean) this.dispatch(128260, context, errorCode);
    }

    public boolean isPackageUsable(Context context, String packageName) {
        return (Boolean) this.dispatch(271901, context, packageName);
    }

    public void clearNotification(Context context) {
        this.dispatch(425791, context);
    }

    public boolean isUserResolvableError(int errorCode) {
        return (Boolean) this.dispatch(277032, errorCode);
    }

    public Object dispatchAny(int staticDispatchField, Object... arg) {
        return this.dispatch(staticDispatchField, arg);
    }

    private Object dispatch(int staticDispatchField, Object... arg) {
        try {
            Context context;
            // A single try covers every branch, so checked exceptions from reflection and package
            // lookups can leave through rethrow without being declared.
            switch (staticDispatchField % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1:
                    context = (Context) arg[0];
                    PlayServicesUtil.cancelNotification(context);
                    return null;
                case 2:
                    context = (Context) arg[0];
                    return PlayServicesUtil.getPackageVersion(context);
                case 3:
                    // No Context is passed on here, so whatever branch getResolutionIntent reaches
                    // must cope with a null context; the resolution branch below guards each use
                    // of the context for that reason.
                    return this.getResolutionIntent(null, (Integer) arg[0], (String) null);
                case 4: {
                    context = (Context) arg[0];
                    int errorCode = (Integer) arg[1];
                    String action = (String) arg[2];
                    // Decodes the value used as the URI part and query parameter.
                    short seed = (short) (SeedRandom.nextInt2() ^ 10041);
                    short step = (short) (SeedRandom.nextInt2() ^ 28580);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.forChar(ch);
                        // Each code point has (index * step XOR seed) added; the result serves as
                        // the opaque URI part for code 3 and as a query parameter value for codes
                        // 1 and 2.
                        codes[length] = transform.fromValue((length * step ^ seed) + transform.toValue(ch));
                        length++;
                    }
                    String uri = new String(codes, 0, length);
                    Intent intent;
                    // Codes 1 and 2 go on to the wearable or store intent, code 3 gets a data-URI
                    // intent, and every other code gets null.
                    if (errorCode != 1 && errorCode != 2) {
                        if (errorCode != 3) {
                            return null;
                        }
                        short schemeSeed = (short) (SeedTable.seedHash() ^ 23862);
                        int[] schemeCodes = new int["".length()];
                        StringCharReader schemeReader = new StringCharReader("");
                        int schemeLength = 0;
                        while (schemeReader.hasNext()) {
                            int ch = schemeReader.next();
                            CharTransform transform = CharTransform.forChar(ch);
                            schemeCodes[schemeLength] = transform.fromValue(transform.toValue(ch)
                                    - (CipherTable.table[schemeLength % CipherTable.table.length] ^ schemeSeed + schemeLength));
                            schemeLength++;
                        }
                        // The decoded scheme and the identifier form an opaque URI with no
                        // fragment.
                        Uri data = Uri.fromParts(new String(schemeCodes, 0, schemeLength), uri, null);
                        short actionSeed = (short) (RandomSource3.secureInt() ^ 7294);
                        short actionStep = (short) (RandomSource3.secureInt() ^ 30189);
                        int[] actionCodes = new int["".length()];
                        StringCharReader actionReader = new StringCharReader("");
                        int actionLength = 0;
                        while (actionReader.hasNext()) {
                            int ch = actionReader.next();
                            CharTransform transform = CharTransform.forChar(ch);
                            actionCodes[actionLength] = transform.fromValue(transform.toValue(ch)
                                    - (CipherTable.table[actionLength % CipherTable.table.length] ^ actionLength * actionStep + actionSeed));
                            actionLength++;
                        }
                        String intentAction = new String(actionCodes, 0, actionLength);
                        intent = new Intent(intentAction);
                        intent.setData(data);
                        return intent;
                    }

                    // Testing the context first keeps a null context away from the
                    // DeviceProperties call.
                    if (context != null && com.google.android.gms.common.util.DeviceProperties.isWearableWithoutPlayStore(context)) {
                        String intentAction = ReflectionHelper2.decodeString("",
                                (short) (LongMixer.getIntValue() ^ 24193), (short) (LongMixer.getIntValue() ^ 28229));
                        intent = new Intent(intentAction);
                        intent.setPackage(CipherTable.decodeMasked("",
                                (short) (MersenneRandom.nextRandomInt() ^ 21238)));
                        return intent;
                    }

                    StringBuilder builder = new StringBuilder();
                    builder.append(TextDecoder.decodeWithKeys("", (short) (RandomSource.getSeedInt() ^ 54427),
                            (short) (RandomSource.getSeedInt() ^ 50905)));
                    // The details string starts with a decoded prefix and clientVersion.
                    // Separators are appended even when a field is empty, so each field keeps a
                    // fixed position.
                    builder.append(clientVersion);
                    String separator = ReflectionUtils.xorString("", (short) (LongStore.getCachedInt() ^ 44076));
                    builder.append(separator);
                    // A null or empty action leaves its slot empty between two separators.
                    if (!TextUtils.isEmpty(action)) {
                        builder.append(action);
                    }
                    builder.append(separator);
                    if (context != null) {
                        // The context-derived value comes through reflection: a class and a
                        // no-argument method are looked up by decoded names and invoked on the
                        // context, and an InvocationTargetException is unwrapped so the target's
                        // own exception propagates.
                        Class<?> contextClass = Class.forName(ContextResolver.decodeWithKeys("",
                                (short) (MersenneRandom.nextRandomInt() ^ 28404), (short) (MersenneRandom.nextRandomInt() ^ 24896)));
                        Class[] types = new Class[0];
                        Object[] values = new Object[0];
                        Method method = contextClass.getMethod(ReflectionUtil2.decodeWithKey("",
                                (short) (LongMixer.getIntValue() ^ 30356)), types);
                        Object value;
                        try {
                            method.setAccessible(true);
                            value = method.invoke(context, values);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        // The reflective result is cast to String, so a non-String return fails
                        // here with ClassCastException.
                        builder.append((String) value);
                    }
                    builder.append(separator);
                    if (context != null) {
                        // Only NameNotFoundException is caught, so a missing package drops the
                        // versionCode but keeps the details built so far.
                        try {
                            PackageQuery helper = HelperHolder.getHelper(context);
                            String className = CipherTable.decodeIndexed("",
                                    (short) (SeedTable.seedHash() ^ 21949));
                            Class packageClass = Class.forName(className);
                            Class[] packageTypes = new Class[0];
                            Object[] packageValues = new Object[0];
                            short nameSeed = (short) (LongMixer.getIntValue() ^ 26340);
                            int[] nameCodes = new int["".length()];
                            StringCharReader nameReader = new StringCharReader("");
                            int nameLength = 0;
                            while (nameReader.hasNext()) {
                                int ch = nameReader.next();
                                CharTransform transform = CharTransform.forChar(ch);
                                int charValue = transform.toValue(ch);
                                nameCodes[nameLength] = transform.fromValue(
                                        (CipherTable.table[nameLength % CipherTable.table.length] ^ nameSeed + nameSeed + nameLength) + charValue);
                                nameLength++;
                            }
                            String methodName = new String(nameCodes, 0, nameLength);
                            Method packageMethod = packageClass.getMethod(methodName, packageTypes);
                            Object packageName;
                            try {
                                packageMethod.setAccessible(true);
                                packageName = packageMethod.invoke(context, packageValues);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            // The package name fetched reflectively from the context is looked up
                            // with flags 0, and its versionCode becomes the last details field.
                            builder.append(helper.getPackageInfo((String) packageName, 0).versionCode);
                        } catch (PackageManager.NameNotFoundException e) {
                            // The version is left out when the package is not found.
                        }
                    }
                    String details = builder.toString();
                    short intentSeed = (short) (SeedTable.seedHash() ^ 13355);
                    short intentStep = (short) (SeedTable.seedHash() ^ 5289);
                    int[] intentCodes = new int["".length()];
                    StringCharReader intentReader = new StringCharReader("");
                    int intentLength = 0;
                    while (intentReader.hasNext()) {
                        int ch = intentReader.next();
                        CharTransform transform = CharTransform.forChar(ch);
                        int charValue = transform.toValue(ch);
                        intentCodes[intentLength] = transform.fromValue(
                                (CipherTable.table[intentLength % CipherTable.table.length] ^ intentSeed + intentSeed + intentLength * intentStep) + charValue);
                        intentLength++;
                    }
                    intent = new Intent(new String(intentCodes, 0, intentLength));
                    Uri.Builder uriBuilder = Uri.parse(ReflectiveHelper.decodeWithKey("",
                            (short) (SeedGenerator.nextInt() ^ 46761))).buildUpon()
                            .appendQueryParameter(ReflectionHelper2.xorDecode("", (short) (LongStore.getCachedInt() ^ 59873)),
                                    uri);
                    if (!TextUtils.isEmpty(details)) {
                        uriBuilder.appendQueryParameter(ReflectiveHelper.decodeWithKeys("",
                                (short) (SeedGenerator.nextInt() ^ 39795),
                                (short) (SeedGenerator.nextInt() ^ 32940)), details);
                    }
                    // The finished URI, with the optional details parameter, becomes the intent's
                    // data before the package and flag are set.
                    intent.setData(uriBuilder.build());
                    intent.setPackage(RuntimeHelper.decodeWithKey("",
                            (short) (RandomSource.getSeedInt() ^ 40740)));
                    intent.addFlags(524288);
                    return intent;
                }
                case 5:
                    context = (Context) arg[0];
                    int errorCode = (Integer) arg[1];
                    int requestFlags = (Integer) arg[2];
                    // Delegates to the action-taking variant with a null action.
                    return this.getErrorPendingIntentForAction(context, errorCode, requestFlags, (String) null);
                case 6:
                    context = (Context) arg[0];
                    int code = (Integer) arg[1];
                    int flags = (Integer) arg[2];
                    String action = (String) arg[3];
                    Intent resolutionIntent = this.getResolutionIntent(context, code, action);
                    // An unsupported code gives a null resolution intent and so a null
                    // PendingIntent. The caller's flags value fills the request-code slot, the
                    // fixed 134217728 is used as the PendingIntent flags, and mutability is false.
                    return resolutionIntent == null ? null
                            : androidx.core.app.PendingIntentCompat.getActivity(context, flags, resolutionIntent, 134217728, false);
                case 7:
                    return PlayServicesUtil.getErrorString((Integer) arg[0]);
                case 8:
                    context = (Context) arg[0];
                    // Availability is checked against clientVersion as the required version.
                    return this.getErrorCodeFor(context, clientVersion);
                case 9:
                    context = (Context) arg[0];
                    int availability = PlayServicesUtil.checkGooglePlayServices(context, (Integer) arg[1]);
                    // When isServiceEnabled reports true for the checked code, 18 replaces it;
                    // otherwise the code from checkGooglePlayServices is returned unchanged.
                    return PlayServicesUtil.isServiceEnabled(context, availability) ? 18 : availability;
                case 10:
                    context = (Context) arg[0];
                    int serviceCode = (Integer) arg[1];
                    return PlayServicesUtil.isServiceEnabled(context, serviceCode);
                case 11:
                    context = (Context) arg[0];
                    String packageName = (String) arg[1];
                    return PlayServicesUtil.hasInstallSession(context, packageName);
                case 12:
                    int resolvableCode = (Integer) arg[0];
                    return PlayServicesUtil.isUserResolvableError(resolvableCode);
                default:
                    return null;
            }
        } catch (Throwable undeclared) {
            // Every Throwable, checked or not, is rethrown as is rather than wrapped.
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
