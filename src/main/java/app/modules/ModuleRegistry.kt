/*
 * Logs the package's class name at debug level, then asks it for native modules and returns them
 * lazily wrapped as ModuleHolders.
 */
package app.modules

import com.facebook.react.bridge.ModuleHolder
import modules.ModulePackage
import com.facebook.react.bridge.ReactApplicationContext
import android.util.Log as Logger

object ModuleRegistry {
    fun createModules(m: ModulePackage, context: ReactApplicationContext): Iterable<ModuleHolder> {
        val code = ""
        val name = m::class.java.simpleName
        Logger.d(code, name + "")
        val nativeModules = m.createNativeModules(context)
        return ModuleIterable(nativeModules)
    }
}
