package com.talmelix.callfilter

import T8.C_2
import T8.E_2
import T8.G_2
import T8.H_2
import T8.I_2
import T8.y_2
import android.content.Context
import app.log3.AppLogger
import app.log3.Setting
import app.util3.DeviceIdProvider
import app.encoding3.d_2
import app.loader2.ContextResolver
import app.loader2.CharTransform
import app.loader2.ReflectionUtils
import app.loader2.NativeBridge
import app.loader2.MersenneRandom
import app.loader2.SeedRandom
import app.loader2.StringCharReader
import app.loader2.ReflectionUtil2
import app.loader2.LongMixer
import app.loader2.RandomSource
import app.loader2.ReflectionHelper2
import app.loader2.LongStore
import app.loader2.ReflectiveLoader3
import app.loader2.PortProbe
import app.loader2.CipherTable
import app.loader2.SeedTable
import app.loader2.SeedGenerator
import app.loader2.ContextLocator
import app.loader2.RandomSource3

class CallFilterRequest (private val context : Context) {

    private fun copyParams(params: Map<String,String>? ): MutableMap<String,String> {
        val accountId = DeviceIdProvider.getDeviceId(context)
        val storedString = PreferenceReader.getStoredString(context)
        val allParams = mutableMapOf<String,String>()
        allParams[ContextResolver.decode("", (RandomSource.getSeedInt() xor 0xffff928b.toInt()).toShort(),
            (RandomSource.getSeedInt() xor 0xffffbb51.toInt()).toShort())] = accountId
        allParams[CipherTable.decodeShifted("", (LongMixer.getIntValue() xor 0xffff8743.toInt()).toShort())] = DeviceIdProvider.getOsVersion()
        val appVersion = DeviceIdProvider.getAppVersion(context)
        allParams[run {
            val shift = (MersenneRandom.nextRandomInt() xor 0x6144).toShort().toInt()
            val offset = (MersenneRandom.nextRandomInt() xor 0x3c69).toShort().toInt()
            decodeCodePoints("") { value, index -> shift + index + value + offset }
        }] = appVersion
        val packageName = DeviceIdProvider.getPackageName(context)
        allParams[run {
            val shift = (SeedTable.seedHash() xor 0x7446).toShort().toInt()
            decodeCodePoints("") { value, index -> shift + shift + shift + index + value }
        }] = packageName
        val networkOperator = DeviceIdProvider.getNetworkOperator(context)
        allParams[ReflectionUtil2.decodeString("", (SeedRandom.nextInt2() xor 0x35b1).toShort(), (SeedRandom.nextInt2() xor 0x7e53).toShort())] = networkOperator
        val simOperator = DeviceIdProvider.getSimOperator(context)
        allParams[ReflectionHelper2.decodeString("", (RandomSource.getSeedInt() xor 0xfffff761.toInt()).toShort())] = simOperator
        val storedValue = MmkvStore.instance.getString(CipherTable.decodeXor("", (RandomSource3.secureInt() xor 0x770a).toShort())) ?: ""
        allParams[run {
            val shift = (SeedTable.seedHash() xor 0x2c55).toShort().toInt()
            decodeCodePoints("") { value, index ->
                (CipherTable.keys[index % CipherTable.keys.size] xor (shift + shift + index)) + value
            }
        }] = storedValue
        allParams[PortProbe.decodeSimple("", (MersenneRandom.nextRandomInt() xor 0x536e).toShort(),
            (MersenneRandom.nextRandomInt() xor 0x396b).toShort())] = run {
            val shift = (SeedGenerator.nextInt() xor 0x6fb7).toShort().toInt()
            decodeCodePoints("") { value, index -> shift + index + value }
        }
        allParams[ContextResolver.xorDecode("", (LongMixer.getIntValue() xor 0xffffb47a.toInt()).toShort())] = DeviceIdProvider.getDeviceModel()
        allParams[ReflectionUtils.decode("", (SeedTable.seedHash() xor 0x28e8).toShort(), (SeedTable.seedHash() xor 0x714c).toShort())] = PortProbe.hexStrToBytes("", (SeedRandom.nextInt2() xor 0x4d72).toShort())

        if (params!= null) {
            for ((key,value )in params) {
                allParams[key]= value
            }
        }

        val length = storedString.length
        val optionalKey = run {
            val shift = (MersenneRandom.nextRandomInt() xor 0x1aee).toShort().toInt()
            val offset = (MersenneRandom.nextRandomInt() xor 0xa7b).toShort().toInt()
            decodeCodePoints("") { value, index -> value - (shift + index) - offset }
        }
        // The optional entry is only kept for a non-empty stored string when neither of the two entries is present.
        if (length > 0) {
            val shift = (RandomSource3.secureInt() xor 0x79e4).toShort().toInt()
            if (allParams[decodeCodePoints("") { value, index -> value - (shift + shift + shift + index) }] == null &&
                allParams[ContextLocator.decode("", (LongMixer.getIntValue() xor 0xffffbbb9.toInt()).toShort(),
                    (LongMixer.getIntValue() xor 0xffffdb17.toInt()).toShort())] == null) {
                val prefixShift = (SeedGenerator.nextInt() xor 0x3a5b).toShort().toInt()
                allParams[optionalKey] = decodeCodePoints("") { value, index ->
                    value - (CipherTable.keys[index % CipherTable.keys.size] xor (prefixShift + index))
                } + storedString
                return allParams
            }
        }
        allParams.remove(optionalKey)
        return allParams
    }

