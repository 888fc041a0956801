/*
 * Keeps a process-wide helper that binds and unbinds Android service connections and records
 * tracked connections in a concurrent map. Each public method forwards a numeric code plus its
 * arguments to dispatch or dispatchStatic, and those pick a case from the code's remainder. The
 * binding case can refuse a bind based on a flag bit read from the target package's
 * ApplicationInfo. Tracked connections are stored before the bind and removed again when binding
 * fails or throws, or when they are unbound. The platform bind and unbind calls themselves are
 * made reflectively on the Context, with checked exceptions rethrown unchecked.
 */
package service.binding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.util.PlatformVersion;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import app.connect2.ServiceConnectionMarker;
import connect.Checks;

import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.ReflectionUtil2;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.ReflectionHelper2;
import app.loader2.LongStore;
import app.loader2.ReflectiveLoader3;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.RandomSource3;

import app.packages.HelperHolder;

public class ServiceBinder
{
    /**
     * Monitor used only for the double-checked creation of instance in dispatchStatic.
     */
    public static final Object lock;
    /**
     * Shared singleton; volatile so a thread that sees it non-null also sees the fully built
     * object.
     */
    public static volatile ServiceBinder instance;
    /**
     * Raw map from a tracked connection to the connection object actually handed to the platform
     * bind; the binding case stores each connection as its own value.
     */
    public final ConcurrentHashMap connections;
    
    public ServiceBinder() {
        this.connections = new ConcurrentHashMap();
    }
    
    /**
     * Returns whatever dispatchStatic yields for code 374496, cast to ServiceBinder.
     */
    public static ServiceBinder getInstance() {
        return (ServiceBinder) dispatchStatic(374496);
    }
    
    /**
     * Forwards context, intent, connection and flags to dispatch and unboxes the result, so a null
     * result would fail on unboxing.
     */
    public boolean bind(final Context context, final Intent serviceIntent, final ServiceConnection conn, final int flags) {
        return (boolean)this.dispatch(287281, context, serviceIntent, conn, flags);
    }
    
    public void unbind(final Context context, final ServiceConnection conn) {
        this.dispatch(436052, context, conn);
    }
    
    /**
     * The flags argument is forwarded but the dispatch case that unpacks these six values binds
     * with a fixed flags value.
     */
    public final boolean bindWithExecutor(final Context context, final String callerKey, final Intent intent, final ServiceConnection connection, final int flags, final Executor executor) {
        return (boolean)this.dispatch(138513, context, callerKey, intent, connection, flags, executor);
    }
    
    /**
     * Private entry carrying the caller key, verify flag and optional executor to the main binding
     * case.
     */
    private final boolean bindService(final Context context, final String callerKey, final Intent intent, final ServiceConnection connection, final int flags, final boolean verifyCaller, final Executor executor) {
        return (boolean)this.dispatch(466837, context, callerKey, intent, connection, flags, verifyCaller, executor);
    }
    
    /**
     * True for any connection that is not a ServiceConnectionMarker; such connections get a map
     * entry when bound.
     */
    public static boolean needsTracking(final ServiceConnection serviceConnection) {
        return (boolean)dispatchStatic(451448, serviceConnection);
    }
    
    public static void unbindCompat(final Context context, final ServiceConnection serviceConnection) {
        dispatchStatic(251379, context, serviceConnection);
    }
    
    public static final boolean bindCompat(final Context context, final Intent service, final ServiceConnection ServiceConnection, final int i, final Executor executor) {
        return (boolean)dispatchStatic(10, context, service, ServiceConnection, i, executor);
    }
    
    static {
        lock = new Object();
    }
    
