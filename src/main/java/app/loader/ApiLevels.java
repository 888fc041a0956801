/*
 * Reports SDK extension versions that depend on the device API level. The getters pass fixed seeds
 * to evaluate, whose switch picks between two rules. One rule reports the extension version for
 * 1000000 on API 33 and above, and the other reports the extension version for 31 only on API 31
 * or 32. In every other case, the result is 0. The two nested singletons look up each extension
 * version through SdkExtensionsCompat, and each getter unboxes the result.
 */
package app.loader;

import android.os.Build;

import app.compat.SdkExtensionsCompat;

import app.loader2.MersenneRandom;

public final class ApiLevels {
    
    public static final ApiLevels INSTANCE = new ApiLevels();
    
    public final int getSdkValue() {
        return (int) evaluate(369361);
    }
    
    public final int getLimitValue() {
        return (int) evaluate(277022);
    }
    
    
    /**
     * Singleton whose getValue asks SdkExtensionsCompat for extension version 31 when its switch
     * lands on case 1.
     */
    public static final class Api31Value {
        
        public static final Api31Value INSTANCE = new Api31Value();
        
        public final int getValue() {
            return (int) evaluate(97471);
        }
        
        
        private Object evaluate(int seed, Object... arguments) {
            switch (seed % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
                case 1:
                    return Integer.valueOf(SdkExtensionsCompat.getExtensionVersion(31));
                default:
                    return null;
            }
        }
        
        public Object dispatch(int type, Object... args) {
            return evaluate(type, args);
        }
    }
    
    /**
     * Singleton whose getValue asks SdkExtensionsCompat for extension version 1000000 when its
     * switch lands on case 1.
     */
    public static final class MillionValue {
        
        public static final MillionValue INSTANCE = new MillionValue();
        
        public final int getValue() {
            return (int) evaluate(128251);
        }
        
        
        private Object evaluate(int seed, Object... arguments) {
            switch (seed % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
                case 1:
                    return Integer.valueOf(SdkExtensionsCompat.getExtensionVersion(1000000 /*One million*/));
                default:
                    return null;
            }
        }
        
        public Object dispatch(int type, Object... args) {
            return evaluate(type, args);
        }
    }
    
    
    
    /**
     * Case 1 and case 2 check the API level first, so an extension version is looked up only on
     * the API levels each rule allows.
     */
    private Object evaluate(int seed, Object... arguments) {
        switch (seed % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 1:
                // For example, on API 30 this gives 0 without a lookup, and on API 34 it gives
                // MillionValue's result.
                return Build.VERSION.SDK_INT < 33 /*TIRAMISU*/ ? Integer.valueOf(0) : Integer.valueOf(MillionValue.INSTANCE.getValue());
            case 2:
                // For example, on API 32 this gives Api31Value's result, and on API 33 it gives 0.
                return (Build.VERSION.SDK_INT == 31 || Build.VERSION.SDK_INT == 32) ? Integer.valueOf(Api31Value.INSTANCE.getValue()) : Integer.valueOf(0);
            default:
                return null;
        }
    }
    
    public Object dispatch(int type, Object... args) {
        return evaluate(type, args);
    }
}