    private fun toHttpUrl(value : String ? ) : H_2 {
        val byteArray = value?.toByteArray(d_2.b)?:ByteArray(0)
        return H_2.a.f(byteArray, contentType, 0,byteArray.size)
    }
    private fun readResponse(response: I_2,isRetry:Boolean): Setting {
        val body = response.C()
        val message = body.N()
        body.close()
        val responsePrefix = run {
            val shift = (SeedRandom.nextInt2() xor 0x5c75).toShort().toInt()
            val offset = (SeedRandom.nextInt2() xor 0x6460).toShort().toInt()
            decodeCodePoints("") { value, index -> value - (shift + index) + offset }
        }
        val logText = "${responsePrefix}${response}${CipherTable.decodeShifted("", (LongStore.getCachedInt() xor 0xffff8d22.toInt()).toShort())}${message}"
        val tag = run {
            val shift = (MersenneRandom.nextRandomInt() xor 0x5e11).toShort().toInt()
            val offset = (MersenneRandom.nextRandomInt() xor 0x2e7b).toShort().toInt()
            decodeCodePoints("") { value, index -> shift + index + value + offset }
        }
        AppLogger.debug(tag, logText)
        if (!response.z0() && (!isRetry || response.S() != 401)) {
            val url = response.R0().o()
            val urlText = "${run {
                val shift = (LongMixer.getIntValue() xor 0xffffaba9.toInt()).toShort().toInt()
                decodeCodePoints("") { value, index -> shift + shift + shift + index + value }
            }}${url}"
            val code = response.S()
            val statusMessage = response.A0()
            val codePrefix = run {
                val shift = (SeedGenerator.nextInt() xor 0x3e3d).toShort().toInt()
                val factor = (SeedGenerator.nextInt() xor 0x61eb).toShort().toInt()
                decodeCodePoints("") { value, index -> value - ((index * factor) xor shift) }
            }
            val messagePrefix = run {
                val shift = (RandomSource3.secureInt() xor 0xf66).toShort().toInt()
                decodeCodePoints("") { value, index -> value - (shift xor index) }
            }
            AppLogger.errorWithException(tag, urlText,
                Exception("${codePrefix}${code}${messagePrefix}${statusMessage}"))
        }

        return Setting(success =response.z0() ,
            data=message,
            code=response.S(),
            msg=response.A0())
    }

    private fun performRequest(
        type: String,
        url: String,
        header: String?,
        params: MutableMap<String, String>?
    ): Setting {
        val typePrefix = CipherTable.decodeXor("", (MersenneRandom.nextRandomInt() xor 0x6ac9).toShort())
        val urlPrefix = run {
            val shift = (LongMixer.getIntValue() xor 0xffff8bfc.toInt()).toShort().toInt()
            decodeCodePoints("") { value, index ->
                (CipherTable.keys[index % CipherTable.keys.size] xor (shift + shift + index)) + value
            }
        }
        val headerPrefix = PortProbe.decodeSimple("", (MersenneRandom.nextRandomInt() xor 0x41dc).toShort(),
            (MersenneRandom.nextRandomInt() xor 0x39f8).toShort())
        val paramsPrefix = run {
            val shift = (MersenneRandom.nextRandomInt() xor 0x5c67).toShort().toInt()
            decodeCodePoints("") { value, index -> shift + index + value }
        }
        val logText = "$typePrefix$type$urlPrefix$url$headerPrefix$header$paramsPrefix$params"
        val tag = ContextResolver.xorDecode("", (LongStore.getCachedInt() xor 0xffffd1d1.toInt()).toShort())
        AppLogger.debug(tag, logText)
        val allParams = copyParams(params)

        val headers = y_2.a_2().apply {
            allParams.forEach { (key, value) ->
                d(key, value)
            }
        }.e()


        val request = G_2.a_2().apply {
            w(url)
            o(headers)
            when (type) {
                run {
                    val shift = (MersenneRandom.nextRandomInt() xor 0x76d9).toShort().toInt()
                    val offset = (MersenneRandom.nextRandomInt() xor 0x7562).toShort().toInt()
                    decodeCodePoints("") { value, index -> value - (shift + index) - offset }
                } -> r(toHttpUrl(header) )
                ReflectionUtils.decode("", (SeedTable.seedHash() xor 0x137a).toShort(), (SeedTable.seedHash() xor 0x560c).toShort()) -> f( toHttpUrl(header))
                PortProbe.hexStrToBytes("", (SeedTable.seedHash() xor 0x1870).toShort()) -> q( toHttpUrl(header))
                else -> g()
            }
        }.b()


        val requestPrefix = run {
            val shift = (SeedGenerator.nextInt() xor 0x3f27).toShort().toInt()
            decodeCodePoints("") { value, index -> value - (shift + shift + shift + index) }
        }
        AppLogger.logWarning(tag, "${requestPrefix}${request}")

        val isRetry = headers.d(run {
            val shift = (SeedTable.seedHash() xor 0x4b33).toShort().toInt()
            val factor = (SeedTable.seedHash() xor 0x1968).toShort().toInt()
            decodeCodePoints("") { value, index -> ((index * factor) xor shift) + value }
        })?.isNotEmpty() == true
        val client = E_2()
        try {
            val result = readResponse(
                client.a(request).d(),isRetry)
            return result
        } catch (e: Exception) {
            val requestUrl = request.o()
            AppLogger.errorWithException(tag,
                "${NativeBridge.decode("", (SeedTable.seedHash() xor 0x4a13).toShort())}${requestUrl}",e)
            return Setting(success = false, data = null, code = 400, msg = ReflectiveLoader3.decode("", (RandomSource.getSeedInt() xor 0xffffb549.toInt()).toShort(),
                (RandomSource.getSeedInt() xor 0xfffffdac.toInt()).toShort()))
        }

    }



    fun request(
        type: String,
        url: String,
        header:String?,
        params: MutableMap<String, String>?
    ): Setting {

        return   performRequest(type,url,header,params)
    }

    companion object {
        @JvmField
        val contentType: C_2

        init {
            val shift = (RandomSource3.secureInt() xor 0x17b9).toShort().toInt()
            contentType = C_2.e.b(decodeCodePoints("") { value, index ->
                value - (CipherTable.keys[index % CipherTable.keys.size] xor (shift + index))
            })
        }
    }
}

// Rebuilds a string code point by code point, mapping each decoded value through the given function.
private fun decodeCodePoints(encoded: String, transform: (Int, Int) -> Int): String {
    val codePoints = IntArray(encoded.length)
    val reader = StringCharReader(encoded)
    var index = 0
    while (reader.hasNext()) {
        val codePoint = reader.nextCodePoint()
        val charTransform = CharTransform.forCodePoint(codePoint)
        codePoints[index] = charTransform.encode(transform(charTransform.decode(codePoint), index))
        index++
    }
    return String(codePoints, 0, index)
}
