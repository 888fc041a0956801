/*
 * Registers one scheduler native module with React Native and no view managers.
 */
package app.scheduler2

import modules.ModulePackage
import util.CollectionUtils
import com.talmelix.callfilter.nativemodules.scheduler.SchedulerModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.NativeModule
import com.facebook.react.uimanager.ViewManager

class SchedulerPackage : ModulePackage {
    /**
     * Each call builds a new SchedulerModule bound to the given context.
     */
    override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> =
        CollectionUtils.listOf(SchedulerModule(context))

    override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> =
        CollectionUtils.emptyList()
}
