/*
 * Handles an incoming broadcast and, for one specific action, runs an upgrade pass that compares
 * the version saved in MMKV with the running app's version name. The pass logs both versions, sets
 * or clears a flag, resets caller data depending on which range the saved version falls in, and
 * removes a stored key when the versions differ. migrateSettings then copies a stored value and
 * writes the current version name. A Context is then resolved reflectively to either check
 * permissions or start a legacy migration, and cleanup always follows. Each text constant is
 * rebuilt at run time by a per-character loop driven by a ...Key.key() value.
 */
package com.talmelix.callfilter.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import codec.BiasKey
import codec.CharCodec
import codec.CharCursor
import codec.FlipDecoder
import codec.FoldDecoder
import codec.MaskKey
import codec.MixDecoder
import codec.OffsetKey
import codec.PadKey
import codec.RotDecoder
import codec.SaltKey
import codec.SeedKey
import codec.ShiftDecoder
import codec.ShiftKey
import codec.SpinDecoder
import codec.StepDecoder
import codec.SwapDecoder
import codec.TweakKey
import codec.TwistDecoder
import codec.WrapDecoder
import codec.XorDecoder

import com.talmelix.callfilter.AppConstants
import com.talmelix.callfilter.LaunchCoordinator
import com.talmelix.callfilter.MmkvStore
import com.talmelix.callfilter.NotificationHelper
import com.talmelix.callfilter.workers.AppCleanupWorker
import com.talmelix.callfilter.workers.LegacyMigrateWorker

import app.util3.PrefsHelper
import app.callprofile.store.CallerStore
import app.log3.AppLogger
import support.MigrateHelper
import app.encoding3.TextBase

import java.lang.reflect.InvocationTargetException

class AppUpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent gives a null action; appending it to the prefix then yields the text
        // "null", since Kotlin's String plus renders null that way.
        val action = intent?.action
        // Decodes the log prefix character by character.
        val prefixMask = (BiasKey.key() xor 0xfffffef2.toInt()).toShort().toInt()
        // toShort().toInt() keeps only the low 16 bits and sign-extends them, so each derived key
        // lies in -32768..32767; a masked result of 0x8000 becomes -32768.
        val prefixStep = (BiasKey.key() xor 0xffff92fe.toInt()).toShort().toInt()
        val prefixCodes = IntArray("".length)
        val prefixCursor = CharCursor("")
        var prefixLength = 0
        while (prefixCursor.hasNext()) {
            val ch = prefixCursor.next()
            val charCodec = CharCodec.of(ch)
            // The offset varies by position: with a step of 3 and a mask of 5, index 2 subtracts
            // (6 xor 5) = 3 from that character's code.
            prefixCodes[prefixLength] = charCodec.fromCode(charCodec.toCode(ch) - ((prefixLength * prefixStep) xor prefixMask))
            prefixLength++
        }
        val message = String(prefixCodes, 0, prefixLength) + action
        AppLogger.debug(
            StepDecoder.decode("", (ShiftKey.key() xor 0x430a).toShort()),
            message,
        )
        // Only this one action triggers the upgrade pass; any other action is just logged.
        if (intent?.action == SpinDecoder.decodeAction("", (PadKey.key() xor 0x1ab7).toShort())) {
            runUpdateCheck(context)
        }
    }

    private fun runUpdateCheck(context: Context) {
        val savedVersionStr = MmkvStore.instance.decodeString(
            RotDecoder.decode("", (SaltKey.key() xor 0x3b8a).toShort(), (SaltKey.key() xor 0x3e9d).toShort()),
            "",
        )
        // savedVersion becomes null only if decodeString or parseVersion yields null, and a null
        // value skips every version-range branch below.
        val savedVersion = savedVersionStr?.let { TextBase.parseVersion(it) }
        val currentVersion = TextBase.parseVersion(AppConstants.versionName())

        val builder = StringBuilder()
            .append(XorDecoder.decode("", (MaskKey.key() xor 0xffffbec4.toInt()).toShort(), (MaskKey.key() xor 0xffff8f48.toInt()).toShort()))
            .append(savedVersion)
        val separatorKey = (SeedKey.key() xor 0x5f16).toShort().toInt()
        val separatorCodes = IntArray("".length)
        val separatorCursor = CharCursor("")
        var separatorLength = 0
        while (separatorCursor.hasNext()) {
            val ch = separatorCursor.next()
            val charCodec = CharCodec.of(ch)
            // The offset is twice the key plus the index, so with a key of 4 the character at
            // index 1 is shifted down by 9.
            separatorCodes[separatorLength] = charCodec.fromCode(charCodec.toCode(ch) - (separatorKey + separatorKey + separatorLength))
            separatorLength++
        }
        val versionMessage = builder.append(String(separatorCodes, 0, separatorLength)).append(currentVersion).toString()

        // This tag is reused for every log line that follows in this pass.
        val loaderTag = ShiftDecoder.decode("", (ShiftKey.key() xor 0x701d).toShort(), (ShiftKey.key() xor 0x392d).toShort())
        AppLogger.debug(loaderTag, versionMessage)
        // The flag is written in both branches, so after this check it always reflects whether the
        // saved version was below 16.4.
        val flagKey = MixDecoder.decode("", (PadKey.key() xor 0x38c8).toShort())
        // A saved version of 14.7 takes this branch, the reset branch and the profile-clearing
        // branch; 16.4 itself does not take this one.
        if (savedVersion != null && savedVersion < 16.4f) {
            AppLogger.debug(loaderTag, SwapDecoder.decode("", (OffsetKey.key() xor 0xfffff194.toInt()).toShort(), (OffsetKey.key() xor 0xffffebc5.toInt()).toShort()))
            MmkvStore.instance.encode(flagKey, true)
            NotificationHelper.refreshChannel(context)
        } else {
            AppLogger.debug(loaderTag, StepDecoder.decode("", (OffsetKey.key() xor 0xffffde20.toInt()).toShort()))
            MmkvStore.instance.encode(flagKey, false)
        }
        // Both bounds are exclusive: 14.5 and 14.9 fall to the else branch, while 14.7 resets the
        // prefixes.
        if (savedVersion != null && savedVersion > 14.5 && savedVersion < 14.9) {
            val resetLogKey = (MaskKey.key() xor 0xffff9e55.toInt()).toShort().toInt()
            val resetLogCodes = IntArray("".length)
            val resetLogCursor = CharCursor("")
            var resetLogLength = 0
            while (resetLogCursor.hasNext()) {
                val ch = resetLogCursor.next()
                val charCodec = CharCodec.of(ch)
                resetLogCodes[resetLogLength] = charCodec.fromCode(charCodec.toCode(ch) - (resetLogKey + resetLogLength))
                resetLogLength++
            }
            AppLogger.debug(loaderTag, String(resetLogCodes, 0, resetLogLength))
            CallerStore().resetNsbPrefixes()
        } else {
            AppLogger.debug(loaderTag, WrapDecoder.decode("", (MaskKey.key() xor 0xfffff94d.toInt()).toShort()))
        }
        // Any saved version below 15.2 clears all caller profiles; when there is no saved version,
        // only the else message is logged.
        if (savedVersion != null && savedVersion < 15.2) {
            AppLogger.debug(loaderTag, FoldDecoder.decode("", (SaltKey.key() xor 0x3a81).toShort(), (SaltKey.key() xor 0x1efe).toShort()))
            CallerStore().clearCallerProfiles()
        } else {
            AppLogger.debug(loaderTag, WrapDecoder.decodeText("", (TweakKey.key() xor 0x2eb9).toShort()))
        }
        // This is also true when nothing was saved but the current version parsed, because null
        // differs from any parsed value.
        if (savedVersion != currentVersion) {
            removeStoredKey()
        }
        migrateSettings()
        MigrateHelper(context).migrate()

        // Resolves a context from the receiver's context through reflection.
        val getApp = Class.forName(XorDecoder.decodeClassName("", (SeedKey.key() xor 0x7cc9).toShort()))
        val getterBase = (SaltKey.key() xor 0xdd6).toShort().toInt()
        val getterShift = (SaltKey.key() xor 0x1349).toShort().toInt()
        val getterCodes = IntArray("".length)
        val getterCursor = CharCursor("")
        var getterLength = 0
        while (getterCursor.hasNext()) {
            val ch = getterCursor.next()
            val charCodec = CharCodec.of(ch)
            getterCodes[getterLength] = charCodec.fromCode(getterBase + getterLength + charCodec.toCode(ch) - getterShift)
            getterLength++
        }
        // The method name is rebuilt by adding base plus index minus shift to each code, then
        // looked up as a public method; a missing method throws NoSuchMethodException out of
        // onReceive.
        val appMethod = getApp.getMethod(String(getterCodes, 0, getterLength))
        val app = (
            try {
                appMethod.isAccessible = true
                appMethod.invoke(context)
            } catch (e: InvocationTargetException) {
                // Rethrowing the cause surfaces the invoked method's own exception; a cause of
                // null makes the !! throw NullPointerException instead.
                throw e.cause!!
            }
            ) as Context
        // The enabled check reads from the reflectively obtained Context, not the receiver's
        // context; if the result is not a Context, the cast above throws ClassCastException first.
        if (PrefsHelper.isCallFilterEnabled(app)) {
            AppLogger.debug(loaderTag, TwistDecoder.decode("", (SeedKey.key() xor 0x13f5).toShort(), (SeedKey.key() xor 0x5b12).toShort()))
            val getMainApp = Class.forName(SpinDecoder.decodeClassName("", (BiasKey.key() xor 0xffffe65e.toInt()).toShort()))
            val mainGetterMask = (BiasKey.key() xor 0xffffb09d.toInt()).toShort().toInt()
            val mainGetterStep = (BiasKey.key() xor 0xffffb5ae.toInt()).toShort().toInt()
            val mainGetterCodes = IntArray("".length)
            val mainGetterCursor = CharCursor("")
            var mainGetterLength = 0
            while (mainGetterCursor.hasNext()) {
                val ch = mainGetterCursor.next()
                val charCodec = CharCodec.of(ch)
                mainGetterCodes[mainGetterLength] = charCodec.fromCode(((mainGetterLength * mainGetterStep) xor mainGetterMask) + charCodec.toCode(ch))
                mainGetterLength++
            }
            val mainAppMethod = getMainApp.getMethod(String(mainGetterCodes, 0, mainGetterLength))
            val mainApp = (
                try {
                    mainAppMethod.isAccessible = true
                    mainAppMethod.invoke(context)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                ) as Context
            // Permission checks run on a second reflectively resolved Context, obtained the same
            // way with a position-xor offset.
            LaunchCoordinator.checkPermissions(mainApp)
        } else {
            AppLogger.debug(loaderTag, FlipDecoder.decode("", (OffsetKey.key() xor 0xffffe0e7.toInt()).toShort()))
            // The legacy migration receives the broadcast's own context.
            LegacyMigrateWorker.migrate(context)
        }
        // Cleanup runs last on both paths, but only if no earlier step threw.
        AppCleanupWorker.cleanup(context)
    }

    private fun removeStoredKey() {
        val mmkv = MmkvStore.instance
        val keyBase = (ShiftKey.key() xor 0x2112).toShort().toInt()
        val keyStep = (ShiftKey.key() xor 0x6493).toShort().toInt()
        val keyCodes = IntArray("".length)
        val keyCursor = CharCursor("")
        var keyLength = 0
        while (keyCursor.hasNext()) {
            val ch = keyCursor.next()
            val charCodec = CharCodec.of(ch)
            keyCodes[keyLength] = charCodec.fromCode(
                charCodec.toCode(ch) - (SpinDecoder.TABLE[keyLength % SpinDecoder.TABLE.size] xor (keyLength * keyStep + keyBase)),
            )
            keyLength++
        }
        mmkv.removeValueForKey(String(keyCodes, 0, keyLength))
    }

    private fun migrateSettings() {
        val mmkv = MmkvStore.instance
        val flagBase = (OffsetKey.key() xor 0xffff8145.toInt()).toShort().toInt()
        val flagShift = (OffsetKey.key() xor 0xffffca30.toInt()).toShort().toInt()
        val flagCodes = IntArray("".length)
        val flagCursor = CharCursor("")
        var flagLength = 0
        while (flagCursor.hasNext()) {
            val ch = flagCursor.next()
            val charCodec = CharCodec.of(ch)
            // Each code loses base plus its index and then gains the shift, so with base 10, shift
            // 4 at index 2 the net change is minus 8.
            flagCodes[flagLength] = charCodec.fromCode(charCodec.toCode(ch) - (flagBase + flagLength) + flagShift)
            flagLength++
        }
        mmkv.encode(String(flagCodes, 0, flagLength), true)
        val versionKey = SpinDecoder.decodeKey("", (SaltKey.key() xor 0x72f7).toShort())
        // The old value must be read before the version key is overwritten below, or the copy
        // would hold the new version instead.
        val settings = MmkvStore.instance.decodeString(versionKey, "")
        MmkvStore.instance.encode(
            ShiftDecoder.decode("", (OffsetKey.key() xor 0xffffa6c0.toInt()).toShort(), (OffsetKey.key() xor 0xffffba35.toInt()).toShort()),
            settings,
        )
        // Storing the current version name under this key is the last step of migrateSettings.
        MmkvStore.instance.encode(versionKey, AppConstants.versionName())
    }

    companion object
}
