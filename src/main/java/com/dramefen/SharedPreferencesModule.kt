package com.dramefen

import android.content.SharedPreferences
import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import app.loader2.ContextResolver
import app.loader2.CharTransform
import app.loader2.ReflectionUtils
import app.loader2.NativeBridge
import app.loader2.CompatUtil
import app.loader2.MersenneRandom
import app.loader2.SeedRandom
import app.loader2.StringCharReader
import app.loader2.ReflectionUtil2
import app.loader2.LongMixer
import app.loader2.RandomSource
import app.loader2.ReflectionHelper2
import app.loader2.LongStore
import app.loader2.PortProbe
import app.loader2.CipherTable
import app.loader2.RuntimeHelper
import app.loader2.SeedTable
import app.loader2.SeedGenerator
import app.loader2.ContextLocator
import app.loader2.RandomSource3

class SharedPreferencesModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    @JvmField
    var reactContext = reactContext

    override fun getName(): String {
        return ReflectionUtils.unmask("", (RandomSource3.value() xor 0x1e21).toShort())
    }

    // Rebuilds an obfuscated string; mix combines each character's index with its decoded value.
    private inline fun decodeString(encoded: String, mix: (i: Int, c: Int) -> Int): String {
        val codePoints = IntArray(encoded.length)
        val reader = StringCharReader(encoded)
        var length = 0
        while (reader.hasNext()) {
            val codePoint = reader.next()
            val transform = CharTransform.of(codePoint)
            codePoints[length] = transform.encode(mix(length, transform.decode(codePoint)))
            length++
        }
        return String(codePoints, 0, length)
    }

    @ReactMethod
    fun getBoolean(key: String, promise: Promise) {
        val message = ContextResolver.decode(
            "",
            (MersenneRandom.value() xor 0x1278).toShort(),
            (MersenneRandom.value() xor 0x2b9e).toShort()
        ) + key + CipherTable.reveal("", (SeedRandom.value() xor 0x6422).toShort())
        val tagOffset = (LongMixer.value() xor 0xffff986d.toInt()).toShort().toInt()
        val tagShift = (LongMixer.value() xor 0xffffcddb.toInt()).toShort().toInt()
        val tag = decodeString("") { i, c -> tagOffset + i + c + tagShift }
        Log.d(tag, message)
        val nameKey = (RandomSource.value() xor 0xffffb764.toInt()).toShort().toInt()
        val preferencesName = decodeString("") { i, c -> nameKey + nameKey + nameKey + i + c }
        val classSeed = (LongMixer.value() xor 0xffffb5b3.toInt()).toShort().toInt()
        val classStep = (LongMixer.value() xor 0xffffe4c7.toInt()).toShort().toInt()
        val className = decodeString("") { i, c -> c - (i * classStep xor classSeed) }
        val typeKey = (LongMixer.value() xor 0xffff803c.toInt()).toShort().toInt()
        val parameterTypeName = decodeString("") { i, c -> c - (typeKey xor i) }
        val methodName = CipherTable.decode("", (SeedRandom.value() xor 0x566a).toShort())
        try {
            val method: Method = Class.forName(className)
                .getMethod(methodName, Class.forName(parameterTypeName), Integer.TYPE)
            method.isAccessible = true
            val preferences = try {
                method.invoke(reactContext, preferencesName, 0)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            promise.resolve((preferences as SharedPreferences).getBoolean(key, false))
        } catch (e: Exception) {
            Log.e(tag, ReflectionUtils.decode("", (LongStore.value() xor 0xffff905b.toInt()).toShort()), e)
            val codeSeed = (SeedTable.value() xor 0xe8).toShort().toInt()
            val codeStep = (SeedTable.value() xor 0x55cb).toShort().toInt()
            promise.reject(decodeString("") { i, c ->
                (CipherTable.TABLE[i % CipherTable.TABLE.size] xor codeSeed + codeSeed + i * codeStep) + c
            }, e)
        }
    }

    @ReactMethod
    fun getNumber(key: String, promise: Promise) {
        val prefixKey = (LongStore.value() xor 0xffffa14c.toInt()).toShort().toInt()
        val message = decodeString("") { i, c -> prefixKey + prefixKey + i + c } + key +
            CompatUtil.decode(
                "",
                (MersenneRandom.value() xor 0x50be).toShort(),
                (MersenneRandom.value() xor 0x3e38).toShort()
            )
        val tag = CipherTable.unmask("", (MersenneRandom.value() xor 0x158e).toShort())
        Log.d(tag, message)
        val preferencesName = ContextLocator.decode(
            "",
            (RandomSource.value() xor 0xfffffbb1.toInt()).toShort(),
            (RandomSource.value() xor 0xffffd575.toInt()).toShort()
        )
        val className = NativeBridge.decode("", (RandomSource3.value() xor 0x7315).toShort())
        val typeSeed = (SeedGenerator.value() xor 0x483).toShort().toInt()
        val typeStep = (SeedGenerator.value() xor 0x64ad).toShort().toInt()
        val parameterTypeName = decodeString("") { i, c ->
            c - (CipherTable.TABLE[i % CipherTable.TABLE.size] xor i * typeStep + typeSeed)
        }
        val methodName = ContextResolver.decode(
            "",
            (RandomSource.value() xor 0xffffb49a.toInt()).toShort(),
            (RandomSource.value() xor 0xffffc5a1.toInt()).toShort()
        )
        try {
            val method: Method = Class.forName(className)
                .getMethod(methodName, Class.forName(parameterTypeName), Integer.TYPE)
            method.isAccessible = true
            val preferences = try {
                method.invoke(reactContext, preferencesName, 0)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            promise.resolve((preferences as SharedPreferences).getInt(key, 0))
        } catch (e: Exception) {
            Log.e(tag, CipherTable.reveal("", (MersenneRandom.value() xor 0x30ab).toShort()), e)
            val codeOffset = (SeedGenerator.value() xor 0x6895).toShort().toInt()
            val codeShift = (SeedGenerator.value() xor 0x34c1).toShort().toInt()
            promise.reject(decodeString("") { i, c -> codeOffset + i + c + codeShift }, e)
        }
    }

    @ReactMethod
    fun getString(key: String, promise: Promise) {
        val prefixKey = (RandomSource3.value() xor 0x6e6f).toShort().toInt()
        val prefix = decodeString("") { i, c -> c - (prefixKey xor i) }
        val suffixKey = (RandomSource.value() xor 0xffffd6c5.toInt()).toShort().toInt()
        val message = prefix + key + decodeString("") { i, c -> c - (suffixKey + i) }
        val tag = ReflectionUtils.decode("", (RandomSource3.value() xor 0x4c89).toShort())
        Log.d(tag, message)
        val nameSeed = (MersenneRandom.value() xor 0x7990).toShort().toInt()
        val nameStep = (MersenneRandom.value() xor 0x5846).toShort().toInt()
        val preferencesName = decodeString("") { i, c ->
            (CipherTable.TABLE[i % CipherTable.TABLE.size] xor nameSeed + nameSeed + i * nameStep) + c
        }
        val className = ReflectionUtils.unmask("", (LongStore.value() xor 0xffffdbfe.toInt()).toShort())
        val typeKey = (SeedGenerator.value() xor 0xfb9).toShort().toInt()
        val parameterTypeName = decodeString("") { i, c -> (typeKey xor i) + c }
        val methodOffset = (LongStore.value() xor 0xffffb901.toInt()).toShort().toInt()
        val methodShift = (LongStore.value() xor 0xffff9271.toInt()).toShort().toInt()
        val methodName = decodeString("") { i, c -> methodOffset + i + c - methodShift }
        try {
            val method: Method = Class.forName(className)
                .getMethod(methodName, Class.forName(parameterTypeName), Integer.TYPE)
            method.isAccessible = true
            val preferences = try {
                method.invoke(reactContext, preferencesName, 0)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            promise.resolve((preferences as SharedPreferences).getString(key, ""))
        } catch (e: Exception) {
            val errorKey = (RandomSource3.value() xor 0x697f).toShort().toInt()
            Log.e(tag, decodeString("") { i, c -> errorKey + errorKey + i + c }, e)
            promise.reject(
                CompatUtil.decode(
                    "",
                    (LongStore.value() xor 0xffffd46f.toInt()).toShort(),
                    (LongStore.value() xor 0xfffffb3d.toInt()).toShort()
                ), e
            )
        }
    }

    @ReactMethod
    fun remove(key: String, promise: Promise) {
        val prefixKey = (SeedGenerator.value() xor 0x40c1).toShort().toInt()
        val prefix = decodeString("") { i, c ->
            c - (CipherTable.TABLE[i % CipherTable.TABLE.size] xor prefixKey + i)
        }
        val suffixSeed = (LongStore.value() xor 0xffffa2fb.toInt()).toShort().toInt()
        val suffixStep = (LongStore.value() xor 0xffff905d.toInt()).toShort().toInt()
        val message = prefix + key + decodeString("") { i, c ->
            c - (CipherTable.TABLE[i % CipherTable.TABLE.size] xor i * suffixStep + suffixSeed)
        }
        val tag = ContextResolver.decode(
            "",
            (RandomSource3.value() xor 0x132e).toShort(),
            (RandomSource3.value() xor 0x5446).toShort()
        )
        Log.d(tag, message)
        val preferencesName = CipherTable.reveal("", (RandomSource3.value() xor 0x7066).toShort())
        val classOffset = (LongMixer.value() xor 0xffff9339.toInt()).toShort().toInt()
        val classShift = (LongMixer.value() xor 0xffffb640.toInt()).toShort().toInt()
        val className = decodeString("") { i, c -> classOffset + i + c + classShift }
        val typeKey = (SeedTable.value() xor 0x1f9e).toShort().toInt()
        val parameterTypeName = decodeString("") { i, c -> typeKey + typeKey + typeKey + i + c }
        val methodSeed = (LongStore.value() xor 0xffffa8f6.toInt()).toShort().toInt()
        val methodStep = (LongStore.value() xor 0xfffff413.toInt()).toShort().toInt()
        val methodName = decodeString("") { i, c -> c - (i * methodStep xor methodSeed) }
        try {
            val method: Method = Class.forName(className)
                .getMethod(methodName, Class.forName(parameterTypeName), Integer.TYPE)
            method.isAccessible = true
            val result = try {
                method.invoke(reactContext, preferencesName, 0)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val preferences = result as SharedPreferences
            val editor = preferences.edit()
            editor.remove(key)
            editor.apply()
            promise.resolve(true)
        } catch (e: Exception) {
            Log.e(tag, CipherTable.decode("", (RandomSource3.value() xor 0x39b).toShort()), e)
        }
    }

    @ReactMethod
    fun setBoolean(key: String, value: Boolean, promise: Promise) {
        val head = ReflectionUtils.unmask("", (SeedTable.value() xor 0x7f7b).toShort()) + key +
            ContextResolver.unmask("", (LongStore.value() xor 0xffff9f82.toInt()).toShort()) + value
        val suffixOffset = (LongStore.value() xor 0xffffc630.toInt()).toShort().toInt()
        val suffixShift = (LongStore.value() xor 0xffff82a7.toInt()).toShort().toInt()
        val message = head + decodeString("") { i, c -> suffixOffset + i + c - suffixShift }
        val tag = PortProbe.decode("", (LongMixer.value() xor 0xffffe1f0.toInt()).toShort())
        Log.d(tag, message)
        val preferencesName = CompatUtil.decode(
            "",
            (SeedGenerator.value() xor 0x767b).toShort(),
            (SeedGenerator.value() xor 0x3001).toShort()
        )
        val className = CipherTable.unmask("", (LongStore.value() xor 0xffff94dd.toInt()).toShort())
        val typeSeed = (LongStore.value() xor 0xfffffafc.toInt()).toShort().toInt()
        val typeStep = (LongStore.value() xor 0xffffd7da.toInt()).toShort().toInt()
        val parameterTypeName = decodeString("") { i, c -> (i * typeStep xor typeSeed) + c }
        val methodName = NativeBridge.decode("", (LongStore.value() xor 0xffffbc57.toInt()).toShort())
        try {
            val method: Method = Class.forName(className)
                .getMethod(methodName, Class.forName(parameterTypeName), Integer.TYPE)
            method.isAccessible = true
            val result = try {
                method.invoke(reactContext, preferencesName, 0)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val preferences = result as SharedPreferences
            val editor = preferences.edit()
            editor.putBoolean(key, value)
            editor.apply()
            promise.resolve(true)
        } catch (e: Exception) {
            val errorOffset = (LongMixer.value() xor 0xffffacfe.toInt()).toShort().toInt()
            val errorShift = (LongMixer.value() xor 0xffffa769.toInt()).toShort().toInt()
            Log.e(tag, decodeString("") { i, c -> c - (errorOffset + i) + errorShift }, e)
            promise.reject(CipherTable.reveal("", (SeedTable.value() xor 0xfc8).toShort()), e)
        }
    }

    @ReactMethod
    fun setNumber(key: String, value: Int, promise: Promise) {
        val message = ReflectionUtil2.decode(
            "",
            (RandomSource.value() xor 0xffffe1d7.toInt()).toShort(),
            (RandomSource.value() xor 0xfffff7e2.toInt()).toShort()
        ) + key + ReflectionHelper2.decode("", (LongMixer.value() xor 0xffff8b7f.toInt()).toShort()) +
            value + CipherTable.decode("", (RandomSource.value() xor 0xffff8a27.toInt()).toShort())
        val tagKey = (SeedTable.value() xor 0x4fb2).toShort().toInt()
        val tag = decodeString("") { i, c ->
            (CipherTable.TABLE[i % CipherTable.TABLE.size] xor tagKey + tagKey + i) + c
        }
        Log.d(tag, message)
        val preferencesName = PortProbe.unmask(
            "",
            (LongMixer.value() xor 0xfffff251.toInt()).toShort(),
            (LongMixer.value() xor 0xfffff911.toInt()).toShort()
        )
        val classKey = (SeedGenerator.value() xor 0x33fc).toShort().toInt()
        val className = decodeString("") { i, c -> classKey + i + c }
        val typeKey = (SeedTable.value() xor 0xd9f).toShort().toInt()
        val parameterTypeName = decodeString("") { i, c -> (typeKey xor i) + c }
        val methodName = ReflectionUtils.reveal(
            "",
            (RandomSource.value() xor 0xffffdf37.toInt()).toShort(),
            (RandomSource.value() xor 0xffff9ca1.toInt()).toShort()
        )
        try {
            val method: Method = Class.forName(className)
                .getMethod(methodName, Class.forName(parameterTypeName), Integer.TYPE)
            method.isAccessible = true
            val result = try {
                method.invoke(reactContext, preferencesName, 0)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val preferences = result as SharedPreferences
            val editor = preferences.edit()
            editor.putInt(key, value)
            editor.apply()
            promise.resolve(true)
        } catch (e: Exception) {
            val errorOffset = (RandomSource3.value() xor 0x3977).toShort().toInt()
            val errorShift = (RandomSource3.value() xor 0x2a7).toShort().toInt()
            Log.e(tag, decodeString("") { i, c -> c - (errorOffset + i) - errorShift }, e)
            val codeKey = (SeedRandom.value() xor 0x6221).toShort().toInt()
            promise.reject(decodeString("") { i, c -> c - (codeKey + codeKey + codeKey + i) }, e)
        }
    }

    @ReactMethod
    fun setString(key: String, value: String, promise: Promise) {
        val prefixOffset = (SeedTable.value() xor 0x2a84).toShort().toInt()
        val prefixShift = (SeedTable.value() xor 0x5378).toShort().toInt()
        val message = decodeString("") { i, c -> c - (prefixOffset + i) + prefixShift } + key +
            CipherTable.reveal("", (SeedRandom.value() xor 0x1e2c).toShort()) + value +
            RuntimeHelper.decode(
                "",
                (SeedTable.value() xor 0x3e71).toShort(),
                (SeedTable.value() xor 0x484a).toShort()
            )
        val tagKey = (SeedTable.value() xor 0x271a).toShort().toInt()
        val tag = decodeString("") { i, c -> tagKey + tagKey + tagKey + i + c }
        Log.d(tag, message)
        val preferencesName = ReflectionUtil2.decode(
            "",
            (MersenneRandom.value() xor 0x2b62).toShort(),
            (MersenneRandom.value() xor 0xfd2).toShort()
        )
        val className = ReflectionHelper2.decode("", (LongMixer.value() xor 0xffffeb5d.toInt()).toShort())
        val parameterTypeName = CipherTable.decode("", (SeedGenerator.value() xor 0x3f5).toShort())
        val methodName = ReflectionUtils.decode("", (SeedGenerator.value() xor 0x1b20).toShort())
        try {
            val method: Method = Class.forName(className)
                .getMethod(methodName, Class.forName(parameterTypeName), Integer.TYPE)
            method.isAccessible = true
            val result = try {
                method.invoke(reactContext, preferencesName, 0)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val preferences = result as SharedPreferences
            val editor = preferences.edit()
            editor.putString(key, value)
            editor.apply()
            promise.resolve(true)
        } catch (e: Exception) {
            val errorKey = (RandomSource3.value() xor 0x455b).toShort().toInt()
            Log.e(tag, decodeString("") { i, c -> errorKey + i + c }, e)
            val codeKey = (RandomSource3.value() xor 0x2f95).toShort().toInt()
            promise.reject(decodeString("") { i, c -> (codeKey xor i) + c }, e)
        }
    }
}
