package com.evvofen

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.talmelix.rnnotificationmanager.NotificationHelper2
import com.talmelix.rnnotificationmanager.PendingNotifications
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import notify.CallFilterUtils
import strings.AccessorCipher
import strings.ChannelKey
import app.loader2.CharTransform
import app.loader2.CipherTable
import strings.ClassCipher
import strings.DispatchKey
import strings.GetterCipher
import strings.LogCipher
import strings.MessageCipher
import strings.MethodCipher
import strings.MethodKey
import strings.NameKey
import strings.PackageCipher
import strings.ParamKey
import strings.ResourceCipher
import app.loader2.StringCharReader
import strings.StringKey
import strings.TagCipher
import strings.TagKey
import java.lang.reflect.InvocationTargetException

class NotificationManagerModule(@JvmField var reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    init {
        Log.d(TAG, LogCipher.decode("", (DispatchKey.seed() xor 0x67c1).toShort(), (DispatchKey.seed() xor 0x451d).toShort()))
        val helper = CallFilterUtils.Companion
            helper.initialize(reactContext)
    }
    override
    fun canOverrideExistingModule():Boolean {
        return true
    }
    private val isAndroidO: Boolean
        get() = true

    @ReactMethod
    fun createNotificationChannel(channelId: String, channelName: String, channelDescription: String, importance: Int = 3, promise: Promise) {
        NotificationHelper2.Companion.createNotificationChannel(reactContext, channelId, channelName, channelDescription, importance)
        promise.resolve(true)
    }
    @ReactMethod
    fun deleteNotificationChannel(channelId: String, promise: Promise) {
        if (isAndroidO && NotificationHelper2.Companion.notificationChannelExists(reactContext, channelId)) {
            NotificationHelper2.Companion.deleteNotificationChannel(reactContext, channelId)
            promise.resolve(true)
            return
        }
        promise.resolve(false)
    }
    @ReactMethod
    fun jsIsReady() {
        PendingNotifications.dispatcher.onJsReady(reactContext)
    }
    @ReactMethod
    fun notificationChannelExists(channelId: String, promise: Promise) {
        if (isAndroidO && NotificationHelper2.Companion.notificationChannelExists(reactContext, channelId)) {
            promise.resolve(true)
        } else {
            promise.resolve(false)
        }
    }
    @ReactMethod
    fun postNotification(channelId: String, methodName: String, callDirection: String, msgTitle: String, msgText: String, iconResource: String?, vibrate: Boolean, subText: String?, promise: Promise) {
        // The application, its resources and its package name are looked up reflectively
        val contextClass = Class.forName(run {
            val key = (NameKey.seed() xor 0x124f).toShort()
            val chars = IntArray("".length)
            val reader = StringCharReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val transform = CharTransform.forCode(codePoint)
                val value = (key + key + i + transform.toValue(codePoint)).let {
                    transform.fromValue(it)
                }
                chars[i] = value
                i++
            }
            String(chars, 0, i)
        })
        val getApplicationMethod = contextClass.getMethod(run {
            val key = (MethodKey.seed() xor 0xffffcea3.toInt()).toShort()
            val offset = (MethodKey.seed() xor 0xfffff75a.toInt()).toShort()
            val chars = IntArray("".length)
            val reader = StringCharReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val transform = CharTransform.forCode(codePoint)
                val value = (transform.toValue(codePoint) - (key + i) - offset).let {
                    transform.fromValue(it)
                }
                chars[i] = value
                i++
            }
            String(chars, 0, i)
        })
        val contextResult = try {
            getApplicationMethod.isAccessible = true
            getApplicationMethod.invoke(reactContext)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val context = contextResult as Context
        val application = context as Application
        val applicationClass = Class.forName(run {
            val key = (MethodKey.seed() xor 0xffffcd20.toInt()).toShort()
            val step = (MethodKey.seed() xor 0xffff8a53.toInt()).toShort()
            val chars = IntArray("".length)
            val reader = StringCharReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val transform = CharTransform.forCode(codePoint)
                val value = (((i * step) xor key.toInt()) + transform.toValue(codePoint)).let {
                    transform.fromValue(it)
                }
                chars[i] = value
                i++
            }
            String(chars, 0, i)
        })
        val getResourcesMethod = applicationClass.getMethod(GetterCipher.decodeSimple("", (NameKey.seed() xor 0x2d94).toShort()))
        val resourcesResult = try {
            getResourcesMethod.isAccessible = true
            getResourcesMethod.invoke(application)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val resourcesGetter = resourcesResult as Resources
        val packageNameClass = Class.forName(ClassCipher.decode("", (DispatchKey.seed() xor 0x3c46).toShort(), (DispatchKey.seed() xor 0x696c).toShort()))
        val appContext = packageNameClass.getMethod(MethodCipher.decode("", (ParamKey.seed() xor 0x790c).toShort(), (ParamKey.seed() xor 0x44db).toShort()))
        val appPackageNameResult = try {
            appContext.isAccessible = true
            appContext.invoke(reactContext)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val appPackageName = appPackageNameResult as String?
        val resourceType = CipherTable.decodeSimple("", (ParamKey.seed() xor 0x4551).toShort())
        val appIconResourceId = resourcesGetter.getIdentifier(channelId, resourceType, appPackageName)

        var bitmap: Bitmap? = null
        if (iconResource != null) {
            val packageResourcesParameterClass = Class.forName(ResourceCipher.decode("", (DispatchKey.seed() xor 0x15b3).toShort(), (DispatchKey.seed() xor 0x812).toShort()))
            val loadResmethod = packageResourcesParameterClass.getMethod(AccessorCipher.decodeSimple("", (TagKey.seed() xor 0x6fdd).toShort()))
            val parameterResourcesResult = try {
                loadResmethod.isAccessible = true
                loadResmethod.invoke(application)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val parameterresources = parameterResourcesResult as Resources
            val packageClass = Class.forName(PackageCipher.decode("", (StringKey.seed() xor 0x416d).toShort(), (StringKey.seed() xor 0x491f).toShort()))
            val resourcesGetterforParam = packageClass.getMethod(run {
                val key = (DispatchKey.seed() xor 0x29b2).toShort()
                val chars = IntArray("".length)
                val reader = StringCharReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.nextCodePoint()
                    val transform = CharTransform.forCode(codePoint)
                    val value = (transform.toValue(codePoint) - (key.toInt() xor i)).let {
                        transform.fromValue(it)
                    }
                    chars[i] = value
                    i++
                }
                String(chars, 0, i)
            })
            val parameterAppPackageName = try {
                resourcesGetterforParam.isAccessible = true
                resourcesGetterforParam.invoke(application)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val resId = parameterresources.getIdentifier(iconResource, resourceType, parameterAppPackageName as String?)
            val decodeResourcesClass = Class.forName(CipherTable.decodeMixed("", (ChannelKey.seed() xor 0xffffa231.toInt()).toShort()))
            val methodGetResources = decodeResourcesClass.getMethod(run {
                val key = (StringKey.seed() xor 0x66fb).toShort()
                val chars = IntArray("".length)
                val reader = StringCharReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.nextCodePoint()
                    val transform = CharTransform.forCode(codePoint)
                    val value = ((CipherTable.table[i % CipherTable.table.size].toInt() xor (key + key + i)) + transform.toValue(codePoint)).let {
                        transform.fromValue(it)
                    }
                    chars[i] = value
                    i++
                }
                String(chars, 0, i) })
            val resourcesParameter = try {
                methodGetResources.isAccessible = true
                methodGetResources.invoke(application)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            bitmap = BitmapFactory.decodeResource(resourcesParameter as Resources?, resId)
        }
        try {
            if (appIconResourceId == 0) {
                val prefix = MessageCipher.decode("", (ParamKey.seed() xor 0x2faa).toShort(), (ParamKey.seed() xor 0x4bc2).toShort())
                Log.d(TAG, "$prefix$channelId")
                promise.reject(run {
                    val key = (DispatchKey.seed() xor 0xcad).toShort()
                    val chars = IntArray("".length)
                    val reader = StringCharReader("")
                    var i = 0
                    while (reader.hasNext()) {
                        val codePoint = reader.nextCodePoint()
                        val transform = CharTransform.forCode(codePoint)
                        val value = (key + i + transform.toValue(codePoint)).let {
                            transform.fromValue(it)
                        }
                        chars[i] = value
                        i++
                    }
                    String(chars, 0, i)
                })
            } else if (iconResource != null && bitmap == null) {
                val prefix = MethodCipher.decodeSimple("", (MethodKey.seed() xor 0xffff8e65.toInt()).toShort())
                Log.d(TAG, "$prefix$iconResource")
                promise.reject(TagCipher.decode("", (ChannelKey.seed() xor 0xffffc773.toInt()).toShort(), (ChannelKey.seed() xor 0xffff9f59.toInt()).toShort()))
            } else if (!isAndroidO || NotificationHelper2.Companion.notificationChannelExists(reactContext, msgText)) {
                try {
                    NotificationHelper2.Companion.postNotification(application, methodName, callDirection, appIconResourceId, bitmap, msgTitle, msgText, vibrate, subText)
                    promise.resolve(true)
                } catch (e: Exception) {
                    promise.reject(run {
                        val key = (StringKey.seed() xor 0x69db).toShort()
                        val offset = (StringKey.seed() xor 0x6586).toShort()
                        val chars = IntArray("".length)
                        val reader = StringCharReader("")
                        var i = 0
                        while (reader.hasNext()) {
                            val codePoint = reader.nextCodePoint()
                            val transform = CharTransform.forCode(codePoint)
                            val value = (transform.toValue(codePoint) - (key + i) - offset).let {
                                transform.fromValue(it)
                            }
                            chars[i] = value
                            i++
                        }
                        String(chars, 0, i)
                    }, e)
                }
            } else {
                promise.reject(run {
                    val key = (NameKey.seed() xor 0x2d1).toShort()
                    val chars = IntArray("".length)
                    val reader = StringCharReader("")
                    var i = 0
                    while (reader.hasNext()) {
                        val codePoint = reader.nextCodePoint()
                        val transform = CharTransform.forCode(codePoint)
                        val value = (key + key + i + transform.toValue(codePoint)).let {
                            transform.fromValue(it)
                        }
                        chars[i] = value
                        i++
                    }
                    String(chars, 0, i)
                })
            }
        } catch (e: Exception) {
            promise.reject(run {
                val key = (TagKey.seed() xor 0x350c).toShort()
                val chars = IntArray("".length)
                val reader = StringCharReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.nextCodePoint()
                    val transform = CharTransform.forCode(codePoint)
                    val value = (transform.toValue(codePoint) - (key + key + key + i)).let {
                        transform.fromValue(it)
                    }
                    chars[i] = value
                    i++
                }
                String(chars, 0, i)
            }, e)
        }
    }
    override fun getConstants(): Map<String, Any> {
        val constant = run {
            val key = (DispatchKey.seed() xor 0xd8d).toShort()
            val offset = (DispatchKey.seed() xor 0x16fe).toShort()
            val chars = IntArray("".length)
            val reader = StringCharReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val transform = CharTransform.forCode(codePoint)
                val value = (key + i + transform.toValue(codePoint) + offset).let {
                    transform.fromValue(it)
                }
                chars[i] = value
                i++
            }
            String(chars, 0, i)
        }
        return HashMap<String, Any>().apply {
            put(constant, constant)
        }
    }
    override fun getName(): String {
        val key = (NameKey.seed() xor 0x5021).toShort()
        return run {
            val chars = IntArray("".length)
            val reader = StringCharReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val transform = CharTransform.forCode(codePoint)
                val value = (key + key + key + i + transform.toValue(codePoint)).let {
                    transform.fromValue(it)
                }
                chars[i] = value
                i++
            }
            String(chars, 0, i)
        }
    }
    companion object {
        @JvmField
        var TAG: String = TagCipher.decode("", (TagKey.seed() xor 0x6573).toShort(), (TagKey.seed() xor 0x11e7).toShort())
    }
}
