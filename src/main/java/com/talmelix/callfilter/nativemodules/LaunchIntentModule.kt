/*
 * Exposes a bridge method to JavaScript that builds an Android Intent from an action string and a
 * list of single-key maps, then launches it when an activity resolves for it. The launch method
 * copies each map's first key into the intent's extras according to its runtime type. It then gets
 * the package manager and passes the intent through reflected calls on the context, and settles
 * the JavaScript promise with true or a rejection. The constructor registers a result listener and
 * stores the context in the companion, which the launch method reads.
 */
package com.talmelix.callfilter.nativemodules

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager

import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.JSApplicationIllegalArgumentException
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType

import java.lang.reflect.InvocationTargetException

class LaunchIntentModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        /**
         * Shared by every instance and overwritten by each constructor; reading it before any
         * instance exists throws.
         */
        lateinit var reactContext: ReactApplicationContext
        const val REQUEST_ID=1
        const val E_ACTIVITY_DOES_NOT_EXIST = ""
    }

    /**
     * Settled at most once: the listener resolves it and then clears it.
     */
    private var mIntentPromise:Promise?=null

    private val mActivityEventListener: ActivityEventListener = object : BaseActivityEventListener() {
        override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
            // The result code and the returned intent are ignored, so any result for REQUEST_ID
            // resolves true.
            if (requestCode == REQUEST_ID) {
                if (mIntentPromise != null) {
                    mIntentPromise!!.resolve(true)
                    mIntentPromise = null
                }
            }
        }

    }

    /**
     * The listener property is declared above this block, so it is already initialised when it is
     * registered here.
     */
    init {
        reactContext.addActivityEventListener(mActivityEventListener)
        Companion.reactContext=reactContext
    }

    override fun getName(): String {
        return ""
    }
    @ReactMethod
    fun launch(intent: String?, data:ReadableArray?, promise: Promise) {
        try{
            var fieldType:String?=null
            val intentLaunch = Intent(intent)
            // This assignment replaces all flags, so the intent ends up with exactly these three.
            intentLaunch.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intentLaunch.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intentLaunch.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            if (data != null) {
                for (i in 0 until (data.size())) {
                    val dataMap:ReadableMap=data.getMap(i)?:continue
                    val keyItr=dataMap.keySetIterator()?:continue
                    // Only the first key of each entry is used
                    fieldType=keyItr.nextKey()?:continue
                    // Numbers are always stored as Double extras, so {"count": 3} becomes the
                    // extra "count" = 3.0.
                    when(dataMap.getType(fieldType))
                    {
                        ReadableType.String-> intentLaunch.putExtra(fieldType,dataMap.getString(fieldType))
                        ReadableType.Number-> intentLaunch.putExtra(fieldType,dataMap.getDouble(fieldType))
                        ReadableType.Boolean-> intentLaunch.putExtra(fieldType,dataMap.getBoolean(fieldType))
                        else->{
                            promise.reject(JSApplicationIllegalArgumentException(""+fieldType+""))
                            return
                        }
                    }
                }
            }
            val currentActivity=reactContext
            // Obtain the package manager through a reflected no-argument method on the context
            val c = Class.forName("")
            val m = (c.getMethod("")).also { it.isAccessible = true }
            val packageManager = try {
                m.invoke(currentActivity)
            } catch (e: InvocationTargetException) {
                // Rethrows the underlying exception so that the outer catch rejects the promise
                // with it.
                throw e.cause!!
            }
            // If no activity matches, nothing is launched.
            if (intentLaunch.resolveActivity(packageManager as PackageManager) != null) {
                val activity=reactContext
                // Pass the intent to a reflected method on the context
                val clazz = Class.forName("")
                val method = (clazz.getMethod("", Class.forName(""))).also { it.isAccessible = true }
                try {
                    method.invoke(activity, intentLaunch)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
            }
            // The promise resolves true whether or not a matching activity was found.
            promise.resolve(true)
        }catch (e:Exception){
            // Reflection lookup failures are also caught here and reach JavaScript as this
            // rejection.
            promise.reject("",e)
        }
    }
}
