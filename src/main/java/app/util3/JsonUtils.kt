package app.util3

import app.log3.AppLogger
import app.loader2.CharCursor
import app.loader2.CharTransform
import app.loader2.CompatUtil
import app.loader2.ContextResolver
import app.loader2.LongMixer
import app.loader2.LongStore
import app.loader2.PortProbe
import app.loader2.RandomSource
import app.loader2.RandomSource3
import app.loader2.ReflectionHelper2
import app.loader2.ReflectionUtil2
import app.loader2.ReflectionUtils
import app.loader2.SeedGenerator
import app.loader2.SeedRandom
import app.loader2.SeedTable
import org.json.JSONException
import org.json.JSONObject

/*
 * JSON 工具函数
 */

/**
 * 按正则替换 JSON 文本
 * @param payload JSON 对象
 * @return 替换后的文本，payload 为 null 时返回 null
 */
fun signJson(payload: JSONObject?): String? {
    if (payload == null) return null
    val text = payload.toString()
    val patternKey = (RandomSource.getSeedInt() xor 0xFFFFB14E.toInt()).toShort()
    val patternChars = IntArray("".length)
    val patternCursor = CharCursor("")
    var patternIndex = 0
    while (patternCursor.hasNext()) {
        val codePoint = patternCursor.nextCodePoint()
        val transform = CharTransform.of(codePoint)
        patternChars[patternIndex] = transform.encode(
            (patternKey.toInt() xor patternIndex) + transform.decode(codePoint)
        )
        patternIndex++
    }
    val pattern = Regex(String(patternChars, 0, patternIndex))
    val replacementFirst = (SeedRandom.nextInt2() xor 0x41FF).toShort()
    val replacementSecond = (SeedRandom.nextInt2() xor 0x4BC5).toShort()
    val replacementChars = IntArray("".length)
    val replacementCursor = CharCursor("")
    var replacementIndex = 0
    while (replacementCursor.hasNext()) {
        val codePoint = replacementCursor.nextCodePoint()
        val transform = CharTransform.of(codePoint)
        replacementChars[replacementIndex] = transform.encode(
            replacementFirst + replacementIndex + transform.decode(codePoint) - replacementSecond
        )
        replacementIndex++
    }
    return pattern.replace(text, String(replacementChars, 0, replacementIndex))
}

/**
 * 解析 JSON 字符串，失败时返回 null
 * @param json JSON 字符串
 * @return JSONObject？
 */
fun parseJsonObject(json: String): JSONObject? {
    return try {
        JSONObject(json)
    } catch (e: JSONException) {
        AppLogger.debug(
            ReflectionUtils.decodeTag(
                "",
                (LongMixer.getIntValue() xor 0xFFFF8C99.toInt()).toShort()
            ),
            PortProbe.decodeWithKey(
                "",
                (SeedTable.seedHash() xor 0x0000098B.toInt()).toShort(),
                (SeedTable.seedHash() xor 0x00005E7A.toInt()).toShort()
            )
        )
        null
    }
}

/**
 * 字符串值（缺失或出错返回空字符串）
 * @param jsonObject JSON 对象
 * @param key 键名
 * @return 值
 */
fun optString(jsonObject: JSONObject, key: String): String {
    return try {
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            jsonObject.getString(key)
        } else {
            ""
        }
    } catch (e: JSONException) {
        val message = ContextResolver.decodeRange(
            "",
            (SeedTable.seedHash() xor 0x000066F4.toInt()).toShort(),
            (SeedTable.seedHash() xor 0x00005BDF.toInt()).toShort()
        ) + key
        val tagKey = (LongStore.getCachedInt() xor 0xFFFFAA58.toInt()).toShort()
        val tagChars = IntArray("".length)
        val tagCursor = CharCursor("")
        var tagIndex = 0
        while (tagCursor.hasNext()) {
            val codePoint = tagCursor.nextCodePoint()
            val transform = CharTransform.of(codePoint)
            tagChars[tagIndex] = transform.encode(transform.decode(codePoint) - (tagKey + tagKey + tagIndex))
            tagIndex++
        }
        AppLogger.errorWithException(String(tagChars, 0, tagIndex), message, e)
        ""
    }
}

/**
 * 整型值（缺失返回 null）
 * @param jsonObject JSON 对象
 * @param key 键名
 * @return 值
 */
fun optInt(jsonObject: JSONObject, key: String): Int? {
    return try {
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            jsonObject.getInt(key)
        } else {
            null
        }
    } catch (e: JSONException) {
        val message = CompatUtil.decodeSpan(
            "",
            (RandomSource.getSeedInt() xor 0xFFFFB1F6.toInt()).toShort(),
            (RandomSource.getSeedInt() xor 0xFFFFB71C.toInt()).toShort()
        ) + key
        val tagKey = (SeedGenerator.nextInt() xor 0x4959).toShort()
        val tagChars = IntArray("".length)
        val tagCursor = CharCursor("")
        var tagIndex = 0
        while (tagCursor.hasNext()) {
            val codePoint = tagCursor.nextCodePoint()
            val transform = CharTransform.of(codePoint)
            tagChars[tagIndex] = transform.encode(
                transform.decode(codePoint) - (tagKey + tagKey + tagKey + tagIndex)
            )
            tagIndex++
        }
        AppLogger.errorWithException(String(tagChars, 0, tagIndex), message, e)
        null
    }
}

/**
 * 字符串（为 null 返回 null）
 * @param jsonObject JSON 对象
 * @param key 键名
 * @return 值
 */
fun optStringOrNull(jsonObject: JSONObject, key: String): String? {
    return try {
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            jsonObject.getString(key)
        } else {
            null
        }
    } catch (e: JSONException) {
        val message = ReflectionUtil2.decodeString(
            "",
            (SeedTable.seedHash() xor 0x000005BD.toInt()).toShort(),
            (SeedTable.seedHash() xor 0x000044B4.toInt()).toShort()
        ) + key
        AppLogger.errorWithException(ReflectionHelper2.decodeLiteral(
            "",
            (RandomSource3.secureInt() xor 0x00003634.toInt()).toShort()
        ), message, e)
        null
    }
}
