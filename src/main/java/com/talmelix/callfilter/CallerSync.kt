/*
 * Migrates caller-filter data from a legacy source and legacy shared preferences into CallerStore
 * and MmkvStore, then removes the old data and records that the migration ran. run() reads the
 * LegacyDataSource entries once and passes that list to the area-code, NSB-prefix and settings
 * steps. It then deletes the source, runs the steps that read only preferences, and calls
 * markMigrated, which clears old preferences and files, writes a flag and reports the result. Each
 * step that finds legacy data sets the shared updated flag, which controls an extra tracked event
 * and is passed to MigrationReporter. The JSON helpers return 0 or "" for absent, null or
 * malformed values, so one bad field does not stop a profile from being built.
 */
package com.talmelix.callfilter

import android.content.Context
import android.content.SharedPreferences
import com.talmelix.callfilter.db.AreaCodePrefix
import com.talmelix.callfilter.db.NsbPrefix
import app.log3.AppLogger
import app.log3.CallEntry
import common.LegacyDataSource
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.callprofile.store.CallerStore
import app.callprofile.store.PrefixProvider
import stringguard.BiasSeed
import stringguard.CodeCursor
import stringguard.DriftSeed
import stringguard.DualDecoder
import stringguard.FoldDecoder
import stringguard.GlyphCodec
import stringguard.KeyTable
import stringguard.MaskSeed
import stringguard.OffsetSeed
import stringguard.PairDecoder
import stringguard.PivotSeed
import stringguard.RollDecoder
import stringguard.RotationSeed
import stringguard.ShiftSeed
import stringguard.ShortDecoder
import stringguard.SkipDecoder
import stringguard.StepDecoder
import stringguard.StrideSeed
import stringguard.SwapDecoder
import stringguard.TextDecoder
import stringguard.TurnDecoder
import stringguard.XorDecoder
import util.ContactUpdater
import util.EventTracker
import app.util3.JsonUtils
import util.PhoneNumbers
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.Locale

/**
 * One instance keeps the Context used for every reflective preference lookup, file cleanup,
 * contact update and tracked event. It also accumulates the updated flag across all the steps that
 * run() calls. The flag is only ever assigned true and is never reset, so a second run() on the
 * same instance would start with the first run's value.
 */
class CallerSync(private val context: Context) {

    /**
     * Starts false and is set to true only by steps that found something to migrate. run() reads
     * it to decide whether to track the extra event, and markMigrated passes it to
     * MigrationReporter.onFinished.
     */
    var updated = false
    /**
     * Computed once in init. readPrefString and migrateTimestampedProfiles pass it as the first
     * argument, with mode 0, to their reflective preferences lookup, and deleteSharedPrefs passes
     * it as its only argument.
     */
    private val packageName: String

