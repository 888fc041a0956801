/*
 * Static entry point for React Native feature flags. Each public getter sends a fixed seed to
 * select, whose switch either reads one flag from the stored provider or builds a FlagSet. The
 * provider is obtained once during class initialization through a FeatureFlagsFactory, which calls
 * back into select to create a FlagSet. Because the branch depends on the next MersenneRandom
 * value, which getter reaches which flag is settled at call time, not by the method name.
 */
package app.flags;

import app.callbacks.Action0;

import app.loader2.MersenneRandom;

public final class ReactFeatureFlags {
    public static final ReactFeatureFlags INSTANCE = new ReactFeatureFlags();
    /**
     * flagsSupplier is assigned inside this initializer, before its own declaration runs. Because
     * that declaration has no initializer, the factory stored here stays in place. While invoke()
     * runs, flags is still null, so during this step only select cases that do not read flags can
     * succeed.
     */
    public static FeatureFlagsProvider flags = (FeatureFlagsProvider) (flagsSupplier = new FeatureFlagsFactory()).invoke();
    /**
     * Holds the factory that produced flags; it is set as a side effect of the initializer above.
     */
    public static Action0 flagsSupplier;
    
    /**
     * Each getter casts select's result to Boolean and unboxes it. If the switch falls to the
     * default branch, the null result makes the unboxing throw NullPointerException.
     */
    public static final boolean cxxNativeAnimatedEnabled() {
        return (Boolean)select(10265);
    }
    
    public static final boolean enableAccessibilityOrder() {
        return (Boolean)select(46176);
    }
    
    public static final boolean enableAndroidTextMeasurementOptimizations() {
        return (Boolean)select(384757);
    }
    
    public static final boolean enableBridgelessArchitecture() {
        return (Boolean)select(266768);
    }
    
    public static final boolean enableCustomFocusSearchOnClippedElementsAndroid() {
        return (Boolean)select(112869);
    }
    
    public static final boolean enableEagerRootViewAttachment() {
        return (Boolean)select(292420);
    }
    
    public static final boolean enableFabricLogs() {
        return (Boolean)select(235991);
    }
    
    public static final boolean enableFabricRenderer() {
        return (Boolean)select(200082);
    }
    
    public static final boolean enableFontScaleChangesUpdatingLayout() {
        return (Boolean)select(384763);
    }
    
    public static final boolean enableNewBackgroundAndBorderDrawables() {
        return (Boolean)select(164174);
    }
    
    public static final boolean enablePreparedTextLayout() {
        return (Boolean)select(246255);
    }
    
    public static final boolean enableViewRecycling() {
        // For example, if the divisor is greater than 16, then 16 % divisor is 16, and this call
        // reads flags.enableViewRecycling().
        return (Boolean)select(16);
    }
    
    public static final boolean enableViewRecyclingForText() {
        return (Boolean)select(492497);
    }
    
    public static final boolean enableViewRecyclingForView() {
        return (Boolean)select(379638);
    }
    
    public static final boolean enableVirtualViewDebugFeatures() {
        return (Boolean)select(492499);
    }
    
    public static final boolean enableVirtualViewRenderState() {
        return (Boolean)select(497630);
    }
    
    public static final boolean enableVirtualViewWindowFocusDetection() {
        return (Boolean)select(159051);
    }
    
    public static final boolean useFabricInterop() {
        return (Boolean)select(420682);
    }
    
    public static final boolean useNativeEqualsInNativeReadableArrayAndroid() {
        return (Boolean)select(97493);
    }
    
    public static final boolean useNativeTransformHelperAndroid() {
        return (Boolean)select(143664);
    }
    
    public static final boolean useOptimizedEventBatchingOnAndroid() {
        return (Boolean)select(266785);
    }
    
    public static final boolean useTurboModuleInterop() {
        return (Boolean)select(143666);
    }
    
    public static final boolean useTurboModules() {
        return (Boolean)select(76977);
    }
    
    /**
     * The cast is to Double, matching case 28, the only case that returns a double.
     */
    public static final double getVirtualViewPrerenderRatio() {
        return (Double)select(461728);
    }
    
    public static final FlagSet getFlags() {
        return (FlagSet)select(210334);
    }
    
    /**
     * select(3) can reach case 3, which calls getFlags(). That sends seed 210334 back into select,
     * where a case such as 4 creates a new FlagSet.
     */
    public static FlagSet getFlagsInstance() {
        return (FlagSet)select(3);
    }
    
    /**
     * Returns a boxed flag value, a FlagSet or null. Callers cast the result, so the case reached
     * must match the type they expect.
     */
    public static Object select(int seed, Object... arguments) {
        Object result;
        switch (seed % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 3:
                result = getFlags();
                break;
            case 4:
                // Each time this case is reached, a new FlagSet is created; no FlagSet is cached
                // in this class.
                result = new FlagSet();
                break;
            case 5:
                // Cases 5 through 28 each read one getter of the provider set during class
                // initialization.
                result = flags.cxxNativeAnimatedEnabled();
                break;
            case 6:
                result = flags.enableAccessibilityOrder();
                break;
            case 7:
                result = flags.enableAndroidTextMeasurementOptimizations();
                break;
            case 8:
                result = flags.enableBridgelessArchitecture();
                break;
            case 9:
                result = flags.enableCustomFocusSearchOnClippedElementsAndroid();
                break;
            case 10:
                result = flags.enableEagerRootViewAttachment();
                break;
            case 11:
                result = flags.enableFabricLogs();
                break;
            case 12:
                result = flags.enableFabricRenderer();
                break;
            case 13:
                result = flags.enableFontScaleChangesUpdatingLayout();
                break;
            case 14:
                result = flags.enableNewBackgroundAndBorderDrawables();
                break;
            case 15:
                result = flags.enablePreparedTextLayout();
                break;
            case 16:
                result = flags.enableViewRecycling();
                break;
            case 17:
                result = flags.enableViewRecyclingForText();
                break;
            case 18:
                result = flags.enableViewRecyclingForView();
                break;
            case 19:
                result = flags.enableVirtualViewDebugFeatures();
                break;
            case 20:
                result = flags.enableVirtualViewRenderState();
                break;
            case 21:
                result = flags.enableVirtualViewWindowFocusDetection();
                break;
            case 22:
                result = flags.useFabricInterop();
                break;
            case 23:
                result = flags.useNativeEqualsInNativeReadableArrayAndroid();
                break;
            case 24:
                result = flags.useNativeTransformHelperAndroid();
                break;
            case 25:
                result = flags.useOptimizedEventBatchingOnAndroid();
                break;
            case 26:
                result = flags.useTurboModuleInterop();
                break;
            case 27:
                result = flags.useTurboModules();
                break;
            case 28:
                result = flags.virtualViewPrerenderRatio();
                break;
            default:
                // Returns at once with null, so the shared result variable is only read after a
                // case assigns it.
                return null;
        }
        return result;
    }
}
