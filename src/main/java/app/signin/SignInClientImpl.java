/*
 * Connects a client to a remote sign-in service and routes each instance operation through one
 * integer-coded dispatcher. Every override passes a fixed command code to dispatch, which reduces
 * it by a runtime modulus and switches on the remainder; unmatched remainders go to the
 * superclass's dispatchOverride. The instance keeps the settings, a shared extras Bundle and a
 * session id read at construction, and each remote call checks that id with
 * Preconditions.checkNotNull first. Remote failures are logged rather than thrown, and the sign-in
 * path also reports a failure response to its callback. dispatchStatic separately builds a fresh
 * request Bundle from ClientSettings.
 */
package app.signin;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import api.SignInClient;
import app.connect2.AccountService;
import app.connect2.BaseServiceClient;
import app.connect2.ClientSettings;
import app.connect2.Preconditions;
import client.ServiceConnector;
import app.connect2.SignInAccountInfo;
import decode.ActionKey;
import decode.BundleKey;
import decode.CharCodec;
import decode.ClassNameDecoder;
import decode.CodePointReader;
import decode.DispatchKey;
import decode.ExtrasKey;
import decode.FlagDecoder;
import decode.InterfaceKey;
import decode.LogTagKey;
import decode.MaskTable;
import decode.MessageKey;
import decode.MethodNameDecoder;
import decode.PackageKey;
import decode.SignInTagDecoder;
import decode.TagDecoder;
import decode.WarningDecoder;
import app.codec.Status2;
import app.auth.AccountStore;

public class SignInClientImpl extends BaseServiceClient implements SignInClient {
    public static final int DEFAULT_MODE = 0;
    /**
     * Set to true in the constructor whatever argument is passed; case 3809 of dispatch returns
     * it.
     */
    public final boolean supportsSignIn;
    public final ClientSettings clientSettings2;
    /**
     * The caller's Bundle instance itself is stored here, so when case 5 adds a package-name
     * entry, the caller's reference sees it and later calls see the earlier change.
     */
    public final Bundle signInExtras;
    /**
     * Read once from the settings; cases 2043, 3366 and 4828 pass it through
     * Preconditions.checkNotNull before it is sent to the service.
     */
    public final Integer clientSessionId;

    public SignInClientImpl(Context context, Looper looper, boolean supportsSignIn, ClientSettings clientSettings, Bundle signInExtras, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // Hands the constant 44, the settings and both callback listeners to the base client.
        super(context, looper, 44, clientSettings, connectionCallbacks, connectionFailedListener);
        // Always true, independent of the supportsSignIn parameter.
        this.supportsSignIn = true;
        this.clientSettings2 = clientSettings;
        this.signInExtras = signInExtras;
        // Captured now, so later changes to the settings' session id are not seen by this client.
        this.clientSessionId = clientSettings.getSessionId();
    }

    public static Bundle buildExtras(ClientSettings clientSettings) {
        // The static dispatcher returns a new Bundle only when the reduced code is 55 and null
        // otherwise, so this cast can yield null.
        return (Bundle) dispatchStatic(266815, clientSettings);
    }

    @Override
    public final Bundle getRequestExtras() {
        // Like every override below, passes a fixed command code to dispatch and casts the result;
        // which case runs depends on the runtime modulus.
        return (Bundle) dispatch(15395, new Object[0]);
    }

    @Override
    public final String getServiceDescriptor() {
        return (String) dispatch(420669, new Object[0]);
    }

    @Override
    public final String getStartServiceAction() {
        return (String) dispatch(333460, new Object[0]);
    }

    @Override
    public final void resolveAccount(AccountService accountService, boolean flag) {
        dispatch(335493, accountService, Boolean.valueOf(flag));
    }

    @Override
    public final int getMinApkVersion() {
        // The result is unboxed, so a null from dispatch would throw NullPointerException here.
        return ((Integer) dispatch(382851, new Object[0])).intValue();
    }

    @Override
    public final void connect() {
        dispatch(44406, new Object[0]);
    }

