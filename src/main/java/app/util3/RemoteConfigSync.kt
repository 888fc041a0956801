package app.util3

import android.content.Context
import com.talmelix.callfilter.AppEnvironment
import com.talmelix.callfilter.DigestSync
import com.talmelix.callfilter.DigestSyncScheduler
import com.talmelix.callfilter.MainApplication
import com.talmelix.callfilter.MmkvStorage
import com.talmelix.callfilter.callstatmanager.CallStatsManager
import com.talmelix.callfilter.utils.DigestPayload
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import logging.AppLog
import app.loader2._u1abfu863
import app.loader2._u1ac3
import app.loader2._u1ac5u863
import app.loader2._u1acau863
import app.loader2._u1aceu863
import app.loader2._u1ad1_
import app.loader2._u1ad3__2
import app.loader2._u1ad3u867
import app.loader2._u1ad4u870
import app.loader2._u1ad5u867
import app.loader2._u1ad8u863
import app.loader2._u1ad9u867
import app.loader2._u863
import app.loader2._u863_2
import app.loader2.u861u863
import app.loader2.u862_
import app.loader2.u865
import app.loader2.u866__2
import app.loader2.u868u863
import app.loader2.u870u867

/**
 * Fetches Firebase Remote Config and applies the digest payload it carries.
 */
class RemoteConfigSync {