    /**
     * The case is chosen by n modulo a divisor computed on every call by XORing a constant with
     * MersenneRandom.nextRandomInt(); any remainder with no case returns null.
     */
    private Object dispatch(final int n, final Object... array) {
        switch (n % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                final Context context = (Context)array[0];
                final Intent intent = (Intent)array[1];
                final ServiceConnection serviceConnection = (ServiceConnection)array[2];
                final int intValue = (int)array[3];
                // Uses the context's runtime class name as the caller key, enables caller
                // verification and passes no executor.
                return this.bindService(context, context.getClass().getName(), intent, serviceConnection, intValue, true, null);
            }
            case 2: {
                final Context context = (Context)array[0];
                final ServiceConnection serviceConnection = (ServiceConnection)array[1];
                // A tracked connection found in the map is unbound through its stored value, the
                // object that was passed to the platform bind.
                if (needsTracking(serviceConnection) && this.connections.containsKey(serviceConnection)) {
                    try {
                        unbindCompat(context, (ServiceConnection)this.connections.get(serviceConnection));
                    }
                    finally {
                        // Removal sits in finally so the entry is dropped even when the unbind
                        // call throws.
                        this.connections.remove(serviceConnection);
                    }
                }
                else {
                    // Untracked connections, and tracked ones with no map entry, are unbound
                    // directly.
                    unbindCompat(context, serviceConnection);
                }
                return null;
            }
            case 3: {
                final Context context = (Context)array[0];
                final String s = (String)array[1];
                final Intent intent = (Intent)array[2];
                final ServiceConnection serviceConnection = (ServiceConnection)array[3];
                ((Integer)array[4]).intValue();
                // Binds with the fixed flags value 4225 and verifyCaller true, forwarding the
                // executor from array[5].
                final boolean bindService = this.bindService(context, s, intent, serviceConnection, 4225, true, (Executor)array[5]);
                return bindService;
            }
            case 7: {
                final Context context = (Context)array[0];
                final String callerKey = (String)array[1];
                final Intent intent = (Intent)array[2];
                final ServiceConnection serviceConnection = (ServiceConnection)array[3];
                final int intValue = (int)array[4];
                ((Boolean)array[5]).booleanValue();
                final Executor executor = (Executor)array[6];
                // A null component, as for an implicit intent, skips the package flag check and
                // goes straight to binding.
                final ComponentName component = intent.getComponent();
                // Log tag built from PortProbe.decodeWithKey with keys mixed from RandomSource
                // seeds; both warnings below use it.
                final String decodeWithKey = PortProbe.decodeWithKey("", (short)(RandomSource.getSeedInt() ^ 0xFFFFA161), (short)(RandomSource.getSeedInt() ^ 0xFFFFAE01));
                boolean bind = false;
                bindAttempt: {
                    if (component != null) {
                        final String packageName = component.getPackageName();
                        final short packageKey = (short)(RandomSource.getSeedInt() ^ 0xFFFFB288);
                        final int[] packageCodes = new int["".length()];
                        final StringCharReader packageReader = new StringCharReader("");
                        int packageLength = 0;
                        while (packageReader.hasNext()) {
                            final int code = packageReader.next();
                            final CharTransform transform = CharTransform.forCode(code);
                            packageCodes[packageLength] = transform.transform(packageKey + packageLength + transform.shift(code));
                            packageLength++;
                        }
                        new String(packageCodes, 0, packageLength).equals(packageName);
                        try {
                            // Looks up the target package's ApplicationInfo through HelperHolder;
                            // a NameNotFoundException is caught below and binding proceeds without
                            // the flag check.
                            final ApplicationInfo applicationInfo = HelperHolder.getHelper(context).getApplicationInfo(packageName, 0);
                            // Builds a class name one character at a time: each code from the
                            // reader is mapped through its CharTransform with a key mixed from
                            // LongStore.getCachedInt and the character index.
                            final short classKey = (short)(LongStore.getCachedInt() ^ 0xFFFFB48B);
                            final int[] classCodes = new int["".length()];
                            final StringCharReader classReader = new StringCharReader("");
                            int classLength = 0;
                            while (classReader.hasNext()) {
                                final int code = classReader.next();
                                final CharTransform transform = CharTransform.forCode(code);
                                classCodes[classLength] = transform.transform((classKey ^ classLength) + transform.shift(code));
                                classLength++;
                            }
                            final String className = new String(classCodes, 0, classLength);
                            // The field name is built the same way, with a key and an offset from
                            // RandomSource3 both applied per character.
                            final short fieldKey = (short)(RandomSource3.nextInt() ^ 0x1B5F);
                            final short fieldOffset = (short)(RandomSource3.nextInt() ^ 0x116);
                            final int[] fieldCodes = new int["".length()];
                            final StringCharReader fieldReader = new StringCharReader("");
                            int fieldLength = 0;
                            while (fieldReader.hasNext()) {
                                final int code = fieldReader.next();
                                final CharTransform transform = CharTransform.forCode(code);
                                fieldCodes[fieldLength] = transform.transform(fieldKey + fieldLength + transform.shift(code) - fieldOffset);
                                fieldLength++;
                            }
                            final String fieldName = new String(fieldCodes, 0, fieldLength);
                            Object flagsValue = null;
                            try {
                                // Any reflection failure here is swallowed and leaves flagsValue
                                // null.
                                final Field field = Class.forName(className).getField(fieldName);
                                field.setAccessible(true);
                                flagsValue = field.get(applicationInfo);
                            }
                            catch (Throwable ignored) {}
                            // A set 0x200000 bit in the package's flags refuses the bind.
                            if ((((Integer)flagsValue).intValue() & 0x200000) != 0) {
                                // When the bit is set, a warning message is built and logged and
                                // the bind is abandoned.
                                final short messageKey = (short)(LongMixer.getIntValue() ^ 0xFFFFFC00);
                                final int[] messageCodes = new int["".length()];
                                final StringCharReader messageReader = new StringCharReader("");
                                int messageLength = 0;
                                while (messageReader.hasNext()) {
                                    final int code = messageReader.next();
                                    final CharTransform transform = CharTransform.forCode(code);
                                    messageCodes[messageLength] = transform.transform(messageKey + messageKey + messageLength + transform.shift(code));
                                    messageLength++;
                                }
                                Log.w(decodeWithKey, new String(messageCodes, 0, messageLength));
                                bind = false;
                                // Leaving the labelled block skips all binding and map changes, so
                                // the method returns false.
                                break bindAttempt;
                            }
                        }
                        catch (PackageManager.NameNotFoundException ex) {}
                    }
                    // Tracked connections are recorded before binding so the unbind case can find
                    // them.
                    if (needsTracking(serviceConnection)) {
                        // putIfAbsent stores the connection as its own value; a non-null result
                        // means an equal key was already present.
                        final ServiceConnection existing = (ServiceConnection)this.connections.putIfAbsent(serviceConnection, serviceConnection);
                        // Warns only when the stored value is an equal but different object;
                        // re-binding the same object passes silently and binds again.
                        if (existing != null && serviceConnection != existing) {
                            final short formatKey = (short)(SeedGenerator.nextSeed() ^ 0x586D);
                            final short formatOffset = (short)(SeedGenerator.nextSeed() ^ 0x59CD);
                            final int[] formatCodes = new int["".length()];
                            final StringCharReader formatReader = new StringCharReader("");
                            int formatLength = 0;
                            while (formatReader.hasNext()) {
                                final int code = formatReader.next();
                                final CharTransform transform = CharTransform.forCode(code);
                                formatCodes[formatLength] = transform.transform(transform.shift(code) - (formatKey + formatLength) - formatOffset);
                                formatLength++;
                            }
                            // The format string receives the connection, the caller key and the
                            // intent's action, in that order.
                            Log.w(decodeWithKey, String.format(new String(formatCodes, 0, formatLength), serviceConnection, callerKey, intent.getAction()));
                        }
                        boolean bindCompat;
                        try {
                            // Passes the flags and executor unchanged to bindCompat, which chooses
                            // the platform call.
                            bindCompat = bindCompat(context, intent, serviceConnection, intValue, executor);
                        }
                        catch (Throwable t) {
                            // Two-argument remove deletes the entry only while it still maps to
                            // this very object, then the original throwable is rethrown.
                            this.connections.remove(serviceConnection, serviceConnection);
                            throw t;
                        }
                        if (!bindCompat) {
                            // A bind that returns false leaves no map entry behind, so a later
                            // unbind takes the direct path.
                            this.connections.remove(serviceConnection, serviceConnection);
                        }
                        bind = bindCompat;
                    }
                    else {
                        // ServiceConnectionMarker connections bind without touching the map.
                        bind = bindCompat(context, intent, serviceConnection, intValue, executor);
                    }
                }
                return bind;
            }
        }
        return null;
    }
    
    /**
     * Static counterpart of dispatch with the same divisor rule; every throwable from any case,
     * including checked reflection exceptions, is rethrown through sneakyThrow.
     */
    public static Object dispatchStatic(final int n, final Object... array) {
        try {
            switch (n % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 6: {
                    // Lazily creates the shared instance.
                    if (ServiceBinder.instance == null) {
                        // The second null check under the lock ensures that threads racing past
                        // the first check still create only one instance.
                        synchronized (ServiceBinder.lock) {
                            if (ServiceBinder.instance == null) {
                                ServiceBinder.instance = new ServiceBinder();
                            }
                        }
                    }
                    // Checks.checkNotNull is applied to the instance before it is returned.
                    Checks.checkNotNull(ServiceBinder.instance);
                    return ServiceBinder.instance;
                }
                case 8: {
                    // Connections implementing ServiceConnectionMarker are reported as not needing
                    // tracking.
                    return !((ServiceConnection)array[0] instanceof ServiceConnectionMarker);
                }
                case 9: {
                    final Context context = (Context)array[0];
                    final ServiceConnection serviceConnection = (ServiceConnection)array[1];
                    try {
                        // The receiver class is resolved by name from CipherTable.decodeString
                        // using a key derived from SeedRandom.
                        final Class<?> forName = Class.forName(CipherTable.decodeString("", (short)(SeedRandom.nextInt2() ^ 0x7486)));
                        final Class<?>[] parameterTypes = new Class[1];
                        final short typeKey = (short)(LongMixer.getIntValue() ^ 0xFFFF986F);
                        final short typeStep = (short)(LongMixer.getIntValue() ^ 0xFFFFE3FD);
                        final int[] typeCodes = new int["".length()];
                        final StringCharReader typeReader = new StringCharReader("");
                        int typeLength = 0;
                        while (typeReader.hasNext()) {
                            final int code = typeReader.next();
                            final CharTransform transform = CharTransform.forCode(code);
                            // Each parameter-type character mixes the index times a step value
                            // with a key, both from LongMixer.
                            typeCodes[typeLength] = transform.transform((typeLength * typeStep ^ typeKey) + transform.shift(code));
                            typeLength++;
                        }
                        parameterTypes[0] = Class.forName(new String(typeCodes, 0, typeLength));
                        final Object[] arguments = { serviceConnection };
                        final short nameKey = (short)(LongStore.getCachedInt() ^ 0xFFFFA6BA);
                        final int[] nameCodes = new int["".length()];
                        final StringCharReader nameReader = new StringCharReader("");
                        int nameLength = 0;
                        while (nameReader.hasNext()) {
                            final int code = nameReader.next();
                            final CharTransform transform = CharTransform.forCode(code);
                            // Method-name characters are shifted by a CipherTable.table entry,
                            // chosen by index modulo the table length, combined with a LongStore
                            // key.
                            nameCodes[nameLength] = transform.transform(transform.shift(code) - (CipherTable.table[nameLength % CipherTable.table.length] ^ nameKey + nameLength));
                            nameLength++;
                        }
                        // getMethod finds only public methods, including inherited ones, with
                        // exactly this one parameter type.
                        final Method method = forName.getMethod(new String(nameCodes, 0, nameLength), parameterTypes);
                        try {
                            method.setAccessible(true);
                            // The method is invoked on the context with the connection as its only
                            // argument.
                            method.invoke(context, arguments);
                        }
                        catch (InvocationTargetException ex) {
                            // The cause is unwrapped so callers see the method's own exception; if
                            // it is one of the three types caught below it is swallowed there.
                            throw ex.getCause();
                        }
                    }
                    catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ex) {
                        // Failures while unbinding are ignored.
                    }
                    return null;
                }
                case 10: {
                    final Context context = (Context)array[0];
                    final Intent intent = (Intent)array[1];
                    final ServiceConnection serviceConnection = (ServiceConnection)array[2];
                    final int intValue = (int)array[3];
                    final Executor obj = (Executor)array[4];
                    Executor selected;
                    // The selected executor is simply the passed one, null included.
                    if (obj != null) {
                        selected = obj;
                    }
                    else {
                        selected = null;
                    }
                    final Executor executor = selected;
                    // The four-argument path runs only on Android Q or later and only with a
                    // non-null executor; otherwise the three-argument path below is used.
                    if (PlatformVersion.isAtLeastQ() && executor != null) {
                        // Receiver class resolved from ReflectiveLoader3.decodeText with two
                        // LongStore-derived keys; the four parameter types are resolved the same
                        // way, except the second, which is int.
                        final Class<?> forName2 = Class.forName(ReflectiveLoader3.decodeText("", (short)(LongStore.getCachedInt() ^ 0xFFFFE8EF), (short)(LongStore.getCachedInt() ^ 0xFFFFE34F)));
                        final Class<?>[] parameterTypes = new Class[4];
                        final short firstKey = (short)(RandomSource.getSeedInt() ^ 0xFFFF8587);
                        final short firstOffset = (short)(RandomSource.getSeedInt() ^ 0xFFFFF885);
                        final int[] firstCodes = new int["".length()];
                        final StringCharReader firstReader = new StringCharReader("");
                        int firstLength = 0;
                        while (firstReader.hasNext()) {
                            final int code = firstReader.next();
                            final CharTransform transform = CharTransform.forCode(code);
                            firstCodes[firstLength] = transform.transform(transform.shift(code) - (firstKey + firstLength) + firstOffset);
                            firstLength++;
                        }
                        parameterTypes[0] = Class.forName(new String(firstCodes, 0, firstLength));
                        parameterTypes[1] = Integer.TYPE;
                        final short thirdKey = (short)(SeedTable.seedHash() ^ 0x4F1F);
                        final int[] thirdCodes = new int["".length()];
                        final StringCharReader thirdReader = new StringCharReader("");
                        int thirdLength = 0;
                        while (thirdReader.hasNext()) {
                            final int code = thirdReader.next();
                            final CharTransform transform = CharTransform.forCode(code);
                            thirdCodes[thirdLength] = transform.transform(transform.shift(code) - (thirdKey + thirdKey + thirdLength));
                            thirdLength++;
                        }
                        parameterTypes[2] = Class.forName(new String(thirdCodes, 0, thirdLength));
                        final short fourthKey = (short)(LongStore.getCachedInt() ^ 0xFFFF85A8);
                        final short fourthOffset = (short)(LongStore.getCachedInt() ^ 0xFFFFA197);
                        final int[] fourthCodes = new int["".length()];
                        final StringCharReader fourthReader = new StringCharReader("");
                        int fourthLength = 0;
                        while (fourthReader.hasNext()) {
                            final int code = fourthReader.next();
                            final CharTransform transform = CharTransform.forCode(code);
                            fourthCodes[fourthLength] = transform.transform(fourthKey + fourthLength + transform.shift(code) + fourthOffset);
                            fourthLength++;
                        }
                        parameterTypes[3] = Class.forName(new String(fourthCodes, 0, fourthLength));
                        // Argument order must match the parameter types: intent, flags, executor,
                        // connection.
                        final Object[] arguments = { intent, intValue, executor, serviceConnection };
                        final short nameKey = (short)(SeedGenerator.nextSeed() ^ 0x1538);
                        final int[] nameCodes = new int["".length()];
                        final StringCharReader nameReader = new StringCharReader("");
                        int nameLength = 0;
                        while (nameReader.hasNext()) {
                            final int code = nameReader.next();
                            final CharTransform transform = CharTransform.forCode(code);
                            // The name key is added three times per character before the
                            // transform, so the key value feeds in threefold.
                            nameCodes[nameLength] = transform.transform(nameKey + nameKey + nameKey + nameLength + transform.shift(code));
                            nameLength++;
                        }
                        final Method method2 = forName2.getMethod(new String(nameCodes, 0, nameLength), parameterTypes);
                        Object o2;
                        try {
                            method2.setAccessible(true);
                            o2 = method2.invoke(context, arguments);
                        }
                        catch (InvocationTargetException ex4) {
                            // Unwrapping the cause lets the outer catch rethrow the method's own
                            // exception rather than the reflection wrapper.
                            throw ex4.getCause();
                        }
                        // The reflective result is unboxed to boolean, and that value is what
                        // bindCompat returns.
                        return (boolean)o2;
                    }
                    // Fallback with three parameters, the second type and the method name also
                    // built by decoders from other helper classes.
                    final Class<?> forName3 = Class.forName(ReflectionUtil2.decodeString("", (short)(LongMixer.getIntValue() ^ 0xFFFFD622), (short)(LongMixer.getIntValue() ^ 0xFFFF8DCF)));
                    final Class<?>[] array2 = { Class.forName(ReflectionHelper2.decodeString("", (short)(MersenneRandom.nextRandomInt() ^ 0x5BE1))), Class.forName(CipherTable.decodeText("", (short)(SeedTable.seedHash() ^ 0x673))), Integer.TYPE };
                    // Arguments follow the parameter array order: intent, connection, flags as
                    // int.
                    final Object[] arguments2 = { intent, serviceConnection, intValue };
                    final String string2 = ReflectionUtils.decodeMethodName("", (short)(SeedTable.seedHash() ^ 0x3D04));
                    final Method method3 = forName3.getMethod(string2, array2);
                    Object o3;
                    try {
                        method3.setAccessible(true);
                        o3 = method3.invoke(context, arguments2);
                    }
                    catch (InvocationTargetException ex6) {
                        throw ex6.getCause();
                    }
                    // Any exception from this lookup or call reaches the outer catch and is
                    // rethrown unchecked.
                    return (boolean)o3;
                }
            }
            return null;
        }
        catch (final Throwable thrown) {
            // sneakyThrow never returns normally; the throw keyword only satisfies the compiler's
            // flow analysis.
            throw sneakyThrow(thrown);
        }
    }
    
    /**
     * Public entry to the instance dispatcher with the same code-and-arguments contract.
     */
    public Object invoke(final int n, final Object... array) {
        return this.dispatch(n, array);
    }
    
    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable, checked or not, leaves
        // the method unchanged.
        throw (T) thrown;
    }
}
