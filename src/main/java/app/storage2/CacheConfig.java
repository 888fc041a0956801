/*
 * Immutable settings for a disk cache: a directory name, a supplier of the base directory,
 * eviction and storage policies, byte limits, a validator callback, an entry-comparator provider
 * and a persistence flag. Callers obtain a Builder from builder(context), which preloads defaults,
 * and build passes that Builder to the constructor. The constructor needs a context or a file
 * supplier. When only a context exists, it writes a context-backed supplier into the builder
 * before reading it back. It also fills any null policy or validator with a default. Accessors on
 * both classes route tokens through dispatch methods whose branch depends on a divisor computed at
 * runtime.
 */
package app.storage2;

import android.content.Context;

import app.callback4.Callback2;
import app.callback4.DefaultCallback;
import app.loader2.CharTransform;
import app.loader2.ContextResolver;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource3;
import app.loader2.ReflectiveHelper;
import app.loader2.SeedGenerator;
import app.loader2.StringCharReader;
import app.support.Preconditions;
import app.support.ValueSupplier;

import app.cachepolicy.EvictionPolicy;
import app.cachepolicy.EvictionPolicyFactory;
import app.cachepolicy.StoragePolicy;
import app.cachepolicy.StoragePolicyFactory;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CacheConfig {
    /**
     * May be null when the builder supplied a file supplier instead.
     */
    public final Context context;
    public final String directoryName;
    /**
     * Either the builder's own supplier or the context-based one created in the constructor.
     */
    public final ValueSupplier fileSupplier;
    public final EvictionPolicy evictionPolicy;
    public final StoragePolicy storagePolicy;
    /**
     * Builder default is 41943040 bytes, which is 40 MiB.
     */
    public final long maxDiskSize;
    public final Callback2 validator;
    public final Provider2 provider;
    public final boolean persistent;
    public final long maxFileSize;
    public final long reserveSize;
    /**
     * Holds the builder's version, which defaults to 1. getVersion returns it.
     */
    public final int maxEntries;

    // Routes accessor calls by token; the divisor is computed at runtime.
    private Object dispatch(int methodToken, Object... args) {
        switch (methodToken%(0x98f7091c^MersenneRandom.nextInt())) {
            case 1:
                return this.directoryName;
            case 2:
                return this.fileSupplier;
            case 3:
                return this.evictionPolicy;
            case 4:
                return this.storagePolicy;
            case 5:
                return new Long(this.maxDiskSize);
            case 6:
                return this.validator;
            case 7:
                return this.provider;
            case 8:
                return new Boolean(this.persistent);
            case 9:
                return new Long(this.maxFileSize);
            case 10:
                return new Long(this.reserveSize);
            case 11:
                return new Integer(this.maxEntries);
            default:
                return null;
        }
    }

    /**
     * Static branches: case 13 reads a config's context, and case 14 creates a Builder through the
     * two-argument constructor with a null second argument.
     */
    public static Object dispatchStatic(int methodToken, Object... args) {
        switch (methodToken%(0x98f7091c^MersenneRandom.nextInt())) {
            case 13:
                return ((CacheConfig)args[0]).context;
            case 14:
                return new Builder((Context)args[0], null);
            default:
                return null;
        }
    }

    public CacheConfig(Builder builder) {
        // The context is read first because both the source check and the default supplier depend
        // on it.
        this.context = Builder.readContext(builder);
        // False only when the builder has neither a file supplier nor a context.
        boolean hasFileSource = Builder.readFileSupplier(builder) != null || this.context != null;
        // Decodes the message for the state check.
        short messageKey = (short) (SeedGenerator.nextSeed() ^ 0x57b9);
        int[] messageCodes = new int["".length()];
        StringCharReader messageReader = new StringCharReader("");
        int messageLength = 0;
        while (messageReader.hasNext()) {
            int code = messageReader.next();
            CharTransform transform = CharTransform.of(code);
            messageCodes[messageLength] = transform.fromCode(messageKey + messageLength + transform.toCode(code));
            messageLength++;
        }
        // The state check receives the flag together with the message built above.
        Preconditions.checkState(hasFileSource, new String(messageCodes, 0, messageLength));
        // A supplier is generated only when none was given and a context exists, so a
        // caller-supplied one is kept. The write goes into the builder, so the builder itself now
        // carries this supplier.
        if (Builder.readFileSupplier(builder) == null && this.context != null) {
            // Captures this CacheConfig and reads its context only when get is called, not during
            // construction.
            Builder.writeFileSupplier(builder, new ValueSupplier() {
                private Object dispatch(int methodToken, Object... args) {
                    try {
                        switch (methodToken%(0x98f7091c^MersenneRandom.nextInt())) {
                            // Resolves the directory lazily. It calls a no-argument method, looked
                            // up by name on a loaded class, on the context to obtain a second
                            // Context. It then calls a no-argument method of another looked-up
                            // class on that Context and returns the result as a File.
                            case 1: {
                                Preconditions.requireNonNull(CacheConfig.getContext(CacheConfig.this));
                                Context context = CacheConfig.getContext(CacheConfig.this);
                                Class<?> contextClass = Class.forName(ContextResolver.decode("",(short)(RandomSource3.secureInt() ^ 0x2bad),(short)(RandomSource3.secureInt() ^ 0x3ca7)));
                                // Decodes the name of the first method to call.
                                short methodKey = (short) (SeedGenerator.nextSeed() ^ 0x442f);
                                int[] methodCodes = new int["".length()];
                                StringCharReader methodReader = new StringCharReader("");
                                int methodLength = 0;
                                while (methodReader.hasNext()) {
                                    int code = methodReader.next();
                                    CharTransform transform = CharTransform.of(code);
                                    methodCodes[methodLength] = transform.fromCode(transform.toCode(code) - (methodKey + methodKey + methodLength));
                                    methodLength++;
                                }
                                Method method = contextClass.getMethod(new String(methodCodes, 0, methodLength), new Class<?>[0]);
                                Object resolved;
                                try {
                                    method.setAccessible(true);
                                    // Reflection wraps anything the target throws in
                                    // InvocationTargetException. Unwrapping with getCause rethrows
                                    // the target's own exception.
                                    resolved = method.invoke(context, new Object[0]);
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                Context resolvedContext = (Context) resolved;
                                // Decodes the name of the class that declares the second method.
                                short classKey = (short) (LongStore.value() ^ 0xffffbed5);
                                short classOffset = (short) (LongStore.value() ^ 0xffffe4a2);
                                int[] classCodes = new int["".length()];
                                StringCharReader classReader = new StringCharReader("");
                                int classLength = 0;
                                while (classReader.hasNext()) {
                                    int code = classReader.next();
                                    CharTransform transform = CharTransform.of(code);
                                    classCodes[classLength] = transform.fromCode(classKey + classLength + transform.toCode(code) + classOffset);
                                    classLength++;
                                }
                                Class<?> resolvedClass = Class.forName(new String(classCodes, 0, classLength));
                                Method method2 = resolvedClass.getMethod(ReflectiveHelper.decode("",(short)(RandomSource3.secureInt() ^ 0x33bb)), new Class<?>[0]);
                                Object result;
                                try {
                                    method2.setAccessible(true);
                                    result = method2.invoke(resolvedContext, new Object[0]);
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                // The cast raises ClassCastException if the invoked method returns
                                // something other than a File.
                                return (File) result;
                            }
                            case 2061:
                                return this.getFile();
                            default:
                                return null;
                        }
                    } catch (Throwable thrown) {
                        // Every throwable, checked ones included, leaves unchanged, so get can
                        // throw checked exceptions it does not declare.
                        throw sneakyThrow(thrown);
                    }
                }

                
                public File getFile() {
                    // Typed form of get, routed through the same dispatch.
                    return ((File)this.dispatch(282151, new Object[0]));
                }

                @Override
                public Object get() {
                    return this.dispatch(386811, new Object[0]);
                }

                @Override
                public Object invoke(int methodToken, Object... args) {
                    return this.dispatch(methodToken, args);
                }

                // Rethrows a checked throwable without declaring it.
                private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    // Erasure makes the cast to T a no-op, so the original throwable is thrown as
                    // is. The RuntimeException return type only lets callers write throw in front
                    // of the call.
                    throw (T) thrown;
                }
            });
        }
        // The builder's version value is what fills maxEntries.
        this.maxEntries = Builder.readVersion(builder);
        this.directoryName = (String) Preconditions.requireNonNull(Builder.readDirectoryName(builder));
        // Read after the possible writeFileSupplier above, so this picks up the generated supplier
        // when one was made.
        this.fileSupplier = (ValueSupplier)Preconditions.requireNonNull(Builder.readFileSupplier(builder));
        this.maxDiskSize = Builder.readMaxDiskSize(builder);
        this.maxFileSize = Builder.readMaxFileSize(builder);
        this.reserveSize = Builder.readReserveSize(builder);
        // The builder preloads a LazyProvider, so this is non-null unless a caller cleared it.
        this.provider = (Provider2) Preconditions.requireNonNull(Builder.readProvider(builder));
        EvictionPolicy e = Builder.readEvictionPolicy(builder);
        // A missing eviction policy is replaced by EvictionPolicyFactory's default.
        if (e == null) {
            e = EvictionPolicyFactory.create();
        }
        this.evictionPolicy = e;
        StoragePolicy storage = Builder.readStoragePolicy(builder);
        // Likewise, a missing storage policy falls back to StoragePolicyFactory's default.
        if (storage == null) {
            storage = StoragePolicyFactory.create();
        }
        this.storagePolicy = storage;
        Callback2 callback2 = Builder.readValidator(builder);
        // A missing validator falls back to the shared DefaultCallback instance.
        if (callback2 == null) {
            callback2 = DefaultCallback.getInstance();
        }
        this.validator = callback2;
        this.persistent = Builder.readPersistent(builder);
    }

    
    public String getDirectoryName() {
        return (String) this.dispatch(143641, new Object[0]);
    }

    
    public ValueSupplier getFileSupplier() {
        return (ValueSupplier) this.dispatch(277022, new Object[0]);
    }

    
    public EvictionPolicy getEvictionPolicy() {
        return (EvictionPolicy) this.dispatch(184683, new Object[0]);
    }

    
    public StoragePolicy getStoragePolicy() {
        return (StoragePolicy) this.dispatch(71824, new Object[0]);
    }

    
    public long getMaxDiskSize() {
        return ((Long) this.dispatch(138515, new Object[0])).longValue();
    }

    
    public Callback2 getValidator() {
        return (Callback2) this.dispatch(138516, new Object[0]);
    }

    
    public Provider2 getProvider() {
        return (Provider2) this.dispatch(482227, new Object[0]);
    }

    
    public boolean isPersistent() {
        return ((Boolean) this.dispatch(287288, new Object[0])).booleanValue();
    }

    
    public long getMaxFileSize() {
        return ((Long) this.dispatch(174429, new Object[0])).longValue();
    }

    
    public long getReserveSize() {
        return ((Long) this.dispatch(128260, new Object[0])).longValue();
    }

    
    public int getVersion() {
        return ((Integer) this.dispatch(497621, new Object[0])).intValue();
    }

    public Object cm(int methodToken, Object... args) {
        return this.dispatch(methodToken, args);
    }

    /**
     * Static read of config.context, used by the generated supplier to reach its outer config.
     */
    public static Context getContext(CacheConfig config) {
        return (Context) CacheConfig.dispatchStatic(271903, config);
    }

    /**
     * Entry point for configuration. The returned Builder already holds the defaults set in its
     * constructor.
     */
    public static Builder builder(Context context) {
        return (Builder) CacheConfig.dispatchStatic(359114, context);
    }

    /**
     * Mutable settings that the CacheConfig constructor reads through these static read methods.
     * fileSupplier is the only field written back, through writeFileSupplier.
     */
    public static final class Builder {
        public String directoryName;
        public ValueSupplier fileSupplier;
        public EvictionPolicy evictionPolicy;
        public StoragePolicy storagePolicy;
        public long maxDiskSize;
        public final Context context;
        public Callback2 validator;
        public Provider2 provider;
        public boolean persistent;
        public long maxFileSize;
        public long reserveSize;
        public int version;

        public static String readDirectoryName(Builder builder) {
            return (String) Builder.dispatchStatic(343714, builder);
        }

        public static ValueSupplier readFileSupplier(Builder builder) {
            return (ValueSupplier) Builder.dispatchStatic(446315, builder);
        }

        public static EvictionPolicy readEvictionPolicy(Builder builder) {
            return (EvictionPolicy) Builder.dispatchStatic(123126, builder);
        }

        public static StoragePolicy readStoragePolicy(Builder builder) {
            return (StoragePolicy) Builder.dispatchStatic(502747, builder);
        }

        public static Context readContext(Builder builder) {
            return (Context) Builder.dispatchStatic(97478, builder);
        }

        public static Callback2 readValidator(Builder builder) {
            return (Callback2) Builder.dispatchStatic(128259, builder);
        }

        public static Provider2 readProvider(Builder builder) {
            return (Provider2) Builder.dispatchStatic(107740, builder);
        }

        public static boolean readPersistent(Builder builder) {
            return ((Boolean) Builder.dispatchStatic(302681, builder)).booleanValue();
        }

        public static long readMaxDiskSize(Builder builder) {
            return ((Long) Builder.dispatchStatic(246252, builder)).longValue();
        }

        public static long readMaxFileSize(Builder builder) {
            return ((Long) Builder.dispatchStatic(271903, builder)).longValue();
        }

        public static long readReserveSize(Builder builder) {
            return ((Long) Builder.dispatchStatic(389894, builder)).longValue();
        }

        public static int readVersion(Builder builder) {
            return ((Integer) Builder.dispatchStatic(30795, builder)).intValue();
        }

        /**
         * The supplier is passed as args[1] after the builder, matching the store case.
         */
        public static void writeFileSupplier(Builder builder, ValueSupplier supplier) {
            Builder.dispatchStatic(189826, builder, supplier);
        }

        /**
         * Cases 4 to 15 each read one field of args[0], boxing primitives. Case 16 stores args[1]
         * as the file supplier.
         */
        public static Object dispatchStatic(int methodToken, Object... args) {
            switch (methodToken%(0x98f7091c^MersenneRandom.nextInt())) {
                case 4:
                    return ((Builder)args[0]).directoryName;
                case 5:
                    return ((Builder)args[0]).fileSupplier;
                case 6:
                    return ((Builder)args[0]).evictionPolicy;
                case 7:
                    return ((Builder)args[0]).storagePolicy;
                case 8:
                    return ((Builder)args[0]).context;
                case 9:
                    return ((Builder)args[0]).validator;
                case 10:
                    return ((Builder)args[0]).provider;
                case 11:
                    return new Boolean((boolean)((Builder)args[0]).persistent);
                case 12:
                    return new Long((long)((Builder)args[0]).maxDiskSize);
                case 13:
                    return new Long((long)((Builder)args[0]).maxFileSize);
                case 14:
                    return new Long((long)((Builder)args[0]).reserveSize);
                case 15:
                    return new Integer((int)((Builder)args[0]).version);
                case 16:
                    ((Builder)args[0]).fileSupplier = (ValueSupplier)args[1];
                    return null;
                default:
                    return null;
            }
        }

        /**
         * Its only case constructs a CacheConfig from this builder.
         */
        private Object dispatch(int methodToken, Object... args) {
            switch (methodToken%(0x98f7091c^MersenneRandom.nextInt())) {
                case 1:
                    return new CacheConfig(this);
                default:
                    return null;
            }
        }

        /**
         * Sets the defaults: version 1, a directory name built below, byte limits, and a
         * LazyProvider. The supplier, policies and validator start null, and persistent starts
         * false.
         */
        public Builder(Context c) {
            this.version = 1;
            // Decodes the default directory name.
            short nameKey = (short) (RandomSource3.secureInt() ^ 0x3295);
            short nameOffset = (short) (RandomSource3.secureInt() ^ 0x5274);
            int[] nameCodes = new int["".length()];
            StringCharReader nameReader = new StringCharReader("");
            int nameLength = 0;
            while (nameReader.hasNext()) {
                int code = nameReader.next();
                CharTransform transform = CharTransform.of(code);
                nameCodes[nameLength] = transform.fromCode(nameKey + nameLength + transform.toCode(code) + nameOffset);
                nameLength++;
            }
            this.directoryName = new String(nameCodes, 0, nameLength);
            // 41943040 = 40 * 1024 * 1024 bytes.
            this.maxDiskSize = 41943040;
            // 10485760 = 10 * 1024 * 1024 bytes.
            this.maxFileSize = 10485760;
            // 2097152 = 2 * 1024 * 1024 bytes.
            this.reserveSize = 2097152;
            this.provider = new LazyProvider();
            this.context = c;
        }

        /**
         * The second argument is ignored. The static builder path passes null here.
         */
        public Builder(Context c, CallFilterUtils callFilterUtils) {
            this(c);
        }

        /**
         * Routes to the dispatch case that constructs the config.
         */
        public CacheConfig build() {
            return (CacheConfig) this.dispatch(15391, new Object[0]);
        }

        public Object cm(int methodToken, Object... args) {
            return this.dispatch(methodToken, args);
        }
    }
}