    /* ───────────────────────── companion helpers ───────────────────────── */
    companion object {

        /** Default remote config values. */
        @JvmField
        val defaults: Map<String, Any> = mapOf(
            u861u863.___21("", (u870u867.___18() xor 0x453).toShort(), (u870u867.___18() xor 0x3a47).toShort()) to 300000,
            _u1ac5u863.`ࡰ`("", (_u1ad9u867.___18() xor 0xffffd0ce.toInt()).toShort()) to 3,
            run {
                val seed = (u870u867.___18() xor 0x5432).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`((seed.toInt() xor count) + glyph.`_᫝__4`(point))
                    count++
                }
                String(codes, 0, count)
            } to 21600000,
            run {
                val seedA = (_u1ad9u867.___18() xor 0xffff83d2.toInt()).toShort()
                val seedB = (_u1ad9u867.___18() xor 0xffff899b.toInt()).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(seedA + count + glyph.`_᫝__4`(point) - seedB)
                    count++
                }
                String(codes, 0, count)
            } to 15,
            run {
                val seed = (u870u867.___18() xor 0x3893).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(seed + seed + count + glyph.`_᫝__4`(point))
                    count++
                }
                String(codes, 0, count)
            } to false,
            run {
                val seedA = (_u1ad3__2.___18() xor 0xe13).toShort()
                val seedB = (_u1ad3__2.___18() xor 0x68bf).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(point) - (seedA + count) - seedB)
                    count++
                }
                String(codes, 0, count)
            } to 2L,
            run {
                val seed = (u865.___18() xor 0x2def).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(point) - (seed + seed + seed + count))
                    count++
                }
                String(codes, 0, count)
            } to 0L,
            run {
                val seedA = (_u1ad4u870.___18() xor 0xffffdd8d.toInt()).toShort()
                val seedB = (_u1ad4u870.___18() xor 0xffffbc25.toInt()).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(((count * seedB) xor seedA.toInt()) + glyph.`_᫝__4`(point))
                    count++
                }
                String(codes, 0, count)
            } to 86400000L,
            run {
                val seed = (u870u867.___18() xor 0x60b5).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(
                        glyph.`_᫝__4`(point) - (u862_.___18[count % u862_.___18.size].toInt() xor (seed + count))
                    )
                    count++
                }
                String(codes, 0, count)
            } to 86400000L,
            run {
                val seedA = (u870u867.___18() xor 0x76c6).toShort()
                val seedB = (u870u867.___18() xor 0x65a7).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(
                        glyph.`_᫝__4`(point) - (u862_.___18[count % u862_.___18.size].toInt() xor (count * seedB + seedA))
                    )
                    count++
                }
                String(codes, 0, count)
            } to 0L,
            run {
                val seedA = (_u1ad4u870.___18() xor 0xffffa360.toInt()).toShort()
                val seedB = (_u1ad4u870.___18() xor 0xffff9ab2.toInt()).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(point) - (seedA + count) + seedB)
                    count++
                }
                String(codes, 0, count)
            } to 604800000L,
            run {
                val seed = (_u1ad4u870.___18() xor 0xffffab54.toInt()).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(point) - (seed + seed + count))
                    count++
                }
                String(codes, 0, count)
            } to 0L,
            run {
                val seedA = (_u1ad1_.___18() xor 0x227b).toShort()
                val seedB = (_u1ad1_.___18() xor 0x4e13).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(seedA + count + glyph.`_᫝__4`(point) + seedB)
                    count++
                }
                String(codes, 0, count)
            } to run {
                val seed = (u865.___18() xor 0x7b94).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(seed + seed + seed + count + glyph.`_᫝__4`(point))
                    count++
                }
                String(codes, 0, count)
            },
            run {
                val seedA = (_u1ad5u867.___18() xor 0xffff9508.toInt()).toShort()
                val seedB = (_u1ad5u867.___18() xor 0xffff9dd3.toInt()).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(point) - ((count * seedB) xor seedA.toInt()))
                    count++
                }
                String(codes, 0, count)
            } to 864000L,
            run {
                val seed = (_u1ad3__2.___18() xor 0xc38).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(point) - (seed.toInt() xor count))
                    count++
                }
                String(codes, 0, count)
            } to 0L,
            u862_.___18("", (u866__2.___18() xor 0x1d8a).toShort()) to 1L,
            run {
                val seed = (u866__2.___18() xor 0x294d).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    val shift = glyph.`_᫝__4`(point)
                    codes[count] = glyph.`_᫏__4`(
                        (u862_.___18[count % u862_.___18.size].toInt() xor (seed + seed + count)) + shift
                    )
                    count++
                }
                String(codes, 0, count)
            } to 604800000L
        )

        /** Returns all remote config values as a WritableMap of strings. */
        fun getAllAsMap(): WritableMap {
            val w = Arguments.createMap()
            Firebase.remoteConfig.all.forEach { (key, v) ->
                val value = v.asString()
                val message = run {
                    val seed = (u870u867.___18() xor 0x7c80).toShort()
                    val codes = IntArray("".length)
                    val reader = _u1ad3u867("")
                    var count = 0
                    while (reader.`_᫕__10`()) {
                        val point = reader.`_᫉__4`()
                        val glyph = _u1ac3.`ࡧ`(point)
                        codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(point) - (seed + seed + seed + count))
                        count++
                    }
                    String(codes, 0, count)
                } + key + u868u863.`_᫅`(
                    "",
                    (_u1ad3__2.___18() xor 0x526a).toShort(),
                    (_u1ad3__2.___18() xor 0x4131).toShort()
                ) + value
                val tag = run {
                    val seed = (_u1ad4u870.___18() xor 0xffffce2e.toInt()).toShort()
                    val codes = IntArray("".length)
                    val reader = _u1ad3u867("")
                    var count = 0
                    while (reader.`_᫕__10`()) {
                        val point = reader.`_᫉__4`()
                        val glyph = _u1ac3.`ࡧ`(point)
                        codes[count] = glyph.`_᫏__4`(
                            glyph.`_᫝__4`(point) - (u862_.___18[count % u862_.___18.size].toInt() xor (seed + count))
                        )
                        count++
                    }
                    String(codes, 0, count)
                }
                AppLog.debug(tag, message)
                w.putString(key, v.asString())
            }
            return w
        }

        /** Returns the remote config value as a string, or null if it can't be read. */
        fun getString(key: String): String? = try {
            Firebase.remoteConfig.getValue(key).asString()
        } catch (e: Exception) {
            null
        }


        /** Returns the remote config value as a long, or null if it can't be read. */
        fun getLong(key: String): Long? = try {
            val value = Firebase.remoteConfig.getValue(key)
            value.asLong()
        } catch (e: Exception) {
            null
        }

        /**
         * Applies the digest payload from remote config: stores it when it changed and is still
         * valid, otherwise clears the stored values.
         */
        private fun processDigest(context: Context) {
            val tag = run {
                val seedA = (_u1ad5u867.___18() xor 0xffffed74.toInt()).toShort()
                val seedB = (_u1ad5u867.___18() xor 0xffffd0c6.toInt()).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(seedA + count + glyph.`_᫝__4`(point) + seedB)
                    count++
                }
                String(codes, 0, count)
            }
            val digestJson = getString(_u863.`_ᫌ`("", (_u1ad1_.___18() xor 0x25d).toShort()))
            val mmkv = MmkvStorage.instance()
            val activeKey = run {
                val seedA = (u866__2.___18() xor 0x77e9).toShort()
                val seedB = (u866__2.___18() xor 0xbfd).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(point) - ((count * seedB) xor seedA.toInt()))
                    count++
                }
                String(codes, 0, count)
            }
            val expiryKey = _u1ad8u863.`_᫔`("", (u870u867.___18() xor 0x66a).toShort())
            val digestKey = run {
                val seed = (u865.___18() xor 0x4387).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(point) - (seed + count))
                    count++
                }
                String(codes, 0, count)
            }
            if (!digestJson.isNullOrEmpty()) {
                try {
                    val payload = appJson().decodeFromString(DigestPayload.serializer(), digestJson)
                    val storedDigest = mmkv.decodeString(digestKey)
                    val expiresAt = payload.expiresAt
                    val pattern = run {
                        val seed = (_u1ad3__2.___18() xor 0x6d68).toShort()
                        val codes = IntArray("".length)
                        val reader = _u1ad3u867("")
                        var count = 0
                        while (reader.`_᫕__10`()) {
                            val point = reader.`_᫉__4`()
                            val glyph = _u1ac3.`ࡧ`(point)
                            val shift = glyph.`_᫝__4`(point)
                            codes[count] = glyph.`_᫏__4`(
                                (u862_.___18[count % u862_.___18.size].toInt() xor (seed + seed + count)) + shift
                            )
                            count++
                        }
                        String(codes, 0, count)
                    }
                    val expiry = LocalDateTime.parse(expiresAt, DateTimeFormatter.ofPattern(pattern))
                    val now = LocalDateTime.now()
                    val digest = payload.digest
                    AppLog.debug(
                        tag,
                        u861u863.___21("", (u866__2.___18() xor 0x6aa7).toShort(), (u866__2.___18() xor 0x32a8).toShort()) +
                            storedDigest +
                            _u1ac5u863.`ࡰ`("", (u865.___18() xor 0x1d3e).toShort()) +
                            digest
                    )
                    if (storedDigest != payload.digest) {
                        val newDigest = payload.digest
                        val newExpiry = payload.expiresAt
                        AppLog.debug(
                            tag,
                            _u1abfu863.`ࡳ`("", (u865.___18() xor 0x73f8).toShort()) + newDigest + run {
                                val seedA = (u865.___18() xor 0x1ee9).toShort()
                                val seedB = (u865.___18() xor 0x50a2).toShort()
                                val codes = IntArray("".length)
                                val reader = _u1ad3u867("")
                                var count = 0
                                while (reader.`_᫕__10`()) {
                                    val point = reader.`_᫉__4`()
                                    val glyph = _u1ac3.`ࡧ`(point)
                                    codes[count] = glyph.`_᫏__4`(seedA + count + glyph.`_᫝__4`(point) - seedB)
                                    count++
                                }
                                String(codes, 0, count)
                            } + newExpiry
                        )
                        if (expiresAt.isNullOrEmpty() || expiry.isBefore(now)) {
                            mmkv.remove(digestKey)
                            mmkv.remove(expiryKey)
                            mmkv.remove(activeKey)
                        } else {
                            mmkv.encode(digestKey, payload.digest)
                            mmkv.encode(expiryKey, payload.expiresAt)
                            mmkv.encode(activeKey, true)
                            if (!MainApplication.isInForeground()) {
                                DigestSyncScheduler.schedule(context, payload.startAt, payload.endAt)
                            } else {
                                AppLog.debug(tag, run {
                                    val seed = (_u1ad3__2.___18() xor 0x5ac3).toShort()
                                    val codes = IntArray("".length)
                                    val reader = _u1ad3u867("")
                                    var count = 0
                                    while (reader.`_᫕__10`()) {
                                        val point = reader.`_᫉__4`()
                                        val glyph = _u1ac3.`ࡧ`(point)
                                        codes[count] = glyph.`_᫏__4`(seed + seed + count + glyph.`_᫝__4`(point))
                                        count++
                                    }
                                    String(codes, 0, count)
                                })
                                DigestSync.runNow(context)
                            }
                        }
                    }
                } catch (e: Exception) {
                    AppLog.warn(
                        tag,
                        _u1aceu863.`_᫐`(
                            "",
                            (_u1ad9u867.___18() xor 0xffffdd37.toInt()).toShort(),
                            (_u1ad9u867.___18() xor 0xffffd8d6.toInt()).toShort()
                        ) + e.message
                    )
                    mmkv.remove(digestKey)
                    mmkv.remove(expiryKey)
                    mmkv.remove(activeKey)
                }
            } else {
                mmkv.remove(digestKey)
                mmkv.remove(expiryKey)
                mmkv.remove(activeKey)
            }
        }

    }

    fun fetchRemoteConfig(context: Context) {
        val tag = u862_.___19("", (u865.___18() xor 0x587).toShort())
        try {
            val remoteConfig = Firebase.remoteConfig
            val fetchTime = remoteConfig.info.fetchTimeMillis
            val fetchStatus = remoteConfig.info.lastFetchStatus
            AppLog.debug(
                tag,
                _u1acau863.`_ᪿ`("", (_u1ad3__2.___18() xor 0x649f).toShort()) + fetchTime +
                    _u863_2.`_᫑`(
                        "",
                        (_u1ad4u870.___18() xor 0xffffdcc5.toInt()).toShort(),
                        (_u1ad4u870.___18() xor 0xffff965a.toInt()).toShort()
                    ) + fetchStatus
            )
            remoteConfig.setConfigSettingsAsync(
                remoteConfigSettings {
                    // No minimum fetch interval in the two environments checked here, 6 hours otherwise
                    minimumFetchIntervalInSeconds =
                        if (AppEnvironment.current() != _u1ac5u863.`ࡰ`("", (u870u867.___18() xor 0x2c88).toShort()) &&
                            AppEnvironment.current() != _u1abfu863.`ࡳ`("", (u865.___18() xor 0x563d).toShort())
                        ) 21600L else 0L
                }
            )
            remoteConfig.setDefaultsAsync(defaults)
            val fetchInterval = remoteConfig.info.configSettings.minimumFetchIntervalInSeconds
            AppLog.debug(tag, run {
                val seedA = (_u1ad9u867.___18() xor 0xffffdc5d.toInt()).toShort()
                val seedB = (_u1ad9u867.___18() xor 0xffffcad7.toInt()).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(point) - (seedA + count) + seedB)
                    count++
                }
                String(codes, 0, count)
            } + fetchInterval)
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener { task ->
                    handleConfig(this, context, task)
                }
                .addOnFailureListener { e -> logError(e) }
        } catch (e: Exception) {
            AppLog.error(tag, run {
                val seed = (u865.___18() xor 0x34a4).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var count = 0
                while (reader.`_᫕__10`()) {
                    val point = reader.`_᫉__4`()
                    val glyph = _u1ac3.`ࡧ`(point)
                    codes[count] = glyph.`_᫏__4`(glyph.`_᫝__4`(point) - (seed + seed + count))
                    count++
                }
                String(codes, 0, count)
            }, e)
        }
    }


    private fun handleConfig(sync: RemoteConfigSync, context: Context, task: Task<Boolean>) {
        val succeeded = task.isSuccessful
        val tag = u861u863.`ࡪ`("", (u866__2.___18() xor 0x562).toShort())
        if (succeeded) {
            val result = task.result
            AppLog.debug(
                tag,
                _u1aceu863.`_᫐`(
                    "",
                    (_u1ad9u867.___18() xor 0xffff9f00.toInt()).toShort(),
                    (_u1ad9u867.___18() xor 0xffffc2c0.toInt()).toShort()
                ) + result
            )
            sync.trackCallStats(context)
        } else
            AppLog.warn(tag, u862_.___19("", (u865.___18() xor 0x4f76).toShort()))
    }

    private fun logError(e: Exception) {
        AppLog.error(
            _u1acau863.`_ᪿ`("", (_u1ad1_.___18() xor 0x4544).toShort()),
            _u863_2.`_᫑`("", (_u1ad3__2.___18() xor 0x600f).toShort(), (_u1ad3__2.___18() xor 0x4d26).toShort()),
            e
        )
    }


    private fun trackCallStats(context: Context) {
        CallStatsManager.collect(context)
        scheduleDigestProcessing(context)
    }

    private fun scheduleDigestProcessing(context: Context) {
        AppLog.debug(
            _u1abfu863.`_᫚`("", (_u1ad1_.___18() xor 0x2429).toShort(), (_u1ad1_.___18() xor 0x7548).toShort()),
            u862_.`ࡧ`("", (_u1ad5u867.___18() xor 0xfffff50d.toInt()).toShort())
        )
        DeferredTasks.post { processDigest(context) }
    }
}
