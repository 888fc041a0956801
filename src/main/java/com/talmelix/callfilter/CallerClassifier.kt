/*
 * Assigns an incoming caller a call category and a labeled flag, packaged as FilterSettings.
 * classifyNumber is the entry point for a raw number: it checks a feature setting, fetches the
 * stored profile and hands it to classify. classify tests that profile against the trusted,
 * known-source, flagged-number, rule and suspicious checks in that fixed priority and keeps the
 * first that matches. Each check reads its switches and patterns from MmkvStore or PrefsHelper on
 * every call, so changed settings apply to the next classification.
 */
package com.talmelix.callfilter

import android.content.Context
import com.talmelix.callfilter.CallInfo.CallCategory
import app.log3.AppLogger
import app.callprofile.store.CallerStore
import app.encoding3.Signer
import text.StringChecks
import app.util3.CallerDisplay
import app.util3.CallerLookup
import app.util3.PrefsHelper
import app.util3.StringLookup

object CallerClassifier {
    /**
     * Priority order decides overlaps: a profile that is both from a known source and flagged gets
     * KNOWN_SOURCE. Verified profiles and known numbers skip every check except trust and come
     * back unlabeled with NONE. Example: an untrusted, unverified, unknown number with lookup
     * restricted and skipCloudLookup false skips the first two checks; if the rules check fails
     * and isSuspicious passes, the result is (true, SUSPICIOUS).
     */
    fun classify(context: Context, profile: CallerProfile, skipCloudLookup: Boolean): FilterSettings {
        var options2 = CallCategory.NONE
        val trusted = isTrusted(profile)
        var labeled = true
        if (trusted) {
            options2 = CallCategory.TRUSTED
        } else {
            var matched = false
            if (!CallerDisplay.isVerifiedProfile(profile) && !CallerLookup.isKnownNumber(context, profile.rawNumber)) {
                // The first two checks only run when the lookup is not restricted, unless explicitly requested
                if ((skipCloudLookup || !CallFilterUtils.isLookupRestricted()) && isFromKnownSource(profile)) {
                    options2 = CallCategory.KNOWN_SOURCE
                    matched = true
                }
                if (!matched && (skipCloudLookup || !CallFilterUtils.isLookupRestricted()) && isFlaggedNumber(profile)) {
                    options2 = CallCategory.FLAGGED_NUMBER
                    matched = true
                }
                if (!matched && isFlaggedByRules(profile)) {
                    options2 = CallCategory.FLAGGED_BY_RULES
                    matched = true
                }
                // This line is also reached with matched already true; then the else branch keeps
                // labeled true. Only when nothing matched does labeled become false, with the
                // category left at NONE.
                if (!matched && isSuspicious(profile)) {
                    options2 = CallCategory.SUSPICIOUS
                } else {
                    labeled = matched
                }
            } else {
                labeled = matched
            }
        }
        return FilterSettings(labeled, options2)
    }

    fun resolveType(profile: CallerProfile): CallCategory {
        return if (isFromKnownSource(profile)) CallCategory.KNOWN_SOURCE else if (isFlaggedNumber(profile)) CallCategory.FLAGGED_NUMBER else CallCategory.KNOWN_SOURCE
    }

    /**
     * True only for the four categories the untrusted path can assign; TRUSTED and NONE give
     * false.
     */
    fun isHandledType(settings: FilterSettings): Boolean {
        val o: CallCategory = settings.options
        return o == CallCategory.KNOWN_SOURCE || o == CallCategory.FLAGGED_NUMBER || o == CallCategory.FLAGGED_BY_RULES || o == CallCategory.SUSPICIOUS
    }

    fun isFlaggedByRules(profile: CallerProfile): Boolean {
        if (!PrefsHelper.hasFlag(StorageSettings.primaryValue)) {
            return false
        }
        val pattern = MmkvStore.instance.getString("", "").orEmpty()
        // The stored pattern, empty if absent, is wrapped in a Signer and matched against the
        // profile. The same primary flag that gates isTrusted gates this check.
        return CallerDisplay.matchesContact(profile, Signer(pattern))
    }

    fun isSuspicious(profile: CallerProfile): Boolean {
        val pattern = MmkvStore.instance.decodeString("").orEmpty()
        return CallerDisplay.matchesContact(profile, Signer(pattern))
    }

    fun isFromKnownSource(profile: CallerProfile): Boolean {
        val flag = MmkvStore.instance.decodeBool("", false)
        val mmkv = MmkvStore.instance
        val fallback = ""
        val stored = mmkv.decodeString("", fallback) ?: fallback
        // A blank stored value falls back to the default
        val label = if (!StringChecks.isBlank(stored)) stored else fallback
        // The stored switch and the chosen label are passed through unchanged, and shouldShowLabel
        // makes the decision.
        return CallerDisplay.shouldShowLabel(profile, flag, label)
    }

    fun isTrusted(profile: CallerProfile): Boolean {
        return PrefsHelper.hasFlag(StorageSettings.primaryValue) && CallerDisplay.isPrivateCaller(profile)
    }

    fun isFlaggedNumber(profile: CallerProfile): Boolean {
        // Both the stored switch and the primary flag must be set. The number counts as flagged
        // only when it resolves to a secondary value and the store has a category recorded for
        // that value.
        if (MmkvStore.instance.decodeBool("", false) && PrefsHelper.hasFlag(StorageSettings.primaryValue)) {
            AppLogger.debug("", "" + profile.number)
            val secondaryHash = StringLookup.resolveSecondary(profile.number)
            return secondaryHash != null && CallerStore().findCallCategory(secondaryHash) != null
        }
        return false
    }

    fun classifyNumber(context: Context, numberHint: String): FilterSettings {
        var result = FilterSettings(false, CallCategory.NONE)
        val enabled = StorageSettings.isFeatureOneEnabled
        val logKey = ""
        if (!enabled) {
            AppLogger.debug(logKey, "")
            return result
        }
        AppLogger.debug(logKey, "" + numberHint)
        // An exception thrown before classify returns leaves result at its (false, NONE) default.
        // Because skipCloudLookup is false here, the lookup restriction applies to the first two
        // checks.
        try {
            val caller = CallerStore().findProfile(numberHint)
            val source = if (caller != null) "" else ""
            AppLogger.debug(logKey, "" + source)
            result = classify(context, caller ?: CallerProfile(numberHint), false)
            if (result.enabled) {
                AppLogger.debug(logKey, "" + result.options)
            } else {
                AppLogger.debug(logKey, "")
            }
        } catch (e: Exception) {
            AppLogger.debug(logKey, "")
        }
        return result
    }
}