    /**
     * The same decoding loop appears throughout the class. CodeCursor walks the encoded text one
     * code at a time, and GlyphCodec.forCode picks the codec for each code. The codec turns the
     * code into a numeric value, a seed- and position-dependent offset is applied, and fromValue
     * turns the result back into a code. Only the first i slots of the array are turned into the
     * string.
     */
    init {
        // The seed is the runtime rotation value xored with a constant and truncated to 16 bits by
        // toShort. Adding two Shorts in Kotlin yields an Int, so the sums in the loop below do not
        // wrap at 16 bits.
        val s = (RotationSeed.rotation() xor 0x36cb).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            // For a seed of 5, the code at position 3 has its value raised by 5 + 5 + 3 = 13
            // before being turned back into a code, so each position gets a different shift.
            codes[i] = glyph.fromValue(s + s + i + glyph.toValue(code))
            i++
        }
        // Only the i codes actually produced are used, so the string length equals the number of
        // codes the cursor yielded.
        packageName = String(codes, 0, i)
    }

    // Moves legacy entries and preferences into the current stores.
    fun run() {
        // The two seeds are read from ShiftSeed separately, each xored with its own constant. The
        // resulting text is used only as the tag of the debug line below.
        val s = (ShiftSeed.shift() xor 0x30d9).toShort()
        val s1 = (ShiftSeed.shift() xor 0x3727).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i1 = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i1] = glyph.fromValue(s + i1 + glyph.toValue(code) + s1)
            i1++
        }
        AppLogger.debug(String(codes, 0, i1), TurnDecoder.unturn("", (ShiftSeed.shift() xor 0x778e).toShort()))
        // This loop uses the offset (position * s3) xor s2, so the shift grows with the index
        // instead of rising by one per position. For s3 = 2 and s2 = 1, position 4 is shifted by
        // (8 xor 1) = 9.
        val s2 = (DriftSeed.drift() xor 0xffffbd13.toInt()).toShort()
        val s3 = (DriftSeed.drift() xor 0xffffff44.toInt()).toShort()
        val codes1 = IntArray("".length)
        val cursor1 = CodeCursor("")
        var i2 = 0
        while (cursor1.hasMore()) {
            val code = cursor1.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes1[i2] = glyph.fromValue(glyph.toValue(code) - ((i2 * s3) xor s2.toInt()))
            i2++
        }
        // s4 is kept because it is passed to a8.U_2.e three times: once for this first event, once
        // for the optional updated-only event and once for the closing event. Each event receives
        // a fresh result of that call.
        val s4 = String(codes1, 0, i2)
        val set = a8.U_2.e(s4)
        val s5 = (BiasSeed.bias() xor 0x65c8).toShort()
        val codes2 = IntArray("".length)
        val cursor2 = CodeCursor("")
        var i3 = 0
        while (cursor2.hasMore()) {
            val code = cursor2.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes2[i3] = glyph.fromValue(glyph.toValue(code) - (s5.toInt() xor i3))
            i3++
        }
        // This event is tracked before the legacy source is even read, so it is recorded on every
        // run, including runs that find nothing to migrate.
        EventTracker.track(context, String(codes2, 0, i3), null, null, set)
        val source = LegacyDataSource(context)
        // The legacy entries are read once into memory. migrateSettings, migrateAreaCodes and
        // migrateNsbPrefixes all receive this same list. migrateAllowedProfiles also takes it as a
        // parameter but does not read it.
        val list = source.readEntries()
        // The order matters. Every step that uses the entry list runs before deleteSource, and the
        // preference-only steps run afterwards. markMigrated comes last because flushStore invokes
        // the removal helpers, so every read of legacy preferences through readPrefString must
        // happen before it.
        migrateSettings(list)
        migrateBlockedProfiles()
        migrateAllowedProfiles(list)
        migrateAreaCodes(list)
        migrateNsbPrefixes(list)
        migrateTimestampedProfiles()
        // Deleting the source here is safe for the later steps because they use only preferences
        // or the list already held in memory.
        source.deleteSource()
        migrateProfileLists()
        migrateSwitchPreference()
        migrateModePreference()
        markMigrated()
        // The extra event is tracked only when at least one step set updated. This lets a run that
        // moved data be told apart from an empty one.
        if (updated) {
            val set1 = a8.U_2.e(s4)
            val s6 = (StrideSeed.stride() xor 0x4700).toShort()
            val codes3 = IntArray("".length)
            val cursor3 = CodeCursor("")
            var i4 = 0
            while (cursor3.hasMore()) {
                val code = cursor3.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes3[i4] = glyph.fromValue(glyph.toValue(code) - (s6 + i4))
                i4++
            }
            EventTracker.track(context, String(codes3, 0, i4), null, null, set1)
        }
        // This closing event is tracked unconditionally, after markMigrated has finished its
        // cleanup and reporting. An exception thrown by any earlier step skips it.
        val set1 = a8.U_2.e(s4)
        val s6 = (MaskSeed.mask() xor 0x1a47).toShort()
        val codes3 = IntArray("".length)
        val cursor3 = CodeCursor("")
        var i4 = 0
        while (cursor3.hasMore()) {
            val code = cursor3.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes3[i4] = glyph.fromValue(
                (KeyTable.KEYS[i4 % KeyTable.KEYS.size] xor (s6 + s6 + i4)) + glyph.toValue(code)
            )
            i4++
        }
        EventTracker.track(context, String(codes3, 0, i4), null, null, set1)
    }

    /**
     * Builds or updates a CallerProfile from one cached JSON item, or returns null to skip the
     * item. It reads top-level fields and a nested child object, plus a JSON string embedded
     * inside that child, and falls back to a second child object when the newer timestamp wins.
     * Missing fields come back as "" or 0 from getStringValue and getLongValue, so they overwrite
     * earlier profile values with those defaults.
     */
    private fun parseCachedProfile(obj: JSONObject): CallerProfile? {
        val s = getStringValue(
            obj,
            XorDecoder.unxor(
                "",
                (OffsetSeed.offset() xor 0xffffd901.toInt()).toShort(),
                (OffsetSeed.offset() xor 0xfffff4f3.toInt()).toShort()
            )
        )
        // When the g0 check holds for the raw number the item is skipped, so nothing is looked up,
        // updated or logged for it.
        if (x8.q_2.g0(s)) {
            return null
        }
        // The number is normalized before the lookup, so stored profiles are keyed the same way as
        // the rest of the migration keys them.
        val s1 = PhoneNumbers.normalize(s)
        // An existing profile for the number is reused and updated in place; a new CallerProfile
        // for the number is created only when findProfile returns null.
        val profile = CallerStore().findProfile(s1) ?: CallerProfile(s1)
        val s2 = (BiasSeed.bias() xor 0x725d).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i1 = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i1] = glyph.fromValue(glyph.toValue(code) - (s2 + s2 + s2 + i1))
            i1++
        }
        // The preference key is a fixed decoded prefix followed by the normalized number, so each
        // number has its own entry in the package-named preferences.
        val s3 = readPrefString(context, StringBuilder().append(String(codes, 0, i1)).append(s1).toString())
        // A present preference on which the g0 check does not hold makes the whole item be
        // skipped. An absent preference, or one on which g0 holds, lets parsing continue.
        if (s3 != null && !x8.q_2.g0(s3)) {
            return null
        }
        // The top-level tag is stored first. It may be replaced further down from the child object
        // when it is empty-like or equal to s19.
        profile.tag = getStringValue(
            obj,
            PairDecoder.unpack(
                "",
                (OffsetSeed.offset() xor 0xffffd237.toInt()).toShort(),
                (OffsetSeed.offset() xor 0xffffb91c.toInt()).toShort()
            )
        )
        // ContactUpdater receives the profile at this point, with only the number, the tag and
        // whatever an existing profile already held. The fields filled in below are set after this
        // call.
        ContactUpdater.update(context, profile)
        val s4 = (RotationSeed.rotation() xor 0x7f23).toShort()
        val codes1 = IntArray("".length)
        val cursor1 = CodeCursor("")
        var i2 = 0
        while (cursor1.hasMore()) {
            val code = cursor1.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes1[i2] = glyph.fromValue(
                glyph.toValue(code) - (KeyTable.KEYS[i2 % KeyTable.KEYS.size] xor (s4 + i2))
            )
            i2++
        }
        // t and t1 come from two different top-level keys. Either one is 0 when its key is
        // missing, null or not parseable as a Long.
        val t = getLongValue(obj, String(codes1, 0, i2))
        val t1 = getLongValue(
            obj,
            StepDecoder.unstep("", (BiasSeed.bias() xor 0x6c60).toShort(), (BiasSeed.bias() xor 0x2248).toShort())
        )
        val s5 = (OffsetSeed.offset() xor 0xffffe6fb.toInt()).toShort()
        val s6 = (OffsetSeed.offset() xor 0xfffff262.toInt()).toShort()
        val codes2 = IntArray("".length)
        val cursor2 = CodeCursor("")
        var i3 = 0
        while (cursor2.hasMore()) {
            val code = cursor2.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes2[i3] = glyph.fromValue(glyph.toValue(code) - (s5 + i3) + s6)
            i3++
        }
        val s7 = String(codes2, 0, i3)
        // Ties go to the first branch. With t = 100 and t1 = 100, or both keys missing (0 and 0),
        // the status comes from decodeMixed. With t = 200 and t1 = 100, the status is s7, which
        // also enables the fallback block further down.
        if (t1 >= t) {
            profile.status = KeyTable.decodeMixed("", (DriftSeed.drift() xor 0xffffb77c.toInt()).toShort())
        } else {
            profile.status = s7
        }
        val s8 = (PivotSeed.pivot() xor 0xffffd26f.toInt()).toShort()
        val s9 = (PivotSeed.pivot() xor 0xfffffadf.toInt()).toShort()
        val codes3 = IntArray("".length)
        val cursor3 = CodeCursor("")
        var i4 = 0
        while (cursor3.hasMore()) {
            val code = cursor3.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes3[i4] = glyph.fromValue(s8 + i4 + glyph.toValue(code) + s9)
            i4++
        }
        // updatedTime starts from the top-level value and can be replaced from the child object
        // when this value is 0 or negative.
        profile.updatedTime = getLongValue(obj, String(codes3, 0, i4))
        val s10 = (OffsetSeed.offset() xor 0xffffdaa5.toInt()).toShort()
        val codes4 = IntArray("".length)
        val cursor4 = CodeCursor("")
        var i5 = 0
        while (cursor4.hasMore()) {
            val code = cursor4.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes4[i5] = glyph.fromValue(s10 + s10 + s10 + i5 + glyph.toValue(code))
            i5++
        }
        // object1 is null when the key is absent, null or not an object; in that case none of the
        // child-derived fields below are touched.
        val object1 = getChildObject(obj, String(codes4, 0, i5))
        val s11 = (MaskSeed.mask() xor 0x1c2f).toShort()
        val s12 = (MaskSeed.mask() xor 0x78b0).toShort()
        val codes5 = IntArray("".length)
        val cursor5 = CodeCursor("")
        var i6 = 0
        while (cursor5.hasMore()) {
            val code = cursor5.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes5[i6] = glyph.fromValue(glyph.toValue(code) - ((i6 * s12) xor s11.toInt()))
            i6++
        }
        // These keys are decoded once and shared between the object1 block and the fallback block,
        // so both read the same field names from different child objects.
        val s13 = String(codes5, 0, i6)
        val s14 = (MaskSeed.mask() xor 0x765d).toShort()
        val codes6 = IntArray("".length)
        val cursor6 = CodeCursor("")
        var i7 = 0
        while (cursor6.hasMore()) {
            val code = cursor6.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes6[i7] = glyph.fromValue(glyph.toValue(code) - (s14.toInt() xor i7))
            i7++
        }
        val s15 = String(codes6, 0, i7)
        val s16 = KeyTable.decodeRight("", (MaskSeed.mask() xor 0x140).toShort())
        val s17 = TextDecoder.decodeWithShift("", (OffsetSeed.offset() xor 0xfffff820.toInt()).toShort())
        val s18 = DualDecoder.decodeDual(
            "",
            (ShiftSeed.shift() xor 0x53fa).toShort(),
            (ShiftSeed.shift() xor 0x5ebe).toShort()
        )
        val s19 = TextDecoder.decodeWithKey("", (PivotSeed.pivot() xor 0xffff8c83.toInt()).toShort())
        if (object1 != null) {
            // updatedTime was assigned from getLongValue just above, so it is non-null here.
            val l = profile.updatedTime!!
            // The child's timestamp is used only when the top-level one is 0 or negative. A
            // missing key yields 0, so for example a top-level 0 with a child value of 500 ends as
            // 500.
            if (l <= 0L) {
                profile.updatedTime = getLongValue(
                    object1,
                    DualDecoder.decodeSingle("", (ShiftSeed.shift() xor 0x2c11).toShort())
                )
            }
            // displayName and location are overwritten unconditionally. An absent child field
            // therefore sets them to "".
            profile.displayName = getStringValue(object1, s17)
            profile.location = getStringValue(object1, s16)
            val s23 = profile.tag
            // The tag is replaced from the child only when the top-level tag passes the g0 check
            // or matches s19 ignoring case under Locale.US. A child value that itself matches s19
            // is stored as "" instead.
            if ((s23 != null && x8.q_2.g0(s23)) || profile.tag?.lowercase(Locale.US) == s19) {
                val s24 = getStringValue(object1, s15)
                profile.tag = if (s24.lowercase(Locale.US) == s19) "" else s24
            }
            // description, extraInfo and region are likewise overwritten with "" when the child
            // lacks them.
            profile.description = getStringValue(object1, s13)
            profile.extraInfo = getStringValue(
                object1,
                XorDecoder.unxor(
                    "",
                    (PivotSeed.pivot() xor 0xffffc1ec.toInt()).toShort(),
                    (PivotSeed.pivot() xor 0xffff8536.toInt()).toShort()
                )
            )
            profile.region = getStringValue(object1, KeyTable.decodeLeft("", (MaskSeed.mask() xor 0x7224).toShort()))
            val s24 = PairDecoder.unpack(
                "",
                (PivotSeed.pivot() xor 0xffffc983.toInt()).toShort(),
                (PivotSeed.pivot() xor 0xffff9041.toInt()).toShort()
            )
            // The embedded JSON is parsed inside its own try, so a malformed payload only logs an
            // error. The profile is still returned with every field set before this point.
            try {
                val s26 = getStringValue(object1, s24)
                // When the g0 check holds for the embedded string, a warning with the profile
                // summary is logged and no score or report fields are set.
                if (x8.q_2.g0(s26)) {
                    val s25 = profile.summary
                    AppLogger.warn(
                        s18,
                        SwapDecoder.unswap(
                            "",
                            (MaskSeed.mask() xor 0x7860).toShort(),
                            (MaskSeed.mask() xor 0x676c).toShort()
                        ) + s25
                    )
                } else {
                    // The child field holds JSON encoded as a string, so it is parsed again into
                    // its own object.
                    val object2 = JSONObject(s26)
                    val s27 = getStringValue(
                        object2,
                        ShortDecoder.unwrap("", (RotationSeed.rotation() xor 0x3b67).toShort())
                    )
                    // The score is set only when the g0 check fails for the raw value. Otherwise
                    // the profile keeps its previous score.
                    if (!x8.q_2.g0(s27)) {
                        profile.score = x8.q_2.q(s27)
                    }
                    profile.scoreLabel = getStringValue(
                        object2,
                        StepDecoder.unstep(
                            "",
                            (PivotSeed.pivot() xor 0xffffbcc8.toInt()).toShort(),
                            (PivotSeed.pivot() xor 0xfffff009.toInt()).toShort()
                        )
                    )
                    val s28 = (OffsetSeed.offset() xor 0xfffff267.toInt()).toShort()
                    val s29 = (OffsetSeed.offset() xor 0xffffca6b.toInt()).toShort()
                    val codes8 = IntArray("".length)
                    val cursor8 = CodeCursor("")
                    var i9 = 0
                    while (cursor8.hasMore()) {
                        val code = cursor8.nextCode()
                        val glyph = GlyphCodec.forCode(code)
                        codes8[i9] = glyph.fromValue(glyph.toValue(code) - (s28 + i9) + s29)
                        i9++
                    }
                    // reportReason and reportInfo come from the embedded object. getStringValue
                    // turns a missing key into "".
                    profile.reportReason = getStringValue(object2, String(codes8, 0, i9))
                    val s30 = (MaskSeed.mask() xor 0x3a55).toShort()
                    val codes9 = IntArray("".length)
                    val cursor9 = CodeCursor("")
                    var i10 = 0
                    while (cursor9.hasMore()) {
                        val code = cursor9.nextCode()
                        val glyph = GlyphCodec.forCode(code)
                        codes9[i10] = glyph.fromValue(glyph.toValue(code) - (s30 + s30 + i10))
                        i10++
                    }
                    profile.reportInfo = getStringValue(object2, String(codes9, 0, i10))
                }
            } catch (e1: Exception) {
                AppLogger.error(
                    s18,
                    TurnDecoder.unturn("", (DriftSeed.drift() xor 0xffffad13.toInt()).toShort()),
                    e1
                )
            }
        }
        // This runs only when the status took the s7 branch, which means t1 < t.
        if (profile.status == s7) {
            val s23 = (MaskSeed.mask() xor 0x40f5).toShort()
            val s24 = (MaskSeed.mask() xor 0x1d3).toShort()
            val codes8 = IntArray("".length)
            val cursor8 = CodeCursor("")
            var i9 = 0
            while (cursor8.hasMore()) {
                val code = cursor8.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes8[i9] = glyph.fromValue(glyph.toValue(code) - ((i9 * s24) xor s23.toInt()))
                i9++
            }
            // When present, this second child object fills the same four fields, but only with
            // values JsonUtils.getStringOrNull returns as non-null. Absent keys keep whatever the
            // profile already had, unlike the unconditional overwrites above.
            val object2 = getChildObject(obj, String(codes8, 0, i9))
            if (object2 != null) {
                val s25 = JsonUtils.getStringOrNull(object2, s17)
                profile.displayName = s25 ?: profile.displayName
                val s26 = JsonUtils.getStringOrNull(object2, s16)
                profile.location = s26 ?: profile.location
                val s27 = JsonUtils.getStringOrNull(object2, s13)
                profile.description = s27 ?: profile.description
                var s28 = JsonUtils.getStringOrNull(object2, s15)
                // A tag equal to s19 ignoring case is discarded here, so the existing tag is kept
                // instead of being overwritten.
                if (s28?.lowercase(Locale.US) == s19) {
                    s28 = null
                }
                profile.tag = s28 ?: profile.tag
            }
        }
        // Every profile that reaches this point is marked synced, whichever branches were taken
        // above.
        profile.synced = true
        val s23 = profile.summary
        AppLogger.debug(s18, RollDecoder.unroll("", (OffsetSeed.offset() xor 0xfffff400.toInt()).toShort()) + s23)
        return profile
    }

    /**
     * Finishes the migration. flushStore first clears legacy preferences and files. Then a
     * preferences object is obtained reflectively, a boolean flag is written to it, and
     * MigrationReporter is told whether anything was updated. An exception from flushStore or from
     * the reflective calls skips both the flag write and the report.
     */
    private fun markMigrated() {
        flushStore()
        val a2 = context
        val s = (DriftSeed.drift() xor 0xfffff8c0.toInt()).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i1 = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i1] = glyph.fromValue(glyph.toValue(code) - (s + i1))
            i1++
        }
        val s1 = String(codes, 0, i1)
        val s2 = (PivotSeed.pivot() xor 0xffffa235.toInt()).toShort()
        val codes1 = IntArray("".length)
        val cursor1 = CodeCursor("")
        var i2 = 0
        while (cursor1.hasMore()) {
            val code = cursor1.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes1[i2] = glyph.fromValue(
                (KeyTable.KEYS[i2 % KeyTable.KEYS.size] xor (s2 + s2 + i2)) + glyph.toValue(code)
            )
            i2++
        }
        // Class.forName throws ClassNotFoundException if the decoded name does not resolve, and
        // nothing here catches it.
        val c = Class.forName(String(codes1, 0, i2))
        // The signature is a decoded class followed by primitive int, matched by the argument pair
        // (s1, 0) built below.
        val cs = arrayOfNulls<Class<*>>(2)
        val s3 = (PivotSeed.pivot() xor 0xffffd41d.toInt()).toShort()
        val s4 = (PivotSeed.pivot() xor 0xffffc106.toInt()).toShort()
        val codes2 = IntArray("".length)
        val cursor2 = CodeCursor("")
        var i3 = 0
        while (cursor2.hasMore()) {
            val code = cursor2.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes2[i3] = glyph.fromValue(
                (KeyTable.KEYS[i3 % KeyTable.KEYS.size] xor (s3 + s3 + i3 * s4)) + glyph.toValue(code)
            )
            i3++
        }
        cs[0] = Class.forName(String(codes2, 0, i3))
        cs[1] = Int::class.javaPrimitiveType
        val os1 = arrayOf<Any?>(s1, 0)
        val s5 = (DriftSeed.drift() xor 0xffff9f02.toInt()).toShort()
        val codes3 = IntArray("".length)
        val cursor3 = CodeCursor("")
        var i4 = 0
        while (cursor3.hasMore()) {
            val code = cursor3.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes3[i4] = glyph.fromValue(s5 + i4 + glyph.toValue(code))
            i4++
        }
        val method = c.getMethod(String(codes3, 0, i4), *cs)
        // InvocationTargetException is unwrapped, so callers see the exception the invoked method
        // itself threw.
        val o1 = try {
            method.isAccessible = true
            method.invoke(a2, *os1)
        } catch (e1: InvocationTargetException) {
            throw e1.cause!!
        }
        // The reflective result must be a SharedPreferences. A null or differently typed result
        // makes this cast throw.
        val editor = (o1 as SharedPreferences).edit()
        val s6 = (DriftSeed.drift() xor 0xffffc4d1.toInt()).toShort()
        val codes4 = IntArray("".length)
        val cursor4 = CodeCursor("")
        var i5 = 0
        while (cursor4.hasMore()) {
            val code = cursor4.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes4[i5] = glyph.fromValue((s6.toInt() xor i5) + glyph.toValue(code))
            i5++
        }
        editor.putBoolean(String(codes4, 0, i5), true)
        // apply() queues the write asynchronously and does not report failure, so the flag may not
        // yet be on disk when onFinished is called.
        editor.apply()
        val s7 = (PivotSeed.pivot() xor 0xffffe4ac.toInt()).toShort()
        val s8 = (PivotSeed.pivot() xor 0xffff9fd3.toInt()).toShort()
        val codes5 = IntArray("".length)
        val cursor5 = CodeCursor("")
        var i6 = 0
        while (cursor5.hasMore()) {
            val code = cursor5.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes5[i6] = glyph.fromValue(s7 + i6 + glyph.toValue(code) - s8)
            i6++
        }
        val s9 = String(codes5, 0, i6)
        val s10 = (PivotSeed.pivot() xor 0xffffa9d1.toInt()).toShort()
        val codes6 = IntArray("".length)
        val cursor6 = CodeCursor("")
        var i7 = 0
        while (cursor6.hasMore()) {
            val code = cursor6.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes6[i7] = glyph.fromValue(s10 + s10 + i7 + glyph.toValue(code))
            i7++
        }
        AppLogger.debug(s9, String(codes6, 0, i7))
        // The report receives the accumulated updated flag, so it reflects every step that ran
        // before markMigrated.
        MigrationReporter.onFinished(context, updated)
    }

    /**
     * Joins the prefix values of list into one string. The output is a decoded head, then the
     * prefixes with a decoded separator after every prefix but the last, then a decoded middle
     * part, count as decimal digits, and a decoded tail. For three providers and count 7 the shape
     * is head, p1, sep, p2, sep, p3, middle, 7, tail. An empty list returns "" with no head, count
     * or tail.
     */
    private fun joinPrefixes(list: List<PrefixProvider>, count: Int): String {
        if (list.isEmpty()) {
            return ""
        }
        val size = list.size
        val s = (RotationSeed.rotation() xor 0x73e2).toShort()
        val s1 = (RotationSeed.rotation() xor 0x6f2c).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i1 = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i1] = glyph.fromValue(glyph.toValue(code) - (s + i1) - s1)
            i1++
        }
        var s2 = String(codes, 0, i1)
        for (i2 in 0 until size) {
            val prefix: String?
            if (i2 == list.size - 1) {
                prefix = list[i2].prefix
            } else {
                val prefix1 = list[i2].prefix
                val builder = StringBuilder().append(prefix1)
                val s3 = (MaskSeed.mask() xor 0x536d).toShort()
                val codes1 = IntArray("".length)
                val cursor1 = CodeCursor("")
                var i3 = 0
                while (cursor1.hasMore()) {
                    val code = cursor1.nextCode()
                    val glyph = GlyphCodec.forCode(code)
                    codes1[i3] = glyph.fromValue(glyph.toValue(code) - (s3 + s3 + s3 + i3))
                    i3++
                }
                prefix = builder.append(String(codes1, 0, i3)).toString()
            }
            // Each prefix is appended with string concatenation inside the loop, so the cost grows
            // with the number of providers.
            s2 = s2 + prefix
        }
        // count is appended as its decimal form. migrateAreaCodes passes 7 and migrateNsbPrefixes
        // passes 4.
        return s2 + PairDecoder.unpack(
            "",
            (MaskSeed.mask() xor 0x7c1).toShort(),
            (MaskSeed.mask() xor 0x4d15).toShort()
        ) + count + ShortDecoder.unwrap("", (PivotSeed.pivot() xor 0xffffd5f5.toInt()).toShort())
    }

    /**
     * Hands file to l8.g_2.f. Any exception is logged with the file name and swallowed, so
     * cleanupOld continues with the remaining entries.
     */
    private fun deleteTree(file: File) {
        try {
            l8.g_2.f(file)
        } catch (e1: Exception) {
            val name = file.name
            val s = (DriftSeed.drift() xor 0xffff8d98.toInt()).toShort()
            val s1 = (DriftSeed.drift() xor 0xffffd8fc.toInt()).toShort()
            val codes = IntArray("".length)
            val cursor = CodeCursor("")
            var i1 = 0
            while (cursor.hasMore()) {
                val code = cursor.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes[i1] = glyph.fromValue(
                    glyph.toValue(code) - (KeyTable.KEYS[i1 % KeyTable.KEYS.size] xor (i1 * s1 + s))
                )
                i1++
            }
            val s2 = StringBuilder().append(String(codes, 0, i1)).append(name).toString()
            AppLogger.debug(
                FoldDecoder.unfoldPair(
                    "",
                    (StrideSeed.stride() xor 0x4352).toShort(),
                    (StrideSeed.stride() xor 0x27d0).toShort()
                ),
                s2
            )
        }
    }

    /**
     * Calls File.delete and ignores its Boolean result. Only thrown exceptions, such as a
     * SecurityException, are logged with the file name, and they are swallowed so the cleanup loop
     * keeps going.
     */
    private fun deleteFile(file: File) {
        try {
            file.delete()
        } catch (e1: Exception) {
            val name = file.name
            val s = (ShiftSeed.shift() xor 0x45f3).toShort()
            val codes = IntArray("".length)
            val cursor = CodeCursor("")
            var i1 = 0
            while (cursor.hasMore()) {
                val code = cursor.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes[i1] = glyph.fromValue(glyph.toValue(code) - (s + s + i1))
                i1++
            }
            val s1 = StringBuilder().append(String(codes, 0, i1)).append(name).toString()
            val s2 = (StrideSeed.stride() xor 0x2558).toShort()
            val s3 = (StrideSeed.stride() xor 0x34b3).toShort()
            val codes1 = IntArray("".length)
            val cursor1 = CodeCursor("")
            var i2 = 0
            while (cursor1.hasMore()) {
                val code = cursor1.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes1[i2] = glyph.fromValue(s2 + i2 + glyph.toValue(code) + s3)
                i2++
            }
            AppLogger.debug(String(codes1, 0, i2), s1)
        }
    }

    /**
     * Lists a directory obtained reflectively from the context and removes selected entries by
     * exact name. One name goes to deleteTree, two names to deleteFile, and one folder name has
     * one matching child tree-deleted before the folder itself goes to deleteTree. Entries with
     * other names are left in place and only logged.
     */
    private fun cleanupOld() {
        // Every failure while obtaining the directory is caught here, including a failed lookup or
        // a result that is not a File, and makes files null, so the cleanup is skipped.
        val files: Array<File>? = try {
            val a2 = context
            val s = (PivotSeed.pivot() xor 0xffff99fb.toInt()).toShort()
            val codes = IntArray("".length)
            val cursor = CodeCursor("")
            var i1 = 0
            while (cursor.hasMore()) {
                val code = cursor.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes[i1] = glyph.fromValue(s + s + s + i1 + glyph.toValue(code))
                i1++
            }
            val s1 = String(codes, 0, i1)
            val c = Class.forName(s1)
            // Empty parameter and argument arrays select the no-argument overload of the decoded
            // method name.
            val cs = arrayOfNulls<Class<*>>(0)
            val os1 = arrayOfNulls<Any>(0)
            val s2 = SkipDecoder.unskip(
                "",
                (OffsetSeed.offset() xor 0xfffff54e.toInt()).toShort(),
                (OffsetSeed.offset() xor 0xffffa546.toInt()).toShort()
            )
            val method = c.getMethod(s2, *cs)
            val o1 = try {
                method.isAccessible = true
                method.invoke(a2, *os1)
            } catch (e2: InvocationTargetException) {
                throw e2.cause!!
            }
            (o1 as File).listFiles()
        } catch (e1: Exception) {
            null
        }
        if (files != null) {
            for (file in files) {
                // All the names below are decoded again for every entry, so their cost grows with
                // the number of entries in the directory.
                val name = file.name
                val s = RollDecoder.unroll("", (PivotSeed.pivot() xor 0xffffa485.toInt()).toShort()) + name
                val s1 = (OffsetSeed.offset() xor 0xffffa76f.toInt()).toShort()
                val codes = IntArray("".length)
                val cursor = CodeCursor("")
                var i2 = 0
                while (cursor.hasMore()) {
                    val code = cursor.nextCode()
                    val glyph = GlyphCodec.forCode(code)
                    codes[i2] = glyph.fromValue(glyph.toValue(code) - (s1 + i2))
                    i2++
                }
                val s2 = String(codes, 0, i2)
                AppLogger.debug(s2, s)
                val s3 = TextDecoder.decodeWithShift("", (StrideSeed.stride() xor 0x6302).toShort())

                val s4 = (ShiftSeed.shift() xor 0x6285).toShort()
                val s5 = (ShiftSeed.shift() xor 0x115f).toShort()
                val codes1 = IntArray("".length)
                val cursor1 = CodeCursor("")
                var i3 = 0
                while (cursor1.hasMore()) {
                    val code = cursor1.nextCode()
                    val glyph = GlyphCodec.forCode(code)
                    codes1[i3] = glyph.fromValue(((i3 * s5) xor s4.toInt()) + glyph.toValue(code))
                    i3++
                }
                val treeName = String(codes1, 0, i3)

                val firstFileName = KeyTable.decodeLeft("", (PivotSeed.pivot() xor 0xffffcbef.toInt()).toShort())

                val s6 = (BiasSeed.bias() xor 0x4ee).toShort()
                val s7 = (BiasSeed.bias() xor 0x5b5a).toShort()
                val codes2 = IntArray("".length)
                val cursor2 = CodeCursor("")
                var i4 = 0
                while (cursor2.hasMore()) {
                    val code = cursor2.nextCode()
                    val glyph = GlyphCodec.forCode(code)
                    codes2[i4] = glyph.fromValue(glyph.toValue(code) - (s6 + i4) - s7)
                    i4++
                }
                val secondFileName = String(codes2, 0, i4)

                val s8 = (ShiftSeed.shift() xor 0x7542).toShort()
                val s9 = (ShiftSeed.shift() xor 0x3d1f).toShort()
                val codes3 = IntArray("".length)
                val cursor3 = CodeCursor("")
                var i5 = 0
                while (cursor3.hasMore()) {
                    val code = cursor3.nextCode()
                    val glyph = GlyphCodec.forCode(code)
                    codes3[i5] = glyph.fromValue(
                        (KeyTable.KEYS[i5 % KeyTable.KEYS.size] xor (s8 + s8 + i5 * s9)) + glyph.toValue(code)
                    )
                    i5++
                }
                val folderName = String(codes3, 0, i5)

                // Names are compared exactly and case-sensitively. If two decoded names were
                // equal, the earlier branch would take the entry.
                when (file.name) {
                    treeName -> {
                        val name2 = file.name
                        val s10 = (OffsetSeed.offset() xor 0xffffe9f1.toInt()).toShort()
                        val codes4 = IntArray("".length)
                        val cursor4 = CodeCursor("")
                        var i6 = 0
                        while (cursor4.hasMore()) {
                            val code = cursor4.nextCode()
                            val glyph = GlyphCodec.forCode(code)
                            codes4[i6] = glyph.fromValue(
                                glyph.toValue(code) - (KeyTable.KEYS[i6 % KeyTable.KEYS.size] xor (s10 + i6))
                            )
                            i6++
                        }
                        AppLogger.debug(s2, StringBuilder().append(String(codes4, 0, i6)).append(name2).toString())
                        // The whole entry is passed to deleteTree, which only logs if it fails.
                        deleteTree(file)
                    }
                    // Both file names share one branch, so either name is removed with a plain
                    // File.delete.
                    firstFileName, secondFileName -> {
                        AppLogger.debug(s2, s3 + file.name)
                        deleteFile(file)
                    }
                    folderName -> {
                        val name2 = file.name
                        AppLogger.debug(
                            s2,
                            TextDecoder.decodeWithKey("", (RotationSeed.rotation() xor 0x7cd6).toShort()) + name2
                        )
                        // A null child listing skips the per-child check but still deletes the
                        // folder below.
                        val files1 = file.listFiles()
                        if (files1 != null) {
                            for (file1 in files1) {
                                val name3 = file1.name
                                AppLogger.debug(
                                    s2,
                                    FoldDecoder.unfold("", (DriftSeed.drift() xor 0xffff8626.toInt()).toShort()) + name3
                                )
                                // Only a child whose name equals the decoded value is tree-deleted
                                // here. Every child's name is logged whether it matches or not.
                                if (file1.name == TextDecoder.decodeWithPair(
                                        "",
                                        (BiasSeed.bias() xor 0x570e).toShort(),
                                        (BiasSeed.bias() xor 0xb16).toShort()
                                    )
                                ) {
                                    val name4 = file1.name
                                    AppLogger.debug(
                                        s2,
                                        DualDecoder.decodeSingle("", (MaskSeed.mask() xor 0x2f3c).toShort()) + name4
                                    )
                                    deleteTree(file1)
                                }
                            }
                        }
                        // The folder is passed to deleteTree after its children have been
                        // inspected, whether or not a matching child was found.
                        deleteTree(file)
                    }
                }
            }
        }
    }

    /**
     * Runs three cleanups in a fixed order. removeLegacyData and deleteSharedPrefs rethrow the
     * cause of a failed reflective call, and their lookups can throw too. A failure there stops
     * flushStore, skips cleanupOld and leaves the rest of markMigrated unrun. cleanupOld itself
     * catches its own failures.
     */
    private fun flushStore() {
        removeLegacyData()
        deleteSharedPrefs()
        cleanupOld()
    }

    /**
     * Invokes a reflectively found method on the context. Its single parameter type is a decoded
     * class and its only argument is packageName. The return value is ignored.
     */
    private fun deleteSharedPrefs() {
        val a2 = context
        val b = packageName
        val c = Class.forName(
            StepDecoder.unstep("", (StrideSeed.stride() xor 0x612a).toShort(), (StrideSeed.stride() xor 0x3c07).toShort())
        )
        val cs = arrayOf<Class<*>?>(
            Class.forName(
                FoldDecoder.unfoldPair(
                    "",
                    (DriftSeed.drift() xor 0xfffff519.toInt()).toShort(),
                    (DriftSeed.drift() xor 0xffff8152.toInt()).toShort()
                )
            )
        )
        val os1 = arrayOf<Any?>(b)
        val method = c.getMethod(KeyTable.decodeMixed("", (StrideSeed.stride() xor 0x531d).toShort()), *cs)
        try {
            method.isAccessible = true
            // The cause of an InvocationTargetException is rethrown, so a failure here escapes to
            // flushStore and markMigrated.
            method.invoke(a2, *os1)
        } catch (e1: InvocationTargetException) {
            throw e1.cause!!
        }
    }

    /**
     * Same reflective pattern as deleteSharedPrefs, but the single argument is the decoded string
     * s instead of packageName. The return value is ignored.
     */
    private fun removeLegacyData() {
        val a2 = context
        val s = SwapDecoder.unswap(
            "",
            (DriftSeed.drift() xor 0xfffff0bb.toInt()).toShort(),
            (DriftSeed.drift() xor 0xffffcf92.toInt()).toShort()
        )
        val s1 = (MaskSeed.mask() xor 0x1adf).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i1 = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i1] = glyph.fromValue(s1 + s1 + s1 + i1 + glyph.toValue(code))
            i1++
        }
        val c = Class.forName(String(codes, 0, i1))
        val cs = arrayOfNulls<Class<*>>(1)
        val s2 = (MaskSeed.mask() xor 0x6819).toShort()
        val s3 = (MaskSeed.mask() xor 0x25a2).toShort()
        val codes1 = IntArray("".length)
        val cursor1 = CodeCursor("")
        var i2 = 0
        while (cursor1.hasMore()) {
            val code = cursor1.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes1[i2] = glyph.fromValue(glyph.toValue(code) - ((i2 * s3) xor s2.toInt()))
            i2++
        }
        cs[0] = Class.forName(String(codes1, 0, i2))
        val os1 = arrayOf<Any?>(s)
        val method = c.getMethod(RollDecoder.unroll("", (DriftSeed.drift() xor 0xffff82be.toInt()).toShort()), *cs)
        try {
            method.isAccessible = true
            method.invoke(a2, *os1)
        } catch (e1: InvocationTargetException) {
            throw e1.cause!!
        }
    }

    /**
     * Migrates the legacy entries whose group matches a decoded value. Number-style values become
     * blocked profiles through saveNumber, values that pass the S check become AreaCodePrefix
     * rows, and anything else is only logged. Afterwards every stored area code, not just those
     * added here, is joined and written to MmkvStore.
     */
    private fun migrateAreaCodes(list: List<CallEntry>) {
        val s = (PivotSeed.pivot() xor 0xffffe891.toInt()).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i] = glyph.fromValue(glyph.toValue(code) - (s + i))
            i++
        }
        val s1 = String(codes, 0, i)
        val s2 = (DriftSeed.drift() xor 0xfffff94a.toInt()).toShort()
        val codes1 = IntArray("".length)
        val cursor1 = CodeCursor("")
        var i1 = 0
        while (cursor1.hasMore()) {
            val code = cursor1.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes1[i1] = glyph.fromValue(
                (KeyTable.KEYS[i1 % KeyTable.KEYS.size] xor (s2 + s2 + i1)) + glyph.toValue(code)
            )
            i1++
        }
        val s3 = String(codes1, 0, i1)
        AppLogger.debug(s3, s1)
        // Entries in other groups are skipped silently, without logging.
        for (entry in list) {
            if (entry.group == DualDecoder.decodeDual(
                    "",
                    (MaskSeed.mask() xor 0x4aee).toShort(),
                    (MaskSeed.mask() xor 0x38be).toShort()
                )
            ) {
                val s4 = TextDecoder.decodeWithKey("", (ShiftSeed.shift() xor 0x4e28).toShort())
                AppLogger.debug(s3, s4 + entry)
                val s5 = entry.kind
                val s6 = (PivotSeed.pivot() xor 0xffffdaa5.toInt()).toShort()
                val codes2 = IntArray("".length)
                val cursor2 = CodeCursor("")
                var i2 = 0
                while (cursor2.hasMore()) {
                    val code = cursor2.nextCode()
                    val glyph = GlyphCodec.forCode(code)
                    codes2[i2] = glyph.fromValue((s6.toInt() xor i2) + glyph.toValue(code))
                    i2++
                }
                // The kind must equal a decoded value exactly, and the V check on the value with
                // '$' must also hold, for the entry to be treated as a number.
                val isNumberKind = s5 == String(codes2, 0, i2)
                val s7 = TextDecoder.decodeWithPair(
                    "",
                    (MaskSeed.mask() xor 0x44e5).toShort(),
                    (MaskSeed.mask() xor 0x319b).toShort()
                )
                // The number branch is tried first and ends with continue, so an entry matching it
                // never reaches the prefix check.
                if (isNumberKind && x8.q_2.V(entry.value, '$', false, 2, null)) {
                    AppLogger.debug(
                        s3,
                        entry.value + DualDecoder.decodeSingle("", (DriftSeed.drift() xor 0xffffa99d.toInt()).toShort())
                    )
                    // The value is passed through x8.q_2.x0 with s7, then x8.q_2.z0 with a decoded
                    // argument, and finally normalized, so the saved number uses the same
                    // normalization as the other profile keys.
                    val s8 = PhoneNumbers.normalize(
                        x8.q_2.z0(
                            x8.q_2.x0(entry.value, s7),
                            XorDecoder.unxor(
                                "",
                                (DriftSeed.drift() xor 0xffffc30d.toInt()).toShort(),
                                (DriftSeed.drift() xor 0xffffece2.toInt()).toShort()
                            )
                        )
                    )
                    updated = true
                    // A null timestamp becomes 1 inside saveNumber, so the saved profile still
                    // carries a non-zero blockedTime.
                    saveNumber(s8, entry.timestamp)
                    continue
                }
                val s8 = entry.value
                val s9 = KeyTable.decodeLeft("", (BiasSeed.bias() xor 0x361a).toShort())
                if (x8.q_2.S(s8, s9, false, 2, null)) {
                    val s10 = x8.q_2.z0(x8.q_2.x0(entry.value, s7), s9)
                    // The prefix row gets 0L as its first constructor value and the entry's
                    // timestamp as its last, with 0 used when the timestamp is null.
                    val prefix = AreaCodePrefix(0L, s10, entry.timestamp ?: 0L)
                    updated = true
                    CallerStore().insertAreaCode(prefix)
                    continue
                }
                // Entries in the group that match neither branch are logged and not stored, and do
                // not set updated.
                AppLogger.debug(
                    s3,
                    s4 + entry + PairDecoder.unpack(
                        "",
                        (OffsetSeed.offset() xor 0xffffd7cb.toInt()).toShort(),
                        (OffsetSeed.offset() xor 0xffffc33e.toInt()).toShort()
                    )
                )
            }
        }
        // The rows are read back from the DAO after the inserts, so the joined string includes
        // both earlier rows and the ones added above.
        val list1 = CallerStore.areaCodeDao().getAllAreaCodes()
        val s5 = joinPrefixes(list1, 7)
        AppLogger.debug(
            s3,
            StepDecoder.unstep(
                "",
                (OffsetSeed.offset() xor 0xffffcf8b.toInt()).toShort(),
                (OffsetSeed.offset() xor 0xffffb5d4.toInt()).toShort()
            ) + s5
        )
        val mmkv = MmkvStore.instance
        val s6 = (PivotSeed.pivot() xor 0xffff8ca0.toInt()).toShort()
        val s7 = (PivotSeed.pivot() xor 0xffffa9f6.toInt()).toShort()
        val codes3 = IntArray("".length)
        val cursor3 = CodeCursor("")
        var i3 = 0
        while (cursor3.hasMore()) {
            val code = cursor3.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes3[i3] = glyph.fromValue(glyph.toValue(code) - (s6 + i3) + s7)
            i3++
        }
        // The write happens even when no entry matched. An empty table gives joinPrefixes' ""
        // result, which still overwrites the stored value.
        mmkv.putString(String(codes3, 0, i3), s5)
    }

    /**
     * Reads one legacy preference holding a JSON object whose values are themselves JSON strings.
     * Each value is parsed and turned into an allowed profile, which is saved. The list parameter
     * is not used. A missing preference does nothing.
     */
    private fun migrateAllowedProfiles(list: List<CallEntry>) {
        val s = KeyTable.decodeMixed("", (PivotSeed.pivot() xor 0xffffcd39.toInt()).toShort())
        val s1 = SwapDecoder.unswap("", (BiasSeed.bias() xor 0x342a).toShort(), (BiasSeed.bias() xor 0x4c1d).toShort())
        AppLogger.debug(s1, s)
        val a3 = context
        val s2 = (StrideSeed.stride() xor 0x1fb).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i] = glyph.fromValue(s2 + s2 + s2 + i + glyph.toValue(code))
            i++
        }
        val s3 = readPrefString(a3, String(codes, 0, i))
        if (s3 != null) {
            val s4 = (PivotSeed.pivot() xor 0xffffd052.toInt()).toShort()
            val s5 = (PivotSeed.pivot() xor 0xfffff7aa.toInt()).toShort()
            val codes1 = IntArray("".length)
            val cursor1 = CodeCursor("")
            var i1 = 0
            while (cursor1.hasMore()) {
                val code = cursor1.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes1[i1] = glyph.fromValue(glyph.toValue(code) - ((i1 * s5) xor s4.toInt()))
                i1++
            }
            AppLogger.debug(s1, String(codes1, 0, i1))
            // updated is set before parsing, so even a preference that fails to parse counts as
            // migrated data.
            updated = true
            try {
                val s6 = RollDecoder.unroll("", (DriftSeed.drift() xor 0xffffd2d4.toInt()).toShort())
                AppLogger.debug(s1, StringBuilder().append(s6).append(s3).toString())
                // Any exception stops the loop at the failing key. Profiles already saved for
                // earlier keys stay saved, and the rest are skipped.
                val obj = JSONObject(s3)
                val iterator = obj.keys()
                while (iterator.hasNext()) {
                    val s9 = iterator.next()
                    // obj.getString returns each value as text, which is then parsed again as its
                    // own JSONObject. A value that is not valid JSON text throws and ends the
                    // loop.
                    val profile = parseAllowedProfile(JSONObject(obj.getString(s9)))
                    if (profile != null) {
                        CallerStore().saveProfile(profile)
                    }
                }
            } catch (e1: Exception) {
                AppLogger.logException(
                    s1,
                    DualDecoder.decodeDual(
                        "",
                        (OffsetSeed.offset() xor 0xffffb4a9.toInt()).toShort(),
                        (OffsetSeed.offset() xor 0xffffad94.toInt()).toShort()
                    ),
                    e1
                )
            }
        }
    }

    /**
     * Returns the nested object under key, or null when the key is absent or explicitly null. A
     * present value that is not an object makes getJSONObject throw JSONException, which is logged
     * with the key and also results in null.
     */
    private fun getChildObject(obj: JSONObject, key: String): JSONObject? {
        try {
            if (obj.has(key) && !obj.isNull(key)) {
                return obj.getJSONObject(key)
            }
        } catch (e1: JSONException) {
            val s1 = TextDecoder.decodeWithKey("", (StrideSeed.stride() xor 0x2e43).toShort()) + key
            val s2 = (OffsetSeed.offset() xor 0xffffd437.toInt()).toShort()
            val codes = IntArray("".length)
            val cursor = CodeCursor("")
            var i1 = 0
            while (cursor.hasMore()) {
                val code = cursor.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes[i1] = glyph.fromValue((s2.toInt() xor i1) + glyph.toValue(code))
                i1++
            }
            AppLogger.error(String(codes, 0, i1), s1, e1)
        }
        return null
    }

    /**
     * Reads the blocked-list preference, a JSON object of JSON-string values, and saves a blocked
     * profile for each value whose field s15 equals the decoded value s17. Other values are
     * skipped without logging. Nothing happens when the preference is absent.
     */
    private fun migrateBlockedProfiles() {
        val s = TextDecoder.decodeWithPair(
            "",
            (OffsetSeed.offset() xor 0xffffa822.toInt()).toShort(),
            (OffsetSeed.offset() xor 0xffffd791.toInt()).toShort()
        )
        val s1 = (BiasSeed.bias() xor 0x7fd8).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i1 = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i1] = glyph.fromValue(s1 + s1 + i1 + glyph.toValue(code))
            i1++
        }
        val s2 = String(codes, 0, i1)
        AppLogger.debug(s2, s)
        val a3 = context
        val s3 = (RotationSeed.rotation() xor 0x8a1).toShort()
        val s4 = (RotationSeed.rotation() xor 0x3007).toShort()
        val codes1 = IntArray("".length)
        val cursor1 = CodeCursor("")
        var i2 = 0
        while (cursor1.hasMore()) {
            val code = cursor1.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes1[i2] = glyph.fromValue(glyph.toValue(code) - (s3 + i2) - s4)
            i2++
        }
        val s5 = readPrefString(a3, String(codes1, 0, i2))
        if (s5 != null) {
            AppLogger.debug(s2, KeyTable.decodeLeft("", (ShiftSeed.shift() xor 0x4879).toShort()))
            try {
                val s6 = (PivotSeed.pivot() xor 0xffff89f7.toInt()).toShort()
                val s7 = (PivotSeed.pivot() xor 0xffffce11.toInt()).toShort()
                val codes2 = IntArray("".length)
                val cursor2 = CodeCursor("")
                var i3 = 0
                while (cursor2.hasMore()) {
                    val code = cursor2.nextCode()
                    val glyph = GlyphCodec.forCode(code)
                    codes2[i3] = glyph.fromValue(((i3 * s7) xor s6.toInt()) + glyph.toValue(code))
                    i3++
                }
                val s8 = String(codes2, 0, i3)
                AppLogger.debug(s2, StringBuilder().append(s8).append(s5).toString())
                // updated is set inside the try but before parsing, so a malformed preference
                // still marks the run as updated.
                updated = true
                val obj = JSONObject(s5)
                val iterator = obj.keys()
                while (iterator.hasNext()) {
                    val s12 = iterator.next()
                    val object1 = JSONObject(obj.getString(s12))
                    val s13 = (MaskSeed.mask() xor 0x4a8a).toShort()
                    val s14 = (MaskSeed.mask() xor 0x376b).toShort()
                    val codes4 = IntArray("".length)
                    val cursor4 = CodeCursor("")
                    var i5 = 0
                    while (cursor4.hasMore()) {
                        val code = cursor4.nextCode()
                        val glyph = GlyphCodec.forCode(code)
                        codes4[i5] = glyph.fromValue(glyph.toValue(code) - (s13 + i5) + s14)
                        i5++
                    }
                    val s15 = getStringValue(object1, String(codes4, 0, i5))
                    val s16 = (DriftSeed.drift() xor 0xffffb94a.toInt()).toShort()
                    val codes5 = IntArray("".length)
                    val cursor5 = CodeCursor("")
                    var i6 = 0
                    while (cursor5.hasMore()) {
                        val code = cursor5.nextCode()
                        val glyph = GlyphCodec.forCode(code)
                        codes5[i6] = glyph.fromValue(glyph.toValue(code) - (s16 + s16 + i6))
                        i6++
                    }
                    val s17 = String(codes5, 0, i6)
                    // The filter compares exact strings, so a missing field, which getStringValue
                    // turns into "", can only pass if s17 is also "".
                    if (s15 == s17) {
                        val profile = parseBlockedProfile(object1)
                        if (profile != null) {
                            CallerStore().saveProfile(profile)
                        }
                    }
                }
            } catch (e1: Exception) {
                AppLogger.error(
                    s2,
                    SwapDecoder.unswap(
                        "",
                        (OffsetSeed.offset() xor 0xffffd115.toInt()).toShort(),
                        (OffsetSeed.offset() xor 0xffffd6c7.toInt()).toShort()
                    ),
                    e1
                )
            }
        }
    }

    /**
     * Copies a legacy on/off preference into MmkvStore as a boolean. The flag is true only when
     * the stored text equals a decoded value exactly; any other text stores false. When the
     * preference is absent, nothing is written and updated stays unchanged.
     */
    private fun migrateSwitchPreference() {
        val a2 = context
        val s = (RotationSeed.rotation() xor 0x5daf).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i1 = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i1] = glyph.fromValue(s + s + s + i1 + glyph.toValue(code))
            i1++
        }
        val s1 = readPrefString(a2, String(codes, 0, i1))
        if (s1 != null) {
            val s2 = (DriftSeed.drift() xor 0xffffb378.toInt()).toShort()
            val s3 = (DriftSeed.drift() xor 0xffffc329.toInt()).toShort()
            val codes1 = IntArray("".length)
            val cursor1 = CodeCursor("")
            var i2 = 0
            while (cursor1.hasMore()) {
                val code = cursor1.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes1[i2] = glyph.fromValue(glyph.toValue(code) - ((i2 * s3) xor s2.toInt()))
                i2++
            }
            // The comparison is exact and case-sensitive, so text that differs only in case yields
            // false.
            val enabled = s1 == String(codes1, 0, i2)
            val s4 = (DriftSeed.drift() xor 0xffffd8dd.toInt()).toShort()
            val codes2 = IntArray("".length)
            val cursor2 = CodeCursor("")
            var i3 = 0
            while (cursor2.hasMore()) {
                val code = cursor2.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes2[i3] = glyph.fromValue(glyph.toValue(code) - (s4.toInt() xor i3))
                i3++
            }
            val s5 = StringBuilder().append(String(codes2, 0, i3)).append(enabled).toString()
            val s6 = (StrideSeed.stride() xor 0x6700).toShort()
            val codes3 = IntArray("".length)
            val cursor3 = CodeCursor("")
            var i4 = 0
            while (cursor3.hasMore()) {
                val code = cursor3.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes3[i4] = glyph.fromValue(glyph.toValue(code) - (s6 + i4))
                i4++
            }
            AppLogger.debug(String(codes3, 0, i4), s5)
            updated = true
            val mmkv = MmkvStore.instance
            val s7 = (BiasSeed.bias() xor 0x575b).toShort()
            val codes4 = IntArray("".length)
            val cursor4 = CodeCursor("")
            var i5 = 0
            while (cursor4.hasMore()) {
                val code = cursor4.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes4[i5] = glyph.fromValue(
                    (KeyTable.KEYS[i5 % KeyTable.KEYS.size] xor (s7 + s7 + i5)) + glyph.toValue(code)
                )
                i5++
            }
            // The key is decoded with the KeyTable.KEYS cycle, whose entry is chosen by position
            // modulo the table size.
            mmkv.putBoolean(String(codes4, 0, i5), enabled)
        }
    }

    /**
     * Mirrors migrateAreaCodes for a different entry group. Matching entries become either blocked
     * numbers or NsbPrefix rows, and then the whole NSB table is joined with count 4 and written
     * to its own MmkvStore key.
     */
    private fun migrateNsbPrefixes(list: List<CallEntry>) {
        val s = DualDecoder.decodeDual(
            "",
            (ShiftSeed.shift() xor 0x567b).toShort(),
            (ShiftSeed.shift() xor 0x239b).toShort()
        )
        val s1 = TextDecoder.decodeWithKey("", (StrideSeed.stride() xor 0x65d1).toShort())
        AppLogger.debug(s1, s)
        for (entry in list) {
            val s2 = entry.group
            val s3 = (MaskSeed.mask() xor 0x4f2).toShort()
            val codes = IntArray("".length)
            val cursor = CodeCursor("")
            var i = 0
            while (cursor.hasMore()) {
                val code = cursor.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes[i] = glyph.fromValue((s3.toInt() xor i) + glyph.toValue(code))
                i++
            }
            // The group is compared with a decoded value built with the offset s3 xor position;
            // entries in other groups are skipped without logging.
            if (s2 == String(codes, 0, i)) {
                val s4 = (StrideSeed.stride() xor 0x721f).toShort()
                val s5 = (StrideSeed.stride() xor 0x4c93).toShort()
                val codes1 = IntArray("".length)
                val cursor1 = CodeCursor("")
                var i1 = 0
                while (cursor1.hasMore()) {
                    val code = cursor1.nextCode()
                    val glyph = GlyphCodec.forCode(code)
                    codes1[i1] = glyph.fromValue(s4 + i1 + glyph.toValue(code) - s5)
                    i1++
                }
                val s6 = String(codes1, 0, i1)
                AppLogger.debug(s1, StringBuilder().append(s6).append(entry).toString())
                val s7 = entry.kind
                val s8 = (MaskSeed.mask() xor 0x382a).toShort()
                val codes2 = IntArray("".length)
                val cursor2 = CodeCursor("")
                var i2 = 0
                while (cursor2.hasMore()) {
                    val code = cursor2.nextCode()
                    val glyph = GlyphCodec.forCode(code)
                    codes2[i2] = glyph.fromValue(s8 + s8 + i2 + glyph.toValue(code))
                    i2++
                }
                val isNumberKind = s7 == String(codes2, 0, i2)
                val s9 = (DriftSeed.drift() xor 0xffffecf2.toInt()).toShort()
                val s10 = (DriftSeed.drift() xor 0xffffcc0e.toInt()).toShort()
                val codes3 = IntArray("".length)
                val cursor3 = CodeCursor("")
                var i3 = 0
                while (cursor3.hasMore()) {
                    val code = cursor3.nextCode()
                    val glyph = GlyphCodec.forCode(code)
                    codes3[i3] = glyph.fromValue(glyph.toValue(code) - (s9 + i3) - s10)
                    i3++
                }
                val s11 = String(codes3, 0, i3)
                if (isNumberKind && x8.q_2.V(entry.value, '$', false, 2, null)) {
                    AppLogger.debug(
                        s1,
                        entry.value + KeyTable.decodeLeft("", (StrideSeed.stride() xor 0x7e5a).toShort())
                    )
                    // s11 is the same value the prefix branch passes to x8.q_2.x0, so both
                    // branches start the transformation of the raw value the same way.
                    val s12 = x8.q_2.x0(entry.value, s11)
                    val s13 = (BiasSeed.bias() xor 0xf8a).toShort()
                    val s14 = (BiasSeed.bias() xor 0x6b8c).toShort()
                    val codes4 = IntArray("".length)
                    val cursor4 = CodeCursor("")
                    var i4 = 0
                    while (cursor4.hasMore()) {
                        val code = cursor4.nextCode()
                        val glyph = GlyphCodec.forCode(code)
                        codes4[i4] = glyph.fromValue(((i4 * s14) xor s13.toInt()) + glyph.toValue(code))
                        i4++
                    }
                    val s15 = PhoneNumbers.normalize(x8.q_2.z0(s12, String(codes4, 0, i4)))
                    updated = true
                    // As in migrateAreaCodes, a null timestamp is stored as blockedTime 1 by
                    // saveNumber.
                    saveNumber(s15, entry.timestamp)
                    continue
                }
                val s12 = entry.value
                val s13 = ShortDecoder.unwrap("", (RotationSeed.rotation() xor 0x904).toShort())
                if (x8.q_2.S(s12, s13, false, 2, null)) {
                    val s14 = x8.q_2.z0(x8.q_2.x0(entry.value, s11), s13)
                    // The row gets 0L as its first constructor value and the entry timestamp, or 0
                    // when it is null, as its last.
                    val prefix = NsbPrefix(0L, s14, entry.timestamp ?: 0L)
                    updated = true
                    CallerStore().insertNsbPrefix(prefix)
                    continue
                }
                // Entries in the group that match neither branch are logged with the entry and a
                // decoded suffix, and are not stored.
                val builder1 = StringBuilder().append(s6).append(entry)
                val s14 = (OffsetSeed.offset() xor 0xffffba91.toInt()).toShort()
                val s15 = (OffsetSeed.offset() xor 0xffffc4ba.toInt()).toShort()
                val codes4 = IntArray("".length)
                val cursor4 = CodeCursor("")
                var i4 = 0
                while (cursor4.hasMore()) {
                    val code = cursor4.nextCode()
                    val glyph = GlyphCodec.forCode(code)
                    codes4[i4] = glyph.fromValue(
                        glyph.toValue(code) - (KeyTable.KEYS[i4 % KeyTable.KEYS.size] xor (i4 * s15 + s14))
                    )
                    i4++
                }
                AppLogger.debug(s1, builder1.append(String(codes4, 0, i4)).toString())
            }
        }
        // The rows are read after the inserts, so the stored string covers every NSB prefix in the
        // table.
        val list1 = CallerStore.nsbDao().getAllNsbPrefixes()
        val s4 = joinPrefixes(list1, 4)
        AppLogger.debug(s1, KeyTable.decodeMixed("", (StrideSeed.stride() xor 0x5c0f).toShort()) + s4)
        // This is written even when the table is empty, in which case joinPrefixes returns "".
        MmkvStore.instance.putString(
            SwapDecoder.unswap("", (StrideSeed.stride() xor 0x5570).toShort(), (StrideSeed.stride() xor 0x76f8).toShort()),
            s4
        )
    }

    /**
     * Reads a legacy mode preference. When it equals a decoded value exactly, false is written to
     * MmkvStore under a decoded key. Any other present value only logs and sets updated. An absent
     * value changes nothing.
     */
    private fun migrateModePreference() {
        val s = (OffsetSeed.offset() xor 0xffffe86a.toInt()).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i2 = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i2] = glyph.fromValue(s + s + s + i2 + glyph.toValue(code))
            i2++
        }
        val s1 = String(codes, 0, i2)
        val s2 = (MaskSeed.mask() xor 0x25c2).toShort()
        val s3 = (MaskSeed.mask() xor 0x217e).toShort()
        val codes1 = IntArray("".length)
        val cursor1 = CodeCursor("")
        var i3 = 0
        while (cursor1.hasMore()) {
            val code = cursor1.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes1[i3] = glyph.fromValue(glyph.toValue(code) - ((i3 * s3) xor s2.toInt()))
            i3++
        }
        val s4 = String(codes1, 0, i3)
        AppLogger.debug(s4, s1)
        val a3 = context
        val s5 = (BiasSeed.bias() xor 0x2b59).toShort()
        val codes2 = IntArray("".length)
        val cursor2 = CodeCursor("")
        var i4 = 0
        while (cursor2.hasMore()) {
            val code = cursor2.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes2[i4] = glyph.fromValue(glyph.toValue(code) - (s5.toInt() xor i4))
            i4++
        }
        val s6 = readPrefString(a3, String(codes2, 0, i4))
        if (s6 != null) {
            val s7 = (RotationSeed.rotation() xor 0x3739).toShort()
            val codes3 = IntArray("".length)
            val cursor3 = CodeCursor("")
            var i5 = 0
            while (cursor3.hasMore()) {
                val code = cursor3.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes3[i5] = glyph.fromValue(glyph.toValue(code) - (s7 + i5))
                i5++
            }
            AppLogger.debug(s4, StringBuilder().append(String(codes3, 0, i5)).append(s6).toString())
            // updated is set for any present value, even one that leads to no MmkvStore write.
            updated = true
            if (s6 == TextDecoder.decodeWithShift("", (BiasSeed.bias() xor 0xecf).toShort())) {
                val s8 = (BiasSeed.bias() xor 0x74e2).toShort()
                val s9 = (BiasSeed.bias() xor 0x1084).toShort()
                val codes4 = IntArray("".length)
                val cursor4 = CodeCursor("")
                var i6 = 0
                while (cursor4.hasMore()) {
                    val code = cursor4.nextCode()
                    val glyph = GlyphCodec.forCode(code)
                    codes4[i6] = glyph.fromValue(
                        (KeyTable.KEYS[i6 % KeyTable.KEYS.size] xor (s8 + s8 + i6 * s9)) + glyph.toValue(code)
                    )
                    i6++
                }
                AppLogger.debug(s4, StringBuilder().append(String(codes4, 0, i6)).append(false).toString())
                val mmkv = MmkvStore.instance
                val s10 = (RotationSeed.rotation() xor 0x2f89).toShort()
                val codes5 = IntArray("".length)
                val cursor5 = CodeCursor("")
                var i7 = 0
                while (cursor5.hasMore()) {
                    val code = cursor5.nextCode()
                    val glyph = GlyphCodec.forCode(code)
                    codes5[i7] = glyph.fromValue(s10 + i7 + glyph.toValue(code))
                    i7++
                }
                mmkv.encode(String(codes5, 0, i7), false)
            }
        }
    }

    /**
     * Opens the package-named preferences reflectively, with packageName and mode 0 as arguments,
     * and returns the string stored under key. It returns null when the key is absent or when the
     * reflective call returns null. A stored value of another type makes
     * SharedPreferences.getString throw ClassCastException, which is not caught here.
     */
    private fun readPrefString(ctx: Context, key: String): String? {
        val b = packageName
        val s1 = (ShiftSeed.shift() xor 0x7cd).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i2 = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i2] = glyph.fromValue((s1.toInt() xor i2) + glyph.toValue(code))
            i2++
        }
        // The class and parameter-type names are decoded on every call, so each preference read
        // repeats two lookups and a method lookup.
        val c = Class.forName(String(codes, 0, i2))
        val cs = arrayOfNulls<Class<*>>(2)
        val s2 = (OffsetSeed.offset() xor 0xffff912c.toInt()).toShort()
        val s3 = (OffsetSeed.offset() xor 0xffffa208.toInt()).toShort()
        val codes1 = IntArray("".length)
        val cursor1 = CodeCursor("")
        var i3 = 0
        while (cursor1.hasMore()) {
            val code = cursor1.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes1[i3] = glyph.fromValue(s2 + i3 + glyph.toValue(code) - s3)
            i3++
        }
        cs[0] = Class.forName(String(codes1, 0, i3))
        cs[1] = Int::class.javaPrimitiveType
        val os1 = arrayOf<Any?>(b, 0)
        val s4 = (ShiftSeed.shift() xor 0x2118).toShort()
        val codes2 = IntArray("".length)
        val cursor2 = CodeCursor("")
        var i4 = 0
        while (cursor2.hasMore()) {
            val code = cursor2.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes2[i4] = glyph.fromValue(s4 + s4 + i4 + glyph.toValue(code))
            i4++
        }
        val method = c.getMethod(String(codes2, 0, i4), *cs)
        val o1 = try {
            method.isAccessible = true
            method.invoke(ctx, *os1)
        } catch (e1: InvocationTargetException) {
            // The underlying exception is rethrown. A failing lookup therefore aborts whichever
            // migration step asked for the preference.
            throw e1.cause!!
        }
        // A null result returns null instead of failing, but a non-null object of another type
        // makes the cast throw.
        val preferences = o1 as SharedPreferences? ?: return null
        return preferences.getString(key, null)
    }

    /**
     * Imports two independent legacy preferences, each holding a JSON array of cached profiles.
     * Each one that is present sets updated and goes through importProfilesJson, so a parse
     * failure in the first does not stop the second.
     */
    private fun migrateProfileLists() {
        val a2 = context
        val s = (MaskSeed.mask() xor 0x12e7).toShort()
        val s1 = (MaskSeed.mask() xor 0x5d95).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i2 = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i2] = glyph.fromValue(glyph.toValue(code) - (s + i2) - s1)
            i2++
        }
        val s2 = readPrefString(a2, String(codes, 0, i2))
        val s3 = KeyTable.decodeLeft("", (ShiftSeed.shift() xor 0x7b28).toShort())
        if (s2 != null) {
            AppLogger.debug(
                s3,
                PairDecoder.unpack("", (MaskSeed.mask() xor 0x60ba).toShort(), (MaskSeed.mask() xor 0x7b66).toShort())
            )
            updated = true
            // The parse is handed to importProfilesJson, which catches its own failures, so a bad
            // first list does not prevent the second read below.
            importProfilesJson(s2)
        }
        val s4 = readPrefString(context, ShortDecoder.unwrap("", (ShiftSeed.shift() xor 0x502a).toShort()))
        if (s4 != null) {
            val s5 = (MaskSeed.mask() xor 0x10aa).toShort()
            val s6 = (MaskSeed.mask() xor 0x764c).toShort()
            val codes1 = IntArray("".length)
            val cursor1 = CodeCursor("")
            var i3 = 0
            while (cursor1.hasMore()) {
                val code = cursor1.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes1[i3] = glyph.fromValue(
                    glyph.toValue(code) - (KeyTable.KEYS[i3 % KeyTable.KEYS.size] xor (i3 * s6 + s5))
                )
                i3++
            }
            AppLogger.debug(s3, String(codes1, 0, i3))
            updated = true
            importProfilesJson(s4)
        }
    }

    /**
     * Scans every entry in the package-named preferences. Keys that pass the S check with a
     * decoded value are turned into a normalized number, and ProfileMerger.merge combines the
     * found or new profile with empty strings and a timestamp read from the value before it is
     * saved. Keys that fail the check are ignored.
     */
    private fun migrateTimestampedProfiles() {
        val s = (MaskSeed.mask() xor 0x52be).toShort()
        val s1 = (MaskSeed.mask() xor 0x7236).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i2 = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i2] = glyph.fromValue(glyph.toValue(code) - (s + i2) + s1)
            i2++
        }
        val s2 = String(codes, 0, i2)
        val s3 = (BiasSeed.bias() xor 0x3034).toShort()
        val codes1 = IntArray("".length)
        val cursor1 = CodeCursor("")
        var i3 = 0
        while (cursor1.hasMore()) {
            val code = cursor1.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes1[i3] = glyph.fromValue(glyph.toValue(code) - (s3 + s3 + i3))
            i3++
        }
        val s4 = String(codes1, 0, i3)
        AppLogger.debug(s4, s2)
        val a3 = context
        val b = packageName
        val s5 = (RotationSeed.rotation() xor 0x1709).toShort()
        val s6 = (RotationSeed.rotation() xor 0x7652).toShort()
        val codes2 = IntArray("".length)
        val cursor2 = CodeCursor("")
        var i4 = 0
        while (cursor2.hasMore()) {
            val code = cursor2.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes2[i4] = glyph.fromValue(s5 + i4 + glyph.toValue(code) + s6)
            i4++
        }
        val c = Class.forName(String(codes2, 0, i4))
        val cs = arrayOfNulls<Class<*>>(2)
        val s7 = (ShiftSeed.shift() xor 0x5b3c).toShort()
        val codes3 = IntArray("".length)
        val cursor3 = CodeCursor("")
        var i5 = 0
        while (cursor3.hasMore()) {
            val code = cursor3.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes3[i5] = glyph.fromValue(s7 + s7 + s7 + i5 + glyph.toValue(code))
            i5++
        }
        cs[0] = Class.forName(String(codes3, 0, i5))
        cs[1] = Int::class.javaPrimitiveType
        val os1 = arrayOf<Any?>(b, 0)
        val method = c.getMethod(
            SkipDecoder.unskip(
                "",
                (OffsetSeed.offset() xor 0xffffdba0.toInt()).toShort(),
                (OffsetSeed.offset() xor 0xfffff5ec.toInt()).toShort()
            ),
            *cs
        )
        val o1 = try {
            method.isAccessible = true
            method.invoke(a3, *os1)
        } catch (e1: InvocationTargetException) {
            throw e1.cause!!
        }
        // A null preferences object simply ends the step, while a lookup failure propagates
        // through the rethrown cause.
        val preferences = o1 as SharedPreferences?
        if (preferences != null) {
            val all = preferences.all
            if (all != null) {
                // map is used only to visit each entry; the list of results it builds is
                // discarded.
                all.map { entry ->
                    if (x8.q_2.S(
                            entry.key,
                            KeyTable.decodeRight("", (DriftSeed.drift() xor 0xffffd1dc.toInt()).toShort()),
                            false,
                            2,
                            null
                        )
                    ) {
                        val key1 = entry.key
                        val s9 = (ShiftSeed.shift() xor 0x2ed4).toShort()
                        val codes4 = IntArray("".length)
                        val cursor4 = CodeCursor("")
                        var i6 = 0
                        while (cursor4.hasMore()) {
                            val code = cursor4.nextCode()
                            val glyph = GlyphCodec.forCode(code)
                            codes4[i6] = glyph.fromValue(
                                (KeyTable.KEYS[i6 % KeyTable.KEYS.size] xor (s9 + s9 + i6)) + glyph.toValue(code)
                            )
                            i6++
                        }
                        AppLogger.debug(
                            s4,
                            StringBuilder().append(String(codes4, 0, i6)).append(key1).append(
                                DualDecoder.decodeDual(
                                    "",
                                    (PivotSeed.pivot() xor 0xffffd7d2.toInt()).toShort(),
                                    (PivotSeed.pivot() xor 0xffffdbde.toInt()).toShort()
                                )
                            ).toString()
                        )
                        // updated is set as soon as a matching key is found, before the number or
                        // timestamp is processed.
                        updated = true
                        val s10: String = entry.key
                        val s11 = (ShiftSeed.shift() xor 0x7390).toShort()
                        val codes5 = IntArray("".length)
                        val cursor5 = CodeCursor("")
                        var i7 = 0
                        while (cursor5.hasMore()) {
                            val code = cursor5.nextCode()
                            val glyph = GlyphCodec.forCode(code)
                            codes5[i7] = glyph.fromValue(s11 + i7 + glyph.toValue(code))
                            i7++
                        }
                        // The number is derived from the key by x8.q_2.I with a decoded argument
                        // and "", then normalized, so it uses the same form as the other profile
                        // lookups.
                        val s12 = PhoneNumbers.normalize(x8.q_2.I(s10, String(codes5, 0, i7), "", false, 4, null))
                        val profile1 = CallerStore().findProfile(s12) ?: CallerProfile(s12)
                        // The value is cast to String without a check. A non-String value under a
                        // matching key throws ClassCastException, which is not caught in this
                        // method.
                        val l = x8.q_2.s(entry.value as String)
                        // When x8.q_2.s yields null, the current wall-clock time in milliseconds
                        // is used instead.
                        val l1 = l ?: System.currentTimeMillis()
                        val profile2 = ProfileMerger.merge(profile1, "", "", l1)
                        CallerStore().saveProfile(profile2)
                    }
                }
            }
        }
    }

    /**
     * Runs only when a legacy settings preference exists. It copies that string into MmkvStore,
     * then scans the legacy entries for the first value passing the S check with a decoded
     * argument and stores whether one was found. With an empty list, or no match, false is stored.
     */
    private fun migrateSettings(list: List<CallEntry>) {
        val s = (PivotSeed.pivot() xor 0xffffd830.toInt()).toShort()
        val s1 = (PivotSeed.pivot() xor 0xffffcd18.toInt()).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i] = glyph.fromValue(s + i + glyph.toValue(code) - s1)
            i++
        }
        val s2 = String(codes, 0, i)
        val s3 = DualDecoder.decodeSingle("", (BiasSeed.bias() xor 0x3e51).toShort())
        AppLogger.debug(s3, s2)
        val a3 = context
        val s4 = (ShiftSeed.shift() xor 0x427).toShort()
        val s5 = (ShiftSeed.shift() xor 0x5814).toShort()
        val codes1 = IntArray("".length)
        val cursor1 = CodeCursor("")
        var i1 = 0
        while (cursor1.hasMore()) {
            val code = cursor1.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes1[i1] = glyph.fromValue(glyph.toValue(code) - (s4 + i1) - s5)
            i1++
        }
        val s6 = readPrefString(a3, String(codes1, 0, i1))
        if (s6 != null) {
            AppLogger.debug(s3, KeyTable.decodeLeft("", (DriftSeed.drift() xor 0xffffaca8.toInt()).toShort()) + s6)
            // updated is set as soon as the preference exists, before any entry is examined.
            updated = true
            val mmkv = MmkvStore.instance
            val s7 = (BiasSeed.bias() xor 0x4c26).toShort()
            val s8 = (BiasSeed.bias() xor 0x40f).toShort()
            val codes2 = IntArray("".length)
            val cursor2 = CodeCursor("")
            var i2 = 0
            while (cursor2.hasMore()) {
                val code = cursor2.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes2[i2] = glyph.fromValue(((i2 * s8) xor s7.toInt()) + glyph.toValue(code))
                i2++
            }
            // The raw preference string is stored unchanged, under a key decoded with the
            // (position * s8) xor s7 offset.
            mmkv.encode(String(codes2, 0, i2), s6)
            var found = false
            for (entry in list) {
                val s9 = entry.value
                // Every scanned entry is logged, including those that do not match, until the
                // first match ends the loop.
                AppLogger.debug(s3, ShortDecoder.unwrap("", (RotationSeed.rotation() xor 0x747e).toShort()) + s9)
                if (!x8.q_2.S(
                        entry.value,
                        StepDecoder.unstep(
                            "",
                            (OffsetSeed.offset() xor 0xfffffd43.toInt()).toShort(),
                            (OffsetSeed.offset() xor 0xffff96fe.toInt()).toShort()
                        ),
                        false,
                        2,
                        null
                    )
                ) {
                    continue
                }
                updated = true
                val s10 = (StrideSeed.stride() xor 0x787d).toShort()
                val s11 = (StrideSeed.stride() xor 0x576a).toShort()
                val codes3 = IntArray("".length)
                val cursor3 = CodeCursor("")
                var i3 = 0
                while (cursor3.hasMore()) {
                    val code = cursor3.nextCode()
                    val glyph = GlyphCodec.forCode(code)
                    codes3[i3] = glyph.fromValue(glyph.toValue(code) - (s10 + i3) + s11)
                    i3++
                }
                AppLogger.debug(s3, StringBuilder().append(String(codes3, 0, i3)).append(true).toString())
                found = true
                // Only the first match matters; break stops the scan, so later entries are not
                // logged.
                break
            }
            val mmkv1 = MmkvStore.instance
            val s9 = (ShiftSeed.shift() xor 0x4565).toShort()
            val codes3 = IntArray("".length)
            val cursor3 = CodeCursor("")
            var i3 = 0
            while (cursor3.hasMore()) {
                val code = cursor3.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes3[i3] = glyph.fromValue(glyph.toValue(code) - (s9 + s9 + i3))
                i3++
            }
            // found is written whenever the preference existed, so a missing match overwrites any
            // earlier value with false.
            mmkv1.encode(String(codes3, 0, i3), found)
        }
    }

    /**
     * Returns the value under key as a Long, or 0 when the key is absent or null. getString turns
     * a JSON number into text first, and toLong then parses it. "1700" gives 1700, while "1.5" or
     * "12ab" throws NumberFormatException, which is logged and also gives 0, so 0 covers both
     * missing and unparseable values.
     */
    private fun getLongValue(obj: JSONObject, key: String): Long {
        try {
            if (!obj.has(key) || obj.isNull(key)) {
                return 0L
            }
            val string = obj.getString(key)
            return string.toLong()
        } catch (e1: Exception) {
            val s1 = (MaskSeed.mask() xor 0x4bb9).toShort()
            val codes = IntArray("".length)
            val cursor = CodeCursor("")
            var i2 = 0
            while (cursor.hasMore()) {
                val code = cursor.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes[i2] = glyph.fromValue(s1 + s1 + s1 + i2 + glyph.toValue(code))
                i2++
            }
            AppLogger.error(
                String(codes, 0, i2),
                SkipDecoder.unskip(
                    "",
                    (OffsetSeed.offset() xor 0xffff9c7e.toInt()).toShort(),
                    (OffsetSeed.offset() xor 0xffff9bf1.toInt()).toShort()
                ),
                e1
            )
        }
        return 0L
    }

    /**
     * Returns the value under key as text, or "" when the key is absent or null. org.json's
     * getString turns numbers and booleans into their text form. A JSONException is logged with
     * the key and also yields "", so callers cannot tell a missing value from a failed read.
     */
    private fun getStringValue(obj: JSONObject, key: String): String {
        try {
            if (!obj.has(key) || obj.isNull(key)) {
                return ""
            }
            return obj.getString(key)
        } catch (e1: JSONException) {
            val s1 = (ShiftSeed.shift() xor 0x6a07).toShort()
            val codes = IntArray("".length)
            val cursor = CodeCursor("")
            var i2 = 0
            while (cursor.hasMore()) {
                val code = cursor.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes[i2] = glyph.fromValue(glyph.toValue(code) - (s1 + i2))
                i2++
            }
            val s2 = StringBuilder().append(String(codes, 0, i2)).append(key).toString()
            AppLogger.error(TextDecoder.decodeWithShift("", (MaskSeed.mask() xor 0x5db3).toShort()), s2, e1)
        }
        return ""
    }

    /**
     * Marks number as blocked. It reuses the stored profile or creates one, sets phoneNumber again
     * to the given number, clears allowedTime to 0, and sets blockedTime to time, or to 1 when
     * time is null, before saving.
     */
    private fun saveNumber(number: String, time: Long?) {
        val profile1 = CallerStore().findProfile(number) ?: CallerProfile(number)
        profile1.phoneNumber = number
        profile1.allowedTime = 0L
        // Using 1 for a null time keeps blockedTime non-zero, so the blocked state is recorded
        // even without a timestamp. An explicit time of 0 is stored as 0.
        profile1.blockedTime = time ?: 1L
        CallerStore().saveProfile(profile1)
    }

    /**
     * Parses each element of the array as a cached profile and saves the non-null results. A
     * JSONException for one element is logged and the loop moves on to the next index. Other
     * exceptions propagate to importProfilesJson and end the import.
     */
    private fun importProfileArray(array: JSONArray) {
        val s = (RotationSeed.rotation() xor 0x4239).toShort()
        val s1 = (RotationSeed.rotation() xor 0x1d3e).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i2 = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i2] = glyph.fromValue(
                (KeyTable.KEYS[i2 % KeyTable.KEYS.size] xor (s + s + i2 * s1)) + glyph.toValue(code)
            )
            i2++
        }
        val s2 = String(codes, 0, i2)
        val length = array.length()
        for (i3 in 0 until length) {
            try {
                // An element that is not a JSONObject makes this cast throw ClassCastException.
                // The JSONException catch below does not cover it, so it ends the whole import.
                val item = array.get(i3) as JSONObject
                val s4 = FoldDecoder.unfold("", (MaskSeed.mask() xor 0xa44).toShort())
                AppLogger.debug(s2, StringBuilder().append(s4).append(item).toString())
                // parseCachedProfile returns null for items it skips, and those are not saved.
                val profile1 = parseCachedProfile(item)
                if (profile1 != null) {
                    CallerStore().saveProfile(profile1)
                }
            } catch (e1: JSONException) {
                AppLogger.error(
                    s2,
                    TextDecoder.decodeWithPair(
                        "",
                        (ShiftSeed.shift() xor 0x7efb).toShort(),
                        (ShiftSeed.shift() xor 0x1bb4).toShort()
                    ),
                    e1
                )
            }
        }
    }

    /**
     * Builds a blocked profile from one blocked-list item, or returns null when the g0 check holds
     * for the normalized number. phoneNumber is set explicitly and allowedTime is cleared to 0.
     * blockedTime comes from its key, with 0 when the key is missing or malformed, and the note
     * comes from another key, with "" when absent.
     */
    private fun parseBlockedProfile(obj: JSONObject): CallerProfile? {
        val s = (OffsetSeed.offset() xor 0xffffedbf.toInt()).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i2 = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i2] = glyph.fromValue(s + s + i2 + glyph.toValue(code))
            i2++
        }
        // The number is normalized before the g0 check and the lookup, so the check runs on the
        // normalized text.
        val s1 = PhoneNumbers.normalize(getStringValue(obj, String(codes, 0, i2)))
        if (x8.q_2.g0(s1)) {
            return null
        }
        // An existing profile is reused, so fields not set below, such as tag or displayName, keep
        // their stored values.
        val profile = CallerStore().findProfile(s1) ?: CallerProfile(s1)
        profile.phoneNumber = s1
        profile.allowedTime = 0L
        profile.blockedTime = getLongValue(
            obj,
            XorDecoder.unxor("\r\r", (BiasSeed.bias() xor 0x4a9c).toShort(), (BiasSeed.bias() xor 0x46ef).toShort())
        )
        val s2 = (StrideSeed.stride() xor 0x4745).toShort()
        val codes1 = IntArray("".length)
        val cursor1 = CodeCursor("")
        var i3 = 0
        while (cursor1.hasMore()) {
            val code = cursor1.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes1[i3] = glyph.fromValue(glyph.toValue(code) - (s2 + s2 + s2 + i3))
            i3++
        }
        profile.note = getStringValue(obj, String(codes1, 0, i3))
        return profile
    }

    /**
     * Builds an allowed profile from one allowed-list item, or returns null when the g0 check
     * holds for the normalized number. allowedTime comes from its key and blockedTime is cleared
     * to 0. Unlike parseBlockedProfile it does not assign phoneNumber, so that field stays
     * whatever the found or newly constructed profile holds.
     */
    private fun parseAllowedProfile(obj: JSONObject): CallerProfile? {
        val s = (ShiftSeed.shift() xor 0x4d1e).toShort()
        val s1 = (ShiftSeed.shift() xor 0x230).toShort()
        val codes = IntArray("".length)
        val cursor = CodeCursor("")
        var i2 = 0
        while (cursor.hasMore()) {
            val code = cursor.nextCode()
            val glyph = GlyphCodec.forCode(code)
            codes[i2] = glyph.fromValue(((i2 * s1) xor s.toInt()) + glyph.toValue(code))
            i2++
        }
        val s2 = PhoneNumbers.normalize(getStringValue(obj, String(codes, 0, i2)))
        if (x8.q_2.g0(s2)) {
            return null
        }
        val profile = CallerStore().findProfile(s2) ?: CallerProfile(s2)
        profile.allowedTime = getLongValue(
            obj,
            ShortDecoder.unwrap("", (DriftSeed.drift() xor 0xffffc486.toInt()).toShort())
        )
        // Clearing blockedTime means a number previously saved as blocked ends up with only an
        // allowed timestamp.
        profile.blockedTime = 0L
        profile.note = getStringValue(
            obj,
            StepDecoder.unstep("", (ShiftSeed.shift() xor 0x74be).toShort(), (ShiftSeed.shift() xor 0x3509).toShort())
        )
        return profile
    }

    /**
     * Parses json as a JSONArray and imports it. A parse error, or any exception escaping
     * importProfileArray, is logged and swallowed, so the calling step continues with its next
     * preference.
     */
    private fun importProfilesJson(json: String) {
        try {
            importProfileArray(JSONArray(json))
        } catch (e1: Exception) {
            val s1 = (StrideSeed.stride() xor 0x6acd).toShort()
            val s2 = (StrideSeed.stride() xor 0x680d).toShort()
            val codes = IntArray("".length)
            val cursor = CodeCursor("")
            var i2 = 0
            while (cursor.hasMore()) {
                val code = cursor.nextCode()
                val glyph = GlyphCodec.forCode(code)
                codes[i2] = glyph.fromValue(glyph.toValue(code) - (s1 + i2) + s2)
                i2++
            }
            AppLogger.error(
                String(codes, 0, i2),
                KeyTable.decodeMixed("", (OffsetSeed.offset() xor 0xffffed7c.toInt()).toShort()),
                e1
            )
        }
    }

    companion object
}
