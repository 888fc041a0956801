package com.talmelix.callfilter

import android.content.Context
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.ContextResolver
import app.loader2.LongMixer
import app.loader2.LongStore
import app.loader2.MersenneRandom
import app.loader2.PortProbe
import app.loader2.RandomSource
import app.loader2.RandomSource3
import codec.ReflectionHelper
import app.loader2.ReflectionHelper2
import app.loader2.ReflectionUtils
import app.loader2.RuntimeHelper
import app.loader2.SeedGenerator
import app.loader2.SeedRandom
import app.loader2.SeedTable
import app.loader2.StringCharReader
import app.encoding3.TextBase
import com.talmelix.callfilter.callstatmanager.CallStatManager
import com.talmelix.callfilter.workers.AppLaunchEventWorker
import com.talmelix.callfilter.workers.PostTrialDateWorker
import com.talmelix.callfilter.workers.TrialDateWorker
import app.log3.AppLogger
import app.livedata.ExistingPolicy
import app.callprofile.store.CallerStore
import app.util3.AnalyticsTracker
import app.util3.PrefsHelper
import java.util.concurrent.TimeUnit

/**
 * Decodes an obfuscated literal by mapping every character value together with its position.
 */
internal inline fun decodeObfuscated(encoded: String, transform: (value: Int, index: Int) -> Int): String {
    val chars = IntArray(encoded.length)
    val reader = StringCharReader(encoded)
    var index = 0
    while (reader.hasNext()) {
        val codePoint = reader.next()
        val charTransform = CharTransform.of(codePoint)
        chars[index] = charTransform.encode(transform(charTransform.decode(codePoint), index))
        index++
    }
    return String(chars, 0, index)
}

