/*
 * Walks the module list in order, wrapping each module in a fresh ModuleHolder.
 */
package app.modules

import com.facebook.react.bridge.ModuleHolder
import com.facebook.react.bridge.NativeModule

class ModuleIterator(private val modules: List<NativeModule>) : Iterator<ModuleHolder> {
    private var index = 0

    override fun hasNext(): Boolean = index < modules.size

    override fun next(): ModuleHolder {
        // Calling past the end throws from the list lookup.
        return ModuleHolder(modules[index++])
    }
}
