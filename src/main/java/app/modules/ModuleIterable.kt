/*
 * Wraps a native module list so each iteration starts a fresh ModuleIterator.
 */
package app.modules

import com.facebook.react.bridge.ModuleHolder
import com.facebook.react.bridge.NativeModule

class ModuleIterable(private val modules: List<NativeModule>) : Iterable<ModuleHolder> {
    override fun iterator(): Iterator<ModuleHolder> = ModuleIterator(modules)
}