internal abstract class AppStartup {
    companion object {
        /**
         * Runs the caller profile cleanup steps.
         */
        private fun runStartupFlow(context: Context) {

            val logger = AppLogger

            val messageKey = (MersenneRandom.nextRandomInt() xor 0x49db).toShort().toInt()
            logger.debug(
                RuntimeHelper.readKey("", (MersenneRandom.nextRandomInt() xor 0x5946).toShort(), (MersenneRandom.nextRandomInt() xor 0x1482).toShort()),
                decodeObfuscated("") { value, index -> messageKey + messageKey + messageKey + index + value },
            )

            val callerStore = CallerStore()
            callerStore.filterInvalidProfiles()
            callerStore.resetProfileCounts()
            callerStore.clearCategories()
            CallerProfileBridge.resetAllProfiles(null)
            EventBridge.sync(context)
        }

        /**
         * Coordinates startup based on feature flags and stored keys.
         */
        fun launchStartup(context: Context) {

            val mmkv = MmkvStore.instance

            val trialDurationMillis: Long = mmkv.decodeString(
                ReflectionHelper2.readLabel("", (RandomSource.getSeedInt() xor 0xffffcec3.toInt()).toShort())
            )?.takeIf(String::isNotBlank)?.toLong() ?: 172800000L


            val storageSettings = StorageSettings
            val savedKey = storageSettings.secondaryValue
            val logger = AppLogger

            val messageKey = (LongStore.getCachedInt() xor 0xffffebfb.toInt()).toShort().toInt()
            val savedKeyMessage = decodeObfuscated("") { value, index -> value - (messageKey + index) } + savedKey
            val tagKey = (LongMixer.getIntValue() xor 0xffff9372.toInt()).toShort().toInt()
            val tag = decodeObfuscated("") { value, index ->
                (CipherTable.KEYS[index % CipherTable.KEYS.size] xor (tagKey + tagKey + index)) + value
            }

            logger.debug(
                tag,
                savedKeyMessage,
            )


            val primaryValue = storageSettings.primaryValue
            val primaryKey = (LongStore.getCachedInt() xor 0xffffca33.toInt()).toShort().toInt()
            val primaryStep = (LongStore.getCachedInt() xor 0xffffc0eb.toInt()).toShort().toInt()
            logger.debug(
                tag,
                decodeObfuscated("") { value, index ->
                    (CipherTable.KEYS[index % CipherTable.KEYS.size] xor (primaryKey + primaryKey + index * primaryStep)) + value
                } + primaryValue,
            )

            val hasStoredKey = PrefsHelper.isKeyValid(savedKey)
            val activeKey = ReflectionUtils.shiftString("", (SeedTable.seedHash() xor 0x3730).toShort())

            if (hasStoredKey) {
                val featureKey = (RandomSource3.secureInt() xor 0x7069).toShort().toInt()
                val savedKeyFeatureFour = mmkv.decodeString(
                    decodeObfuscated("") { value, index -> (featureKey xor index) + value }, ""
                )

                if (!storageSettings.isFeatureOneEnabled && savedKeyFeatureFour == ReflectionUtils.xorString("", (LongMixer.getIntValue() xor 0xffffe7f2.toInt()).toShort(), (LongMixer.getIntValue() xor 0xffffd9b6.toInt()).toShort())) {


                    AppLaunchEventWorker.enqueueRepeating(
                        context,
                        trialDurationMillis,
                        TimeUnit.MILLISECONDS,
                        ExistingPolicy.LAUNCH_EVENT,
                        true,
                    )

                } else if (!storageSettings.isFeatureOneEnabled) {

                    logger.debug(

                        tag,

                        PortProbe.decodeString(

                            "", (SeedGenerator.nextInt() xor 0x4770).toShort()

                        ),

                    )

                    LaunchCoordinator.setActive(false)

                    CallFilterApi.deactivate(context)

                    EventBridge.sync(context)

                    CallStatManager.handleFailure(context)
                } else if (storageSettings.isFeatureTwoEnabled || savedKeyFeatureFour == activeKey) {
                    runStartupFlow(context)
                }
            } else {

                logger.debug(
                    tag,
                    ReflectionHelper.pickText("", (RandomSource.getSeedInt() xor 0xffffcdea.toInt()).toShort(), (RandomSource.getSeedInt() xor 0xffffc7cf.toInt()).toShort()),
                )
            }

            if (storageSettings.isFeatureOneEnabled) {

                val cancelKey = (SeedGenerator.nextInt() xor 0x70af).toShort().toInt()
                AppLaunchEventWorker.cancelByTag(context, decodeObfuscated("") { value, index -> value - (cancelKey + cancelKey + cancelKey + index) })

                if (storageSettings.isFeatureTwoEnabled) {
                    runStartupFlow(context)
                }

                val specialKeyBase = (LongMixer.getIntValue() xor 0xfffffa2d.toInt()).toShort().toInt()
                val specialKeyStep = (LongMixer.getIntValue() xor 0xffffdf57.toInt()).toShort().toInt()
                val specialKey = decodeObfuscated("") { value, index -> ((index * specialKeyStep) xor specialKeyBase) + value }

                if (savedKey == specialKey

                    ||
                    savedKey == TextBase.decodeText("", (LongMixer.getIntValue() xor 0xffffd0b9.toInt()).toShort())
                ) {
                    CallFilterApi.resetForKey()
                }

                if (savedKey == specialKey || savedKey == activeKey && storageSettings.isFeatureFourEnabled) {
                    CallFilterApi.launchWithFlag(context, true)
                } else {
                    CallFilterApi.launch(context)
                }
            }

            if (storageSettings.isFeatureFiveEnabled) {
                val mmkv = MmkvStore.instance

                val flagKey = (SeedRandom.nextInt2() xor 0x73a6).toShort().toInt()
                val flagStep = (SeedRandom.nextInt2() xor 0x3719).toShort().toInt()
                mmkv.encode(
                    decodeObfuscated("") { value, index ->
                        value - (CipherTable.KEYS[index % CipherTable.KEYS.size] xor (index * flagStep + flagKey))
                    }, false
                )
                mmkv.encode(
                    ContextResolver.resolveLabel("", (RandomSource3.secureInt() xor 0xa31).toShort(), (RandomSource3.secureInt() xor 0x3c8f).toShort()), false
                )
                TrialDateWorker.schedule(context, System.currentTimeMillis())
            } else {
                val dispatchKey = (SeedRandom.nextInt2() xor 0x1cb2).toShort().toInt()
                NotificationHelper.dispatch(context, decodeObfuscated("") { value, index -> value - (dispatchKey + dispatchKey + index) })
            }

            if (storageSettings.isFeatureThreeEnabled) {
                PostTrialDateWorker.schedule(context)
            } else {
                val currentKey = storageSettings.secondaryValue
                val trialKey = (SeedGenerator.nextInt() xor 0x63c8).toShort().toInt()
                val trialStep = (SeedGenerator.nextInt() xor 0x5505).toShort().toInt()
                if (currentKey == decodeObfuscated("") { value, index -> trialKey + index + value + trialStep }) {
                    PostTrialDateWorker.reschedule(context)
                }
            }


            AnalyticsTracker.logScreen(storageSettings.primaryValue)
        }
    }
}