    @Override
    public final boolean requiresAccount() {
        // Unboxed like getMinApkVersion, so dispatch must return a Boolean for this code.
        return ((Boolean) dispatch(480899, new Object[0])).booleanValue();
    }

    @Override
    public final void disconnect() {
        dispatch(414420, new Object[0]);
    }

    @Override
    public final void signInWithCallback(SignInCallback signInCallback) {
        dispatch(107428, signInCallback);
    }

    @Override
    public final IInterface asInterface(IBinder iBinder) {
        // Case 41 turns a null binder into null and anything else into a SignInServiceProxy.
        return (IInterface) dispatch(482261, iBinder);
    }

    @Override
    public Object dispatchOverride(int command, Object... args) {
        return dispatch(command, args);
    }

    // Each call is routed by its code modulo the dispatch base; unknown codes go to the superclass.
    private Object dispatch(int command, Object... args) {
        // The whole switch sits in one try so checked exceptions from reflection or remote calls
        // leave through sneakyThrow without wrapping.
        try {
            Object result = null;
            // The divisor is a constant XORed with DispatchKey.key(), so which case label a
            // command code reaches depends on the key value present at run time.
            int code = command % (0x98f7091c ^ DispatchKey.key());
            switch (code) {
                case 5: {
                    String packageName = this.clientSettings2.getPackageName();
                    Context context = getContext();
                    // Resolves a class by a name built at run time, looks up a no-argument method
                    // on it and invokes that method on the context.
                    Class<?> contextClass = Class.forName(ClassNameDecoder.decode("",
                            (short) (DispatchKey.key() ^ 0x49dd), (short) (DispatchKey.key() ^ 0x63ce)));
                    Method method = contextClass.getMethod(MethodNameDecoder.decode("",
                            (short) (PackageKey.key() ^ 0x55bb)), new Class[0]);
                    Object value;
                    try {
                        method.setAccessible(true);
                        value = method.invoke(context, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // When the context's value differs from the configured package name, the
                    // configured name is written into signInExtras; when they match, the Bundle is
                    // returned untouched.
                    if (!((String) value).equals(packageName)) {
                        signInExtras.putString(MaskTable.decode("",
                                (short) (ExtrasKey.key() ^ 0xffffade4)), clientSettings2.getPackageName());
                    }
                    result = signInExtras;
                    break;
                }
                case 9: {
                    short key = (short) (PackageKey.key() ^ 0x3498);
                    int[] chars = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        int value = codec.toValue(codePoint);
                        // Because + binds tighter than ^, the offset is KEYS[i % n] ^ (2*key + i);
                        // at index 3 it is KEYS[3 % n] ^ (2*key + 3), added to the character's
                        // value before converting back.
                        chars[length] = codec.fromValue((MaskTable.KEYS[length % MaskTable.KEYS.length] ^ key + key + length) + value);
                        length++;
                    }
                    result = new String(chars, 0, length);
                    break;
                }
                case 10: {
                    short key = (short) (ActionKey.key() ^ 0x3287);
                    short step = (short) (ActionKey.key() ^ 0x7ab6);
                    int[] chars = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        int value = codec.toValue(codePoint);
                        // Same scheme as case 9 but the index is scaled: the offset is KEYS[i % n]
                        // ^ (2*key + i*step), so index 2 uses 2*key + 2*step.
                        chars[length] = codec.fromValue((MaskTable.KEYS[length % MaskTable.KEYS.length] ^ key + key + length * step) + value);
                        length++;
                    }
                    result = new String(chars, 0, length);
                    break;
                }
                case 41: {
                    IBinder iBinder = (IBinder) args[0];
                    // A null binder yields null rather than a proxy.
                    if (iBinder == null) {
                        result = null;
                        break;
                    }
                    short key = (short) (InterfaceKey.key() ^ 0xffffaba3);
                    short step = (short) (InterfaceKey.key() ^ 0xfffffb68);
                    int[] chars = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        // Each character's value is reduced by key + index and then raised by
                        // step; at index 4 that is value - (key + 4) + step.
                        chars[length] = codec.fromValue(codec.toValue(codePoint) - (key + length) + step);
                        length++;
                    }
                    IInterface localInterface = iBinder.queryLocalInterface(new String(chars, 0, length));
                    // A local SignInServiceProxy found in this process is reused; otherwise,
                    // including when queryLocalInterface returns null, a new proxy wraps the
                    // binder.
                    result = localInterface instanceof SignInServiceProxy ? (SignInServiceProxy) localInterface : new SignInServiceProxy(iBinder);
                    break;
                }
                case 2043: {
                    AccountService accountService = (AccountService) args[0];
                    boolean booleanValue = (Boolean) args[1];
                    // getService() is cast to SignInServiceProxy, the type case 41 produces, and
                    // the session id is checked before the request goes out.
                    try {
                        ((SignInServiceProxy) getService()).sendRequest(accountService, (Integer) Preconditions.checkNotNull(clientSessionId), booleanValue);
                    } catch (RemoteException remoteException) {
                        // A failed remote call is only logged as a warning; the method returns
                        // normally with a null result, so the caller sees no exception.
                        String tag = TagDecoder.decode("",
                                (short) (LogTagKey.key() ^ 0x4b7e));
                        short key = (short) (ExtrasKey.key() ^ 0xffffc3b9);
                        int[] chars = new int["".length()];
                        CodePointReader reader = new CodePointReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharCodec codec = CharCodec.forCodePoint(codePoint);
                            // The shift is key XOR index, so consecutive characters get different
                            // shifts.
                            chars[length] = codec.fromValue((key ^ length) + codec.toValue(codePoint));
                            length++;
                        }
                        Log.w(tag, new String(chars, 0, length));
                    }
                    break;
                }
                case 3231:
                    // A fixed integer, which getMinApkVersion unboxes.
                    result = 12451000;
                    break;
                case 3366: {
                    // Sends the checked session id to the service; as in case 2043, a
                    // RemoteException is logged and swallowed.
                    try {
                        ((SignInServiceProxy) getService()).requestMode((Integer) Preconditions.checkNotNull(clientSessionId));
                    } catch (RemoteException remoteException) {
                        short tagKey = (short) (MessageKey.key() ^ 0x2537);
                        short tagStep = (short) (MessageKey.key() ^ 0x6d18);
                        int[] tagChars = new int["".length()];
                        CodePointReader tagReader = new CodePointReader("");
                        int tagLength = 0;
                        while (tagReader.hasNext()) {
                            int codePoint = tagReader.next();
                            CharCodec codec = CharCodec.forCodePoint(codePoint);
                            // The shift is tagKey + index - tagStep, so index 0 gets tagKey -
                            // tagStep.
                            tagChars[tagLength] = codec.fromValue(tagKey + tagLength + codec.toValue(codePoint) - tagStep);
                            tagLength++;
                        }
                        String tag = new String(tagChars, 0, tagLength);
                        short messageKey = (short) (LogTagKey.key() ^ 0x1206);
                        int[] messageChars = new int["".length()];
                        CodePointReader messageReader = new CodePointReader("");
                        int messageLength = 0;
                        while (messageReader.hasNext()) {
                            int codePoint = messageReader.next();
                            CharCodec codec = CharCodec.forCodePoint(codePoint);
                            // The shift is 2*messageKey + index, so it grows by one per character.
                            messageChars[messageLength] = codec.fromValue(messageKey + messageKey + messageLength + codec.toValue(codePoint));
                            messageLength++;
                        }
                        Log.w(tag, new String(messageChars, 0, messageLength));
                    }
                    break;
                }
                case 3809:
                    // Always true because of the constructor.
                    result = supportsSignIn;
                    break;
                case 4020:
                    // Connects with the connector's default callbacks; the listeners given to the
                    // constructor went to the base client separately.
                    connect(new ServiceConnector.DefaultCallbacks());
                    break;
                case 4828: {
                    SignInCallback callback = (SignInCallback) args[0];
                    short key = (short) (MessageKey.key() ^ 0x25b);
                    short step = (short) (MessageKey.key() ^ 0x43e8);
                    int[] chars = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        chars[length] = codec.fromValue(codec.toValue(codePoint) - (key + length) - step);
                        length++;
                    }
                    // Checks for a null callback before any settings or service access, with a
                    // message built at run time.
                    Preconditions.requireNonNull(callback, new String(chars, 0, length));
                    try {
                        // Takes the configured account, or the settings' default one when none is
                        // configured.
                        Account account = this.clientSettings2.getAccountOrDefault();
                        short nameKey = (short) (PackageKey.key() ^ 0x6888);
                        int[] nameChars = new int["".length()];
                        CodePointReader nameReader = new CodePointReader("");
                        int nameLength = 0;
                        while (nameReader.hasNext()) {
                            int codePoint = nameReader.next();
                            CharCodec codec = CharCodec.forCodePoint(codePoint);
                            // The shift is 3*nameKey + index.
                            nameChars[nameLength] = codec.fromValue(codec.toValue(codePoint) - (nameKey + nameKey + nameKey + nameLength));
                            nameLength++;
                        }
                        String defaultAccountName = new String(nameChars, 0, nameLength);
                        // A saved GoogleSignInAccount from AccountStore is attached only when the
                        // account name equals the derived name; any other account sends null in
                        // its place.
                        GoogleSignInAccount signInAccount = defaultAccountName.equals(account.name) ? AccountStore.getInstance(getContext()).getSavedAccount() : null;
                        // Packs the account, the checked session id and the optional saved
                        // account; the request then wraps it with 1 as its first argument.
                        SignInAccountInfo accountInfo = new SignInAccountInfo(account, ((Integer) Preconditions.checkNotNull(clientSessionId)).intValue(), signInAccount);
                        ((SignInServiceProxy) getService()).signIn(new SignInRequest(1, accountInfo), callback);
                    } catch (RemoteException remoteException) {
                        // On a remote failure the callback is still completed, with a
                        // SignInResponse holding Status2(8, null), so the caller is not left
                        // waiting.
                        short messageKey = (short) (LogTagKey.key() ^ 0x7ae5);
                        short messageStep = (short) (LogTagKey.key() ^ 0x1ab2);
                        int[] messageChars = new int["".length()];
                        CodePointReader messageReader = new CodePointReader("");
                        int messageLength = 0;
                        while (messageReader.hasNext()) {
                            int codePoint = messageReader.next();
                            CharCodec codec = CharCodec.forCodePoint(codePoint);
                            // Since * binds tighter than ^, the shift is (index*messageStep) ^
                            // messageKey.
                            messageChars[messageLength] = codec.fromValue((messageLength * messageStep ^ messageKey) + codec.toValue(codePoint));
                            messageLength++;
                        }
                        String message = new String(messageChars, 0, messageLength);
                        String tag = SignInTagDecoder.decode("",
                                (short) (InterfaceKey.key() ^ 0xfffffb8b));
                        Log.w(tag, message);
                        try {
                            callback.onSignInComplete(new SignInResponse(1, new Status2(8, null), null));
                        } catch (RemoteException callbackException) {
                            // If reporting back also fails, logs at wtf level with the first
                            // remote exception attached, not the callback's.
                            Log.wtf(tag,
                                    WarningDecoder.decode("",
                                            (short) (ActionKey.key() ^ 0x2389), (short) (ActionKey.key() ^ 0x3741)), remoteException);
                        }
                    }
                    break;
                }
                default:
                    // The superclass receives the reduced code, not the original command.
                    return super.dispatchOverride(code, args);
            }
            return result;
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only lets the compiler treat this
            // branch as ending the method.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Static counterpart of dispatch using the same modulus; only remainder 55 builds anything.
     */
    public static Object dispatchStatic(int command, Object... args) {
        switch (command % (0x98f7091c ^ DispatchKey.key())) {
            case 55: {
                ClientSettings clientSettings = (ClientSettings) args[0];
                clientSettings.getClientOptions();
                Integer sessionId = clientSettings.getSessionId();
                // A fresh Bundle per call, so callers can change it without affecting later calls.
                Bundle bundle = new Bundle();
                {
                    short key = (short) (PackageKey.key() ^ 0x26ca);
                    int[] chars = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        chars[length] = codec.fromValue(key + key + length + codec.toValue(codePoint));
                        length++;
                    }
                    // Stores the settings' account as a Parcelable under a key built at run time.
                    bundle.putParcelable(new String(chars, 0, length), clientSettings.getAccount());
                }
                // Added only when a session id exists, so a Bundle built from settings without one
                // lacks this key entirely.
                if (sessionId != null) {
                    short key = (short) (InterfaceKey.key() ^ 0xfffffd73);
                    short step = (short) (InterfaceKey.key() ^ 0xffffe48e);
                    int[] chars = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        chars[length] = codec.fromValue(codec.toValue(codePoint) - (key + length) - step);
                        length++;
                    }
                    bundle.putInt(new String(chars, 0, length), sessionId);
                }
                {
                    short key = (short) (DispatchKey.key() ^ 0x2caf);
                    int[] chars = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        chars[length] = codec.fromValue(codec.toValue(codePoint) - (key + key + key + length));
                        length++;
                    }
                    // From here on the entries do not depend on the settings: the booleans are
                    // false except one set to true, and the three string entries are explicitly
                    // null.
                    bundle.putBoolean(new String(chars, 0, length), false);
                }
                bundle.putBoolean(FlagDecoder.decode("",
                        (short) (BundleKey.key() ^ 0xffff8d74), (short) (BundleKey.key() ^ 0xffffa2f4)),
                        false);
                {
                    short key = (short) (InterfaceKey.key() ^ 0xffffffbf);
                    int[] chars = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        // The offset is KEYS[i % n] ^ (key + i), since + binds tighter than ^.
                        chars[length] = codec.fromValue(codec.toValue(codePoint) - (MaskTable.KEYS[length % MaskTable.KEYS.length] ^ key + length));
                        length++;
                    }
                    bundle.putString(new String(chars, 0, length), null);
                }
                {
                    short key = (short) (DispatchKey.key() ^ 0x56c8);
                    short step = (short) (DispatchKey.key() ^ 0x6e);
                    int[] chars = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        // Here the offset is KEYS[i % n] ^ (i*step + key).
                        chars[length] = codec.fromValue(codec.toValue(codePoint)
                                - (MaskTable.KEYS[length % MaskTable.KEYS.length] ^ length * step + key));
                        length++;
                    }
                    // The only boolean in this Bundle set to true.
                    bundle.putBoolean(new String(chars, 0, length), true);
                }
                {
                    short key = (short) (LogTagKey.key() ^ 0x20e2);
                    short step = (short) (LogTagKey.key() ^ 0xf2c);
                    int[] chars = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        chars[length] = codec.fromValue(codec.toValue(codePoint) - (key + length) + step);
                        length++;
                    }
                    bundle.putBoolean(new String(chars, 0, length), false);
                }
                bundle.putString(MaskTable.unmask("",
                        (short) (ActionKey.key() ^ 0xbc4)), null);
                {
                    short key = (short) (ExtrasKey.key() ^ 0xffff823c);
                    short step = (short) (ExtrasKey.key() ^ 0xffffc594);
                    int[] chars = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        chars[length] = codec.fromValue(key + length + codec.toValue(codePoint) + step);
                        length++;
                    }
                    bundle.putString(new String(chars, 0, length), null);
                }
                {
                    short key = (short) (BundleKey.key() ^ 0xffff8f1a);
                    int[] chars = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        chars[length] = codec.fromValue(key + key + key + length + codec.toValue(codePoint));
                        length++;
                    }
                    bundle.putBoolean(new String(chars, 0, length), false);
                }
                // Returns the Bundle with the account, the optional session id and the fixed
                // entries.
                return bundle;
            }
            default:
                // Any other remainder yields null, which buildExtras returns as is.
                return null;
        }
    }

    /**
     * The cast to T is erased at run time, so the original Throwable, checked or not, is thrown
     * unchanged; the RuntimeException return type only lets callers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
