/*
 * Abstract React Native module base whose subclasses supply install, which reports success as a
 * Boolean.
 */
package com.evvatro.mmkv

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

abstract class MmkvStorageSpec(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    abstract fun install(): Boolean
}
