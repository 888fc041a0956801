/*
 * Bridges Android's RoleManager to React Native so script code can ask for a role, check whether
 * the app holds one, or check whether a role exists on the device. Every exposed method forwards
 * an opcode and its arguments to the private dispatch, which takes the remainder of the opcode by
 * a value mixed from MersenneRandom and runs the matching branch. A role request stores its
 * promise in mRoleGrantPromise and starts the system dialog with request code 2; the activity
 * listener later settles that promise from the result code and clears the field. The static
 * reactContext set by the constructor is the context the role branches use to look up the role
 * service.
 */
package com.talmelix.callfilter.nativemodules.RoleModule;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.NativeBridge;
import app.loader2.CompatUtil;
import app.loader2.MersenneRandom;
import app.loader2.PayloadLoader2;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.LongStore;
import app.loader2.ReflectiveLoader3;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.RuntimeHelper;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.ContextLocator;
import app.loader2.RandomSource3;

public class RequestRoleModule extends ReactContextBaseJavaModule {
    /**
     * Overwritten by each constructor call, so the most recently created module's context is the
     * one every instance uses for service lookups.
     */
    public static ReactApplicationContext reactContext;
    /**
     * The same value 2 is passed literally to startActivityForResult and compared in the listener,
     * so changing one side alone would stop grant results from being matched.
     */
    public static final int REQUEST_ID = 2;
    public static final String E_ACTIVITY_DOES_NOT_EXIST;
    public static final String E_FAILED_CHECKING_ROLE;
    public static final String E_FAILED_TO_SHOW_DIALOG;
    public static final String E_GRANT_CANCELLED;
    public static final String E_GRANT_FAILED;
    /**
     * Holds the promise of the single outstanding role request, or null when none is pending; a
     * new request replaces whatever is stored.
     */
    public Promise mRoleGrantPromise;
    /**
     * Receives activity results and routes them through dispatchResult, where only the
     * result-handling branch acts on them.
     */
    public final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        private Object dispatchResult(int opcode, Object... args) {
            // The branch is chosen by the remainder after dividing the opcode by a value mixed
            // from MersenneRandom, so the opcode passed in is not itself the case label.
            int op = opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt());
            switch (op) {
                case 3419: {
                    Activity activity = (Activity) args[0];
                    int requestCode = (Integer) args[1];
                    int resultCode = (Integer) args[2];
                    Intent data = (Intent) args[3];
                    // Results with another request code, or arriving when no request is pending,
                    // are ignored and null is returned.
                    if (requestCode == 2 && RequestRoleModule.getRoleGrantPromise(RequestRoleModule.this) != null) {
                        // -1 is Activity.RESULT_OK, meaning the role was granted; the promise
                        // resolves with a string built at run time.
                        if (resultCode == -1) {
                            RequestRoleModule.getRoleGrantPromise(RequestRoleModule.this)
                                    .resolve(ContextLocator.decode("",
                                            (short) (LongStore.seed() ^ 0xffffe83f),
                                            (short) (LongStore.seed() ^ 0xffffb450)));
                        } else if (resultCode == 0) {
                            // 0 is Activity.RESULT_CANCELED; the rejection message has each
                            // character shifted back by a table entry XORed with index * step +
                            // base, since + binds tighter than ^.
                            Promise promise = RequestRoleModule.getRoleGrantPromise(RequestRoleModule.this);
                            String errorCode = NativeBridge.decode("", (short) (SeedGenerator.seed() ^ 0x7496));
                            short base = (short) (LongStore.seed() ^ 0xffff96e4);
                            short step = (short) (LongStore.seed() ^ 0xffffdcdf);
                            int[] codes = new int["".length()];
                            StringCharReader reader = new StringCharReader("");
                            int index = 0;
                            while (reader.hasNext()) {
                                int ch = reader.next();
                                CharTransform transform = CharTransform.of(ch);
                                codes[index] = transform.fromCode(transform.toCode(ch)
                                        - (CipherTable.TABLE[index % CipherTable.TABLE.length] ^ index * step + base));
                                index++;
                            }
                            promise.reject(errorCode, new String(codes, 0, index));
                        } else {
                            // Any other result code rejects with a different pair, the code built
                            // by subtracting base plus the index from each character and adding
                            // offset.
                            Promise promise = RequestRoleModule.getRoleGrantPromise(RequestRoleModule.this);
                            short base = (short) (SeedRandom.seed() ^ 0x4ba5);
                            short offset = (short) (SeedRandom.seed() ^ 0x402f);
                            int[] codes = new int["".length()];
                            StringCharReader reader = new StringCharReader("");
                            int index = 0;
                            while (reader.hasNext()) {
                                int ch = reader.next();
                                CharTransform transform = CharTransform.of(ch);
                                codes[index] = transform.fromCode(transform.toCode(ch) - (base + index) + offset);
                                index++;
                            }
                            promise.reject(new String(codes, 0, index),
                                    CipherTable.decode("", (short) (MersenneRandom.nextRandomInt() ^ 0xe36)));
                        }
                        // Clearing after settling keeps a later result from settling the same
                        // promise twice and marks no request as pending.
                        RequestRoleModule.setRoleGrantPromise(RequestRoleModule.this, null);
                    }
                    return null;
                }
                default:
                    // Reduced opcodes with no case here are handed on to the inherited dispatcher.
                    return super._᫉ࡣ(op, args);
            }
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // This fixed opcode must reduce to the result-handling case for a pending grant
            // promise to be settled.
            dispatchResult(23939, activity, requestCode, resultCode, data);
        }

        @Override
        public Object _᫉ࡣ(int opcode, Object... args) {
            return dispatchResult(opcode, args);
        }
    };
    
    public RequestRoleModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here is what lets onActivityResult see the role dialog's outcome; without it
        // a grant promise would stay pending.
        reactContext.addActivityEventListener(this.mActivityEventListener);
        RequestRoleModule.reactContext = reactContext;
    }
    
    // Error codes are decoded once when the class loads.
    static {
        // The pattern (a | b) & (~a | ~b) equals a ^ b, and the two decimals match the two hex
        // constants, so mask is 0x1a17ba4d ^ 0x5206a353.
        int mask = (0x1a17ba4d | 0x5206a353) & (~437762637 | ~1376166739);
        // Because & binds tighter than ^ and 0xb7ee8a04 equals -1209103868 as an int, the key is
        // the seed XORed with mask ^ 0xb7ee8a04, cut to 16 bits.
        short key = (short) (RandomSource.getSeedInt() ^ (mask | 0xb7ee8a04) & (~mask | ~-1209103868));
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            int code = transform.toCode(ch);
            short tableValue = (short) CipherTable.TABLE[index % CipherTable.TABLE.length];
            // Both loops add without +: XOR gives the carry-free sum and the shifted AND the
            // carries, repeated until none remain, so sum ends as key + key + index; for key 5 and
            // index 3, 5 + 5 gives 10, then 10 ^ 3 = 9 with carry 4, and 9 ^ 4 = 13 with carry 0.
            int sum = key;
            int carry = key;
            while (carry != 0) {
                int partial = sum ^ carry;
                carry = (sum & carry) << 1;
                sum = partial;
            }
            int addend = index;
            while (addend != 0) {
                int partial = sum ^ addend;
                addend = (sum & addend) << 1;
                sum = partial;
            }
            int mixed = tableValue ^ sum;
            // (a & b) + (a | b) equals a + b, so each character code is raised by the mixed value;
            // for 6 and 3 that is 2 + 7 = 9.
            codes[index] = transform.fromCode((mixed & code) + (mixed | code));
            index++;
        }
        E_GRANT_FAILED = new String(codes, 0, index);
        int cancelMask = 0x571647db ^ 0x571660b3;
        int cancelSeed = RandomSource.getSeedInt() ^ 0x61e0ea58;
        int firstSeed = SeedGenerator.seed();
        int secondSeed = SeedGenerator.seed();
        // Both ~m & s | ~s & m and (a | b) & (~a | ~b) are XOR, so each decode helper below is
        // keyed by a seed XORed with a mask.
        E_GRANT_CANCELLED = PortProbe.decode("", (short) (~cancelMask & firstSeed | ~firstSeed & cancelMask),
                (short) ((secondSeed | cancelSeed) & (~secondSeed | ~cancelSeed)));
        int dialogMask = 0x43e5eb17 ^ 0xbc1a3042;
        int dialogSeed = LongMixer.seed();
        E_FAILED_TO_SHOW_DIALOG = ReflectionUtils.decode("",
                (short) (~dialogMask & dialogSeed | ~dialogSeed & dialogMask));
        int mixerSeed = LongMixer.seed();
        int checkMask = (mixerSeed | 0x23e68d17) & (~mixerSeed | ~602311959);
        int checkSeed = RandomSource3.secureInt();
        E_FAILED_CHECKING_ROLE = ContextResolver.decode("",
                (short) ((checkSeed | checkMask) & (~checkSeed | ~checkMask)));
        int shiftMask = RandomSource3.secureInt() ^ 0xff114227;
        int offsetMask = MersenneRandom.nextRandomInt() ^ 0x98f70533;
        short shift = (short) (MersenneRandom.nextRandomInt() ^ shiftMask);
        int offsetSeed = MersenneRandom.nextRandomInt();
        short offset = (short) (~offsetMask & offsetSeed | ~offsetSeed & offsetMask);
        int[] activityCodes = new int["".length()];
        StringCharReader activityReader = new StringCharReader("");
        int activityIndex = 0;
        while (activityReader.hasNext()) {
            int ch = activityReader.next();
            CharTransform transform = CharTransform.of(ch);
            int code = transform.toCode(ch);
            // By the same identity shifted is shift + activityIndex, and each character gets
            // shifted added and offset subtracted.
            int shifted = (shift & activityIndex) + (shift | activityIndex);
            activityCodes[activityIndex] = transform.fromCode((shifted & code) + (shifted | code) - offset);
            // Equals activityIndex + 1, written with the same a + b identity.
            activityIndex = (activityIndex & 1) + (activityIndex | 1);
        }
        E_ACTIVITY_DOES_NOT_EXIST = new String(activityCodes, 0, activityIndex);
    }
    
    @Override
    public String getName() {
        // Returns the name built by the branch that fills result, so this opcode must reduce to
        // that branch; React Native uses the name to expose the module to scripts.
        return (String) dispatch(299977);
    }
    
    @ReactMethod
    public void requestRole(String roleName, Promise promise) {
        // The promise settles later in the activity listener unless the dialog cannot be launched,
        // in which case it is rejected at once.
        dispatch(364233, roleName, promise);
    }
    
    @ReactMethod
    public void holdsRole(String roleName, Promise promise) {
        // Resolves with whether RoleManager reports the role as held by this app.
        dispatch(307801, roleName, promise);
    }
    
    @ReactMethod
    public void isRoleAvailable(String roleName, Promise promise) {
        // Resolves with whether the role exists on this device.
        dispatch(76952, roleName, promise);
    }
    
    /**
     * Static accessors let the anonymous listener reach the field through accessRoleGrantPromise.
     */
    public static Promise getRoleGrantPromise(RequestRoleModule instance) {
        return (Promise) accessRoleGrantPromise(15396, instance);
    }
    
    public static void setRoleGrantPromise(RequestRoleModule instance, Promise value) {
        accessRoleGrantPromise(487357, instance, value);
    }

    /**
     * Case 6 returns the instance's pending promise and case 7 stores args[1] in it and returns
     * null; any other reduced opcode changes nothing and returns null.
     */
    public static Object accessRoleGrantPromise(int opcode, Object... args) {
        Promise result = null;
        switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 6:
                result = ((RequestRoleModule) args[0]).mRoleGrantPromise;
                break;
            case 7:
                ((RequestRoleModule) args[0]).mRoleGrantPromise = (Promise) args[1];
                break;
            default:
                return null;
        }
        return result;
    }
    
    /**
     * Only the name branch returns a String; the role branches settle their promise and return
     * null.
     */
    private Object dispatch(int opcode, Object... args) {
        String result = null;
        int op = opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (op) {
            case 3: {
                String roleName = (String) args[0];
                Promise promise = (Promise) args[1];
                Activity currentActivity = this.getCurrentActivity();
                // With no foreground activity no dialog can start, so the promise is rejected at
                // once and never stored.
                if (currentActivity == null) {
                    String errorCode = ReflectiveLoader3.decode("",
                            (short) (RandomSource3.secureInt() ^ 0x4a92), (short) (RandomSource3.secureInt() ^ 0x56aa));
                    short base = (short) (LongMixer.seed() ^ 0xffffefd1);
                    short offset = (short) (LongMixer.seed() ^ 0xffffd674);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.of(ch);
                        codes[index] = transform.fromCode(transform.toCode(ch) - (base + index) + offset);
                        index++;
                    }
                    promise.reject(errorCode, new String(codes, 0, index));
                    break;
                }
                // Stored before launching so the listener can find it when the result arrives.
                this.mRoleGrantPromise = promise;
                short key = (short) (SeedRandom.seed() ^ 0x6b2f);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.of(ch);
                    // Each character is shifted back by twice the key plus its index to form the
                    // service name passed to getSystemService.
                    codes[index] = transform.fromCode(transform.toCode(ch) - (key + key + index));
                    index++;
                }
                String roleService = new String(codes, 0, index);
                Exception failure = null;
                Intent intent = null;
                // A failed lookup or cast, or a null service (getSystemService returns null for an
                // unknown name), ends up in failure instead of escaping.
                try {
                    intent = ((RoleManager) RequestRoleModule.reactContext.getSystemService(roleService))
                            .createRequestRoleIntent(roleName);
                } catch (Exception e) {
                    failure = e;
                }
                // The launch is tried only if the intent was built; a successful launch breaks
                // out, leaving the promise pending for the listener.
                if (failure == null) {
                    PayloadLoader2.refreshSeeds();
                    try {
                        currentActivity.startActivityForResult(intent, 2);
                        break;
                    } catch (Exception e) {
                        failure = e;
                    }
                }
                // Reached when either step failed; rejects with the captured exception as cause
                // and clears the field so the next request starts clean.
                this.mRoleGrantPromise.reject(RuntimeHelper.decode("",
                        (short) (SeedTable.seed() ^ 0x3a0d), (short) (SeedTable.seed() ^ 0x62f0)), failure);
                this.mRoleGrantPromise = null;
                break;
            }
            case 2437: {
                short key = (short) (LongMixer.seed() ^ 0xfffffab0);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.of(ch);
                    // Builds the module name by adding twice the key plus the index to each
                    // character.
                    codes[index] = transform.fromCode(key + key + index + transform.toCode(ch));
                    index++;
                }
                result = new String(codes, 0, index);
                break;
            }
            case 1: {
                String roleName1 = (String) args[0];
                Promise promise1 = (Promise) args[1];
                String roleService = CompatUtil.decodeWithOffsets("", (short) (RandomSource3.secureInt() ^ 0x5f6f),
                        (short) (RandomSource3.secureInt() ^ 0x5331));
                // Any exception, including a null or wrongly typed service, becomes a rejection
                // carrying it as cause rather than escaping the bridge call.
                try {
                    RoleManager roleManager = (RoleManager) RequestRoleModule.reactContext.getSystemService(roleService);
                    promise1.resolve(Boolean.valueOf(roleManager.isRoleHeld(roleName1)));
                } catch (Exception e) {
                    short key = (short) (MersenneRandom.nextRandomInt() ^ 0x58ec);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.of(ch);
                        codes[index] = transform.fromCode(transform.toCode(ch) - (key + key + key + index));
                        index++;
                    }
                    promise1.reject(new String(codes, 0, index), e);
                }
                break;
            }
            case 2: {
                String roleName2 = (String) args[0];
                Promise promise2 = (Promise) args[1];
                short mask = (short) (RandomSource3.secureInt() ^ 0x7c68);
                short step = (short) (RandomSource3.secureInt() ^ 0x5723);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.of(ch);
                    // Each character is raised by (index * step) ^ mask, since * binds before ^,
                    // to form the service name.
                    codes[index] = transform.fromCode((index * step ^ mask) + transform.toCode(ch));
                    index++;
                }
                String roleService = new String(codes, 0, index);
                // Failure is handled as in the held check; the message characters are shifted back
                // by a table entry XORed with key + index.
                try {
                    RoleManager roleManager = (RoleManager) RequestRoleModule.reactContext.getSystemService(roleService);
                    promise2.resolve(Boolean.valueOf(roleManager.isRoleAvailable(roleName2)));
                } catch (Exception e) {
                    short key = (short) (RandomSource.getSeedInt() ^ 0xffffbb8c);
                    int[] messageCodes = new int["".length()];
                    StringCharReader messageReader = new StringCharReader("");
                    int messageIndex = 0;
                    while (messageReader.hasNext()) {
                        int ch = messageReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        messageCodes[messageIndex] = transform.fromCode(transform.toCode(ch)
                                - (CipherTable.TABLE[messageIndex % CipherTable.TABLE.length] ^ key + messageIndex));
                        messageIndex++;
                    }
                    promise2.reject(new String(messageCodes, 0, messageIndex), e);
                }
                break;
            }
            default:
                // Reduced opcodes with no case here go to the inherited dispatcher.
                return super._᫉ࡣ(op, args);
        }
        return result;
    }

    @Override
    public Object _᫉ࡣ(int opcode, Object... args) {
        return dispatch(opcode, args);
    }
}
