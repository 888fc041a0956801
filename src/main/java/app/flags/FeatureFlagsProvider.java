/*
 * Flag provider contract that extends ReactNativeFeatureFlagsProvider and redeclares each flag
 * getter with the Q2.a_2 annotation. The getters return a boolean, except preparedTextCacheSize
 * and virtualViewPrerenderRatio, which return a double. ReactFeatureFlags holds one implementation
 * in its static flags field and reads flags through it in select cases 5 to 28. Because every
 * getter is abstract, an implementing class must provide each one as well as dispatch.
 */
package app.flags;

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsProvider;

public interface FeatureFlagsProvider extends ReactNativeFeatureFlagsProvider {
    
    /**
     * Getters with the same names as members of the React Native provider override them, so
     * callers typed as that provider reach this implementation.
     */
    @Override
    @Q2.a_2
    boolean animatedShouldSignalBatch();
    
    @Override
    @Q2.a_2
    boolean commonTestFlag();
    
    @Override
    @Q2.a_2
    boolean cxxNativeAnimatedEnabled();
    
    /**
     * Not read by ReactFeatureFlags, whose select reads cxxNativeAnimatedEnabled only.
     */
    @Override
    @Q2.a_2
    boolean cxxNativeAnimatedRemoveJsSync();
    
    @Override
    @Q2.a_2
    boolean disableMainQueueSyncDispatchIOS();
    
    @Override
    @Q2.a_2
    boolean disableMountItemReorderingAndroid();
    
    @Override
    @Q2.a_2
    boolean disableTextLayoutManagerCacheAndroid();
    
    @Override
    @Q2.a_2
    boolean enableAccessibilityOrder();
    
    @Override
    @Q2.a_2
    boolean enableAccumulatedUpdatesInRawPropsAndroid();
    
    @Override
    @Q2.a_2
    boolean enableAndroidTextMeasurementOptimizations();
    
    @Override
    @Q2.a_2
    boolean enableBridgelessArchitecture();
    
    @Override
    @Q2.a_2
    boolean enableCppPropsIteratorSetter();
    
    @Override
    @Q2.a_2
    boolean enableCustomFocusSearchOnClippedElementsAndroid();
    
    @Override
    @Q2.a_2
    boolean enableDestroyShadowTreeRevisionAsync();
    
    @Override
    @Q2.a_2
    boolean enableDoubleMeasurementFixAndroid();
    
    @Override
    @Q2.a_2
    boolean enableEagerRootViewAttachment();
    
    @Override
    @Q2.a_2
    boolean enableFabricLogs();
    
    @Override
    @Q2.a_2
    boolean enableFabricRenderer();
    
    @Override
    @Q2.a_2
    boolean enableFixForParentTagDuringReparenting();
    
    @Override
    @Q2.a_2
    boolean enableFontScaleChangesUpdatingLayout();
    
    @Override
    @Q2.a_2
    boolean enableIOSTextBaselineOffsetPerLine();
    
    @Override
    @Q2.a_2
    boolean enableIOSViewClipToPaddingBox();
    
    @Override
    @Q2.a_2
    boolean enableInteropViewManagerClassLookUpOptimizationIOS();
    
    @Override
    @Q2.a_2
    boolean enableLayoutAnimationsOnAndroid();
    
    @Override
    @Q2.a_2
    boolean enableLayoutAnimationsOnIOS();
    
    @Override
    @Q2.a_2
    boolean enableMainQueueCoordinatorOnIOS();
    
    @Override
    @Q2.a_2
    boolean enableMainQueueModulesOnIOS();
    
    @Override
    @Q2.a_2
    boolean enableModuleArgumentNSNullConversionIOS();
    
    @Override
    @Q2.a_2
    boolean enableNativeCSSParsing();
    
    @Override
    @Q2.a_2
    boolean enableNetworkEventReporting();
    
    @Override
    @Q2.a_2
    boolean enableNewBackgroundAndBorderDrawables();
    
    @Override
    @Q2.a_2
    boolean enablePreparedTextLayout();
    
    @Override
    @Q2.a_2
    boolean enablePropsUpdateReconciliationAndroid();
    
    @Override
    @Q2.a_2
    boolean enableResourceTimingAPI();
    
    @Override
    @Q2.a_2
    boolean enableSynchronousStateUpdates();
    
    @Override
    @Q2.a_2
    boolean enableViewCulling();
    
    @Override
    @Q2.a_2
    boolean enableViewRecycling();
    
    @Override
    @Q2.a_2
    boolean enableViewRecyclingForText();
    
    @Override
    @Q2.a_2
    boolean enableViewRecyclingForView();
    
    @Override
    @Q2.a_2
    boolean enableVirtualViewDebugFeatures();
    
    @Override
    @Q2.a_2
    boolean enableVirtualViewRenderState();
    
    @Override
    @Q2.a_2
    boolean enableVirtualViewWindowFocusDetection();
    
    @Override
    @Q2.a_2
    boolean fixMappingOfEventPrioritiesBetweenFabricAndReact();
    
    @Override
    @Q2.a_2
    boolean fuseboxEnabledRelease();
    
    @Override
    @Q2.a_2
    boolean fuseboxNetworkInspectionEnabled();
    
    @Override
    @Q2.a_2
    boolean hideOffscreenVirtualViewsOnIOS();
    
    /**
     * A double value, not an on or off switch; ReactFeatureFlags has no accessor for it.
     */
    @Override
    @Q2.a_2
    double preparedTextCacheSize();
    
    @Override
    @Q2.a_2
    boolean preventShadowTreeCommitExhaustion();
    
    @Override
    @Q2.a_2
    boolean traceTurboModulePromiseRejectionsOnAndroid();
    
    @Override
    @Q2.a_2
    boolean updateRuntimeShadowNodeReferencesOnCommit();
    
    @Override
    @Q2.a_2
    boolean useAlwaysAvailableJSErrorHandling();
    
    @Override
    @Q2.a_2
    boolean useFabricInterop();
    
    @Override
    @Q2.a_2
    boolean useNativeEqualsInNativeReadableArrayAndroid();
    
    @Override
    @Q2.a_2
    boolean useNativeTransformHelperAndroid();
    
    @Override
    @Q2.a_2
    boolean useNativeViewConfigsInBridgelessMode();
    
    @Override
    @Q2.a_2
    boolean useOptimizedEventBatchingOnAndroid();
    
    @Override
    @Q2.a_2
    boolean useRawPropsJsiValue();
    
    @Override
    @Q2.a_2
    boolean useShadowNodeStateOnClone();
    
    @Override
    @Q2.a_2
    boolean useTurboModuleInterop();
    
    @Override
    @Q2.a_2
    boolean useTurboModules();
    
    /**
     * Read by ReactFeatureFlags through select case 28 and returned as a boxed Double; it is the
     * only non-boolean value that class reads.
     */
    @Override
    @Q2.a_2
    double virtualViewPrerenderRatio();
    
    
    @Override
    Object dispatch(int type, Object... args);
}
