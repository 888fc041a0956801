/*
 * Parses one in-app campaign from a JSON object into fixed campaign fields plus a list of
 * InAppCreativeJson creatives, and turns any single creative back into a ContentValues row or a
 * plain map. The constructor reads required keys with get calls, which throw, and optional keys
 * with opt calls, which fall back to defaults. It then rejects campaigns with a zero id, an empty
 * rule name, or an expiration in the past. The three static factories wrap the constructor:
 * fromJson passes the caller's schema version, while fromLiveTestModeLink and fromSilentPush first
 * add entries to the given JSON object and pass -1. All three log a JSONException at ERROR and
 * return null. JSON keys and messages are built at run time by per-character loops over
 * CharTransform with seeded shifts, and dispatch and dispatchStatic map integer ids to members.
 */
package com.localytics.androidx;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.NativeBridge;
import app.loader2.CompatUtil;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.ReflectionUtil2;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.LongStore;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.SeedTable;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.ContextLocator;
import app.loader2.RandomSource3;

/**
 * After construction only ruleId can change, through setRuleId; the creatives list is filled only
 * by the constructor, although the list object itself is handed out by getCreatives.
 */
public final class InAppCampaignJson
{
    /**
     * Read with getInt, so it is required; the constructor throws when it is 0, so every instance
     * that is returned holds a nonzero id.
     */
    public final int campaignId;
    /**
     * Required and checked with TextUtils.isEmpty; it is also passed into every creative and
     * written into both getContentValues and getMap.
     */
    public final String ruleName;
    /**
     * Not final and never set by the constructor, so it reads 0 until setRuleId runs; getMap is
     * the only output that includes it.
     */
    public int ruleId;
    /**
     * Comes from the constructor argument rather than the JSON; objects built by
     * fromLiveTestModeLink and fromSilentPush carry -1 here.
     */
    public final int schemaVersion;
    public final int version;
    /**
     * Seconds value compared against the delegate's clock in the constructor; getInt makes it
     * required.
     */
    public final int expiration;
    /**
     * Falls back to Integer.MAX_VALUE when its key is absent, and getQualificationTime widens it
     * to long.
     */
    public final int qualificationTime;
    /**
     * startTime, displaySeconds and displaySession are read with optInt, so each becomes 0 when
     * its key is missing or not numeric.
     */
    public final int startTime;
    public final int displaySeconds;
    public final int displaySession;
    /**
     * Read with optString, so it takes the library's default text when its key is absent; it is
     * passed into each creative and stored in both outputs.
     */
    public final String devices;
    /**
     * optBoolean gives false when absent; getContentValues stores it as 1 or 0, while getMap
     * stores the Boolean itself.
     */
    public final boolean internetRequired;
    /**
     * Required array; getJSONArray throws JSONException if its key is missing or holds a non-array
     * value.
     */
    public final JSONArray eventNames;
    /**
     * conditions and frequencyCapping use optJSONArray and optJSONObject, so either can be null
     * when the key is absent or holds another type.
     */
    public final JSONArray conditions;
    public final JSONObject frequencyCapping;
    /**
     * One entry per element of the JSON creatives array, in array order; indexes into this list
     * are what getContentValues, getMap and getAttributes take.
     */
    public final List<InAppCreativeJson> creatives;

    /**
     * Any JSONException from the constructor, including the validation failure for a zero id,
     * empty name or expired campaign, is logged and turned into a null result, so callers must
     * check for null.
     */
    public static InAppCampaignJson fromJson(final JSONObject jsonObject, final int schemaVersion, final LocalyticsDelegate delegate, final Logger logger) {

        try {
            return new InAppCampaignJson(jsonObject, schemaVersion, delegate, logger);
        } catch (final JSONException e) {
            // The message text is built from code points: each source character's code gets the
            // table entry XOR (seed + seed + index) added, because + binds tighter than ^ here.
            // The result goes into an int array sized to the source length.
            short errorSeed = (short) (RandomSource3.seed() ^ 0x27a6);
            int[] errorChars = new int["".length()];
            StringCharReader errorReader = new StringCharReader("");
            int errorLength = 0;
            while (errorReader.hasNext()) {
                int code = errorReader.next();
                CharTransform transform = CharTransform.of(code);
                int value = transform.toCode(code);
                errorChars[errorLength] = transform.fromCode((CipherTable.table[errorLength % CipherTable.table.length] ^ errorSeed + errorSeed + errorLength) + value);
                errorLength++;
            }
            // The exception is passed to the logger along with the built text; control then falls
            // through to the final return of null.
            logger.log(Logger.LogLevel.ERROR, new String(errorChars, 0, errorLength), e);
        }
        return null;
    }

    /**
     * Both puts below change the caller's JSONObject in place before it is parsed, and the result
     * always carries schema version -1.
     */
    public static InAppCampaignJson fromLiveTestModeLink(final JSONObject responseJson, final LocalyticsDelegate delegate, final Logger logger) {
        // The key comes from PortProbe.decodePair with two 16-bit seeds; each seed is the low 16
        // bits of LongMixer.seed() XOR a constant, kept by the short cast.
        final String emptyArrayKey = PortProbe.decodePair("",
                (short) (LongMixer.seed() ^ 0xffff94dc), (short) (LongMixer.seed() ^ 0xffffaa72));
        try {
            // put replaces whatever was already stored under this key. fromSilentPush only fills
            // keys that are absent, so the two factories treat existing values differently.
            responseJson.put(emptyArrayKey, new JSONArray());
            // A second key is set to -1 the same way; a null key from the helper would make put
            // throw JSONException, which the catch below logs.
            responseJson.put(ReflectionUtils.decode("", (short) (RandomSource.seed() ^ 0xffffb1a2)), -1);
            // Passing -1 as schemaVersion marks this object in the schema column of
            // getContentValues and getMap.
            return new InAppCampaignJson(responseJson, -1, delegate, logger);
        } catch (final JSONException e) {
            short errorSeed = (short) (RandomSource3.seed() ^ 0x77fd);
            int[] errorChars = new int["".length()];
            StringCharReader errorReader = new StringCharReader("");
            int errorLength = 0;
            while (errorReader.hasNext()) {
                int code = errorReader.next();
                CharTransform transform = CharTransform.of(code);
                // Each code is shifted by (seed XOR index); for seed 6 at index 3 that is 6 ^ 3 =
                // 5.
                errorChars[errorLength] = transform.fromCode((errorSeed ^ errorLength) + transform.toCode(code));
                errorLength++;
            }
            logger.log(Logger.LogLevel.ERROR, new String(errorChars, 0, errorLength), e);
        }
        return null;
    }

    /**
     * Unlike fromLiveTestModeLink, this factory keeps any values the payload already has and only
     * adds the two keys that are missing before parsing with schema version -1.
     */
    public static InAppCampaignJson fromSilentPush(final JSONObject responseJson, final LocalyticsDelegate delegate, final Logger logger) {

        // The two shorts feed the shift for building maxValueKey: each code becomes code + seed +
        // index - step. For example, seed 10, step 4 at index 3 gives code + 9.
        short maxValueKeySeed = (short) (SeedGenerator.seed() ^ 0x520d);
        short maxValueKeyStep = (short) (SeedGenerator.seed() ^ 0x695d);
        int[] maxValueKeyChars = new int["".length()];
        StringCharReader maxValueKeyReader = new StringCharReader("");
        int maxValueKeyLength = 0;
        while (maxValueKeyReader.hasNext()) {
            int code = maxValueKeyReader.next();
            CharTransform transform = CharTransform.of(code);
            maxValueKeyChars[maxValueKeyLength] = transform.fromCode(maxValueKeySeed + maxValueKeyLength + transform.toCode(code) - maxValueKeyStep);
            maxValueKeyLength++;
        }
        // new String(int[], offset, count) treats the array as Unicode code points and throws
        // IllegalArgumentException if any computed value is not a valid code point.
        final String maxValueKey = new String(maxValueKeyChars, 0, maxValueKeyLength);

        short arrayKeySeed = (short) (RandomSource3.seed() ^ 0x569c);
        int[] arrayKeyChars = new int["".length()];
        StringCharReader arrayKeyReader = new StringCharReader("");
        int arrayKeyLength = 0;
        while (arrayKeyReader.hasNext()) {
            int code = arrayKeyReader.next();
            CharTransform transform = CharTransform.of(code);
            // Shift for arrayKey is seed + seed + index; with seed 7 at index 2 the code grows by
            // 16.
            arrayKeyChars[arrayKeyLength] = transform.fromCode(arrayKeySeed + arrayKeySeed + arrayKeyLength + transform.toCode(code));
            arrayKeyLength++;
        }
        final String arrayKey = new String(arrayKeyChars, 0, arrayKeyLength);

        try {
            // has() is checked first so an array already present in the payload is left untouched.
            if (!responseJson.has(arrayKey)) {
                short defaultArraySeed = (short) (LongMixer.seed() ^ 0xffffff52);
                short defaultArrayStep = (short) (LongMixer.seed() ^ 0xffffc274);
                int[] defaultArrayChars = new int["".length()];
                StringCharReader defaultArrayReader = new StringCharReader("");
                int defaultArrayLength = 0;
                while (defaultArrayReader.hasNext()) {
                    int code = defaultArrayReader.next();
                    CharTransform transform = CharTransform.of(code);
                    // Here the shift is subtracted: code - (seed + index) - step, so seed 10, step
                    // 4 at index 3 lowers the code by 17.
                    defaultArrayChars[defaultArrayLength] = transform.fromCode(transform.toCode(code) - (defaultArraySeed + defaultArrayLength) - defaultArrayStep);
                    defaultArrayLength++;
                }
                // new JSONArray(String) parses the built text; if it is not valid JSON array text
                // it throws JSONException, which the catch below logs before returning null.
                responseJson.put(arrayKey, new JSONArray(new String(defaultArrayChars, 0, defaultArrayLength)));
            }
            if (!responseJson.has(maxValueKey)) {
                // A missing value here is set to Integer.MAX_VALUE; an existing one, even 0, is
                // kept.
                responseJson.put(maxValueKey, Integer.MAX_VALUE);
            }
            // Constructor validation still applies after the defaults are filled, so a zero id,
            // empty name or expired campaign outside test mode still yields null.
            return new InAppCampaignJson(responseJson, -1, delegate, logger);
        } catch (final JSONException e) {
            short errorSeed = (short) (SeedRandom.seed() ^ 0x29dd);
            int[] errorChars = new int["".length()];
            StringCharReader errorReader = new StringCharReader("");
            int errorLength = 0;
            while (errorReader.hasNext()) {
                int code = errorReader.next();
                CharTransform transform = CharTransform.of(code);
                // Code minus (3 × seed + index); seed 2 at index 1 subtracts 7.
                errorChars[errorLength] = transform.fromCode(transform.toCode(code) - (errorSeed + errorSeed + errorSeed + errorLength));
                errorLength++;
            }
            logger.log(Logger.LogLevel.ERROR, new String(errorChars, 0, errorLength), e);
        }
        return null;
    }

    /**
     * Reads keys in a fixed order and throws JSONException at the first required key that is
     * missing or mistyped. Validation runs before the optional fields and creatives are read, so
     * an invalid campaign never builds its creatives.
     */
    public InAppCampaignJson(final JSONObject jsonObject, final int schemaVersion, final LocalyticsDelegate delegate, final Logger logger) throws JSONException {

        // Created before any key is read so the list exists even though the final fields are
        // assigned later.
        creatives = new ArrayList<>();

        short campaignIdSeed = (short) (RandomSource3.seed() ^ 0x196);
        short campaignIdStep = (short) (RandomSource3.seed() ^ 0x6826);
        int[] campaignIdChars = new int["".length()];
        StringCharReader campaignIdReader = new StringCharReader("");
        int campaignIdLength = 0;
        while (campaignIdReader.hasNext()) {
            int code = campaignIdReader.next();
            CharTransform transform = CharTransform.of(code);
            int value = transform.toCode(code);
            // The table entry is XORed with (seed + seed + index × step), since * and + bind
            // before ^, and the result is added to the code. With seed 5, step 3 at index 2 the
            // XOR operand is 16.
            campaignIdChars[campaignIdLength] = transform.fromCode((CipherTable.table[campaignIdLength % CipherTable.table.length] ^ campaignIdSeed + campaignIdSeed + campaignIdLength * campaignIdStep) + value);
            campaignIdLength++;
        }
        // getInt accepts a number or numeric string and throws JSONException when the key is
        // absent or not convertible.
        this.campaignId = jsonObject.getInt(new String(campaignIdChars, 0, campaignIdLength));
        // getString throws when the key is missing, so an absent rule name fails here, before the
        // isEmpty check.
        this.ruleName = jsonObject.getString(ReflectionUtils.decode("", (short) (RandomSource3.seed() ^ 0x3606)));
        short eventNamesSeed = (short) (MersenneRandom.seed() ^ 0x4f34);
        int[] eventNamesChars = new int["".length()];
        StringCharReader eventNamesReader = new StringCharReader("");
        int eventNamesLength = 0;
        while (eventNamesReader.hasNext()) {
            int code = eventNamesReader.next();
            CharTransform transform = CharTransform.of(code);
            // Shift is (seed XOR index) added to the code; seed 6 at index 3 adds 5.
            eventNamesChars[eventNamesLength] = transform.fromCode((eventNamesSeed ^ eventNamesLength) + transform.toCode(code));
            eventNamesLength++;
        }
        this.eventNames = jsonObject.getJSONArray(new String(eventNamesChars, 0, eventNamesLength));
        short versionSeed = (short) (RandomSource3.seed() ^ 0x2405);
        short versionStep = (short) (RandomSource3.seed() ^ 0x5d29);
        int[] versionChars = new int["".length()];
        StringCharReader versionReader = new StringCharReader("");
        int versionLength = 0;
        while (versionReader.hasNext()) {
            int code = versionReader.next();
            CharTransform transform = CharTransform.of(code);
            // Shift is seed + index - step, as in the maxValueKey loop of fromSilentPush but with
            // its own seeds.
            versionChars[versionLength] = transform.fromCode(versionSeed + versionLength + transform.toCode(code) - versionStep);
            versionLength++;
        }
        this.version = jsonObject.getInt(new String(versionChars, 0, versionLength));
        // Required: a missing expiration aborts construction before the validation check.
        this.expiration = jsonObject.getInt(PortProbe.decode("", (short) (LongStore.seed() ^ 0xffffec0c)));
        // Two-argument optInt returns Integer.MAX_VALUE when the key is absent or not numeric,
        // rather than 0.
        this.qualificationTime = jsonObject.optInt(CompatUtil.decodePair("",
                (short) (RuntimeHelper.seed() ^ 0x60d3), (short) (RuntimeHelper.seed() ^ 0xbe8)), Integer.MAX_VALUE);

        // Integer division drops the milliseconds: 1700000000999 ms becomes 1700000000 s, the same
        // unit as expiration.
        final long nowSecs = delegate.getCurrentTimeMillis() / 1000L;
        // Rejects a zero id or empty rule name in every mode. Expiry only counts when test mode is
        // off, and the comparison is strict: expiration 100 with nowSecs 101 fails, while
        // expiration 101 passes.
        if (this.campaignId == 0 || TextUtils.isEmpty(this.ruleName) || (this.expiration < nowSecs && !Constants.isTestModeEnabled())) {
            // The rejection message joins this prefix, the rule name, a label, the expiration, a
            // second label and nowSecs, in that order.
            final String messagePrefix = ReflectionUtil2.decodePair("",
                    (short) (LongStore.seed() ^ 0xffff9b4b), (short) (LongStore.seed() ^ 0xffffcaee));
            short expirationLabelSeed = (short) (RuntimeHelper.seed() ^ 0x28b1);
            int[] expirationLabelChars = new int["".length()];
            StringCharReader expirationLabelReader = new StringCharReader("");
            int expirationLabelLength = 0;
            while (expirationLabelReader.hasNext()) {
                int code = expirationLabelReader.next();
                CharTransform transform = CharTransform.of(code);
                // Label shift is code - (seed XOR index).
                expirationLabelChars[expirationLabelLength] = transform.fromCode(transform.toCode(code) - (expirationLabelSeed ^ expirationLabelLength));
                expirationLabelLength++;
            }
            short nowLabelSeed = (short) (SeedGenerator.seed() ^ 0x6680);
            int[] nowLabelChars = new int["".length()];
            StringCharReader nowLabelReader = new StringCharReader("");
            int nowLabelLength = 0;
            while (nowLabelReader.hasNext()) {
                int code = nowLabelReader.next();
                CharTransform transform = CharTransform.of(code);
                // Label shift is code - (seed + index); seed 4 at index 2 subtracts 6.
                nowLabelChars[nowLabelLength] = transform.fromCode(transform.toCode(code) - (nowLabelSeed + nowLabelLength));
                nowLabelLength++;
            }
            // Thrown as JSONException so every factory treats an invalid campaign like malformed
            // JSON: it is logged and null is returned.
            throw new JSONException(messagePrefix + ruleName + new String(expirationLabelChars, 0, expirationLabelLength) + expiration + new String(nowLabelChars, 0, nowLabelLength) + nowSecs);
        }

        // Assigned only after validation passes; a final field may be set anywhere in the
        // constructor as long as it is set once on every normal path.
        this.schemaVersion = schemaVersion;
        short startTimeSeed = (short) (LongStore.seed() ^ 0xfffffae5);
        int[] startTimeChars = new int["".length()];
        StringCharReader startTimeReader = new StringCharReader("");
        int startTimeLength = 0;
        while (startTimeReader.hasNext()) {
            int code = startTimeReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift is code - (3 × seed + index).
            startTimeChars[startTimeLength] = transform.fromCode(transform.toCode(code) - (startTimeSeed + startTimeSeed + startTimeSeed + startTimeLength));
            startTimeLength++;
        }
        // optInt with no fallback gives 0 when startTime is absent.
        this.startTime = jsonObject.optInt(new String(startTimeChars, 0, startTimeLength));
        short displaySecondsSeed = (short) (SeedRandom.seed() ^ 0x5005);
        short displaySecondsStep = (short) (SeedRandom.seed() ^ 0x4f6c);
        int[] displaySecondsChars = new int["".length()];
        StringCharReader displaySecondsReader = new StringCharReader("");
        int displaySecondsLength = 0;
        while (displaySecondsReader.hasNext()) {
            int code = displaySecondsReader.next();
            CharTransform transform = CharTransform.of(code);
            // * binds before ^, so the shift is (index × step) XOR seed, added to the code; index
            // 0 always contributes just the seed.
            displaySecondsChars[displaySecondsLength] = transform.fromCode((displaySecondsLength * displaySecondsStep ^ displaySecondsSeed) + transform.toCode(code));
            displaySecondsLength++;
        }
        this.displaySeconds = jsonObject.optInt(new String(displaySecondsChars, 0, displaySecondsLength));
        // displaySession falls back to 0 when missing.
        this.displaySession = jsonObject.optInt(NativeBridge.decode("", (short) (RandomSource.seed() ^ 0xfffff894)));
        this.devices = jsonObject.optString(ReflectiveLoader3.decodePair("",
                (short) (SeedGenerator.seed() ^ 0x3810), (short) (SeedGenerator.seed() ^ 0x2044)));
        // Missing or non-boolean values give false.
        this.internetRequired = jsonObject.optBoolean(ContextResolver.decodePair("",
                (short) (RandomSource.seed() ^ 0xffffd95c), (short) (RandomSource.seed() ^ 0xffff8e3a)));
        short conditionsSeed = (short) (RandomSource.seed() ^ 0xffffa53e);
        int[] conditionsChars = new int["".length()];
        StringCharReader conditionsReader = new StringCharReader("");
        int conditionsLength = 0;
        while (conditionsReader.hasNext()) {
            int code = conditionsReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift is code - (2 × seed + index).
            conditionsChars[conditionsLength] = transform.fromCode(transform.toCode(code) - (conditionsSeed + conditionsSeed + conditionsLength));
            conditionsLength++;
        }
        // May be null; code using getConditions must allow for that.
        this.conditions = jsonObject.optJSONArray(new String(conditionsChars, 0, conditionsLength));
        // May be null when the key is absent or holds a non-object value.
        this.frequencyCapping = jsonObject.optJSONObject(SeedTable.decodePair("",
                (short) (RuntimeHelper.seed() ^ 0x2411), (short) (RuntimeHelper.seed() ^ 0x64ad)));

        // The creatives array is required, and an empty array is accepted and simply produces no
        // creatives.
        final JSONArray creativeJson = jsonObject.getJSONArray(ReflectiveHelper.decode("", (short) (RuntimeHelper.seed() ^ 0x5dd9)));
        // Runs last because each creative receives campaignId, ruleName, version and devices,
        // which must already be assigned. A non-object element makes getJSONObject throw and
        // discards the whole campaign.
        for (int i = 0; i < creativeJson.length(); i++) {
            final JSONObject creative = creativeJson.getJSONObject(i);
            creatives.add(new InAppCreativeJson(creative, campaignId, ruleName, version, devices, logger));
        }
    }

    public int getCampaignId() {
        return campaignId;
    }

    public String getRuleName() {
        return ruleName;
    }

    /**
     * The only mutator; the new value appears in getMap output but not in getContentValues.
     */
    public void setRuleId(final int ruleId) {
        this.ruleId = ruleId;
    }

    /**
     * Returns the field itself, not a copy, so changes made through it shift the indexes the other
     * methods use.
     */
    public List<InAppCreativeJson> getCreatives() {
        return creatives;
    }

    public JSONArray getEventNames() {

        return eventNames;
    }

    public String getDevices() {

        return devices;
    }


    public JSONArray getConditions() {

        return conditions;
    }

    public JSONObject getFrequencyCapping() {

        return frequencyCapping;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Widens the stored int; an absent key therefore reads as 2147483647L.
     */
    public long getQualificationTime() {

        return qualificationTime;
    }

    /**
     * The argument is used as an index into creatives, so any value outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public JSONObject getAttributes(final int eventId) {
        return creatives.get(eventId).getAttributes();
    }

    @Override
    public String toString() {
        // Appends each creative's getMap text with no separator; HashMap iteration order is
        // unspecified, and an object with no creatives gives an empty result.
        final StringBuilder sb = new StringBuilder();

        for (int x = 0; x < creatives.size(); x++) {
            sb.append(getMap(x).toString());
        }
        return sb.toString();
    }

    /**
     * Builds a fresh row for one creative, combining campaign-wide fields with values read from
     * creatives.get(creativeIndex), which throws when the index is out of range.
     */
    public ContentValues getContentValues(final int eventId, final int creativeIndex) {
        final InAppCreativeJson creative = creatives.get(creativeIndex);
        ContentValues values = new ContentValues();
        // Only positive ids are stored; 0 or a negative eventId puts a null Integer, which
        // ContentValues keeps as a null entry.
        values.put(ContextLocator.decodePair("", (short) (SeedGenerator.seed() ^ 0x45d9),
                (short) (SeedGenerator.seed() ^ 0x331d)), eventId > 0 ? Integer.valueOf(eventId) : null);

        short campaignIdSeed = (short) (SeedGenerator.seed() ^ 0x36ab);
        int[] campaignIdChars = new int["".length()];
        StringCharReader campaignIdReader = new StringCharReader("");
        int campaignIdLength = 0;
        while (campaignIdReader.hasNext()) {
            int code = campaignIdReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift is code - (table entry XOR (seed + index)).
            campaignIdChars[campaignIdLength] = transform.fromCode(transform.toCode(code) - (CipherTable.table[campaignIdLength % CipherTable.table.length] ^ campaignIdSeed + campaignIdLength));
            campaignIdLength++;
        }
        values.put(new String(campaignIdChars, 0, campaignIdLength), campaignId);

        values.put(ReflectiveLoader3.decodePair("", (short) (SeedGenerator.seed() ^ 0x40f0),
                (short) (SeedGenerator.seed() ^ 0x534b)), expiration);

        short qualificationTimeSeed = (short) (SeedGenerator.seed() ^ 0x3c4b);
        short qualificationTimeStep = (short) (SeedGenerator.seed() ^ 0x20b7);
        int[] qualificationTimeChars = new int["".length()];
        StringCharReader qualificationTimeReader = new StringCharReader("");
        int qualificationTimeLength = 0;
        while (qualificationTimeReader.hasNext()) {
            int code = qualificationTimeReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift is code - (seed + index) + step.
            qualificationTimeChars[qualificationTimeLength] = transform.fromCode(transform.toCode(code) - (qualificationTimeSeed + qualificationTimeLength) + qualificationTimeStep);
            qualificationTimeLength++;
        }
        values.put(new String(qualificationTimeChars, 0, qualificationTimeLength), qualificationTime);

        values.put(CipherTable.decode("", (short) (LongStore.seed() ^ 0xffffa949)), startTime);

        short displaySecondsSeed = (short) (SeedRandom.seed() ^ 0x28db);
        short displaySecondsStep = (short) (SeedRandom.seed() ^ 0x702a);
        int[] displaySecondsChars = new int["".length()];
        StringCharReader displaySecondsReader = new StringCharReader("");
        int displaySecondsLength = 0;
        while (displaySecondsReader.hasNext()) {
            int code = displaySecondsReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift adds seed + index + step to the code.
            displaySecondsChars[displaySecondsLength] = transform.fromCode(displaySecondsSeed + displaySecondsLength + transform.toCode(code) + displaySecondsStep);
            displaySecondsLength++;
        }
        values.put(new String(displaySecondsChars, 0, displaySecondsLength), displaySeconds);

        short displaySessionSeed = (short) (SeedRandom.seed() ^ 0x66c1);
        int[] displaySessionChars = new int["".length()];
        StringCharReader displaySessionReader = new StringCharReader("");
        int displaySessionLength = 0;
        while (displaySessionReader.hasNext()) {
            int code = displaySessionReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift adds 3 × seed + index to the code.
            displaySessionChars[displaySessionLength] = transform.fromCode(displaySessionSeed + displaySessionSeed + displaySessionSeed + displaySessionLength + transform.toCode(code));
            displaySessionLength++;
        }
        values.put(new String(displaySessionChars, 0, displaySessionLength), displaySession);

        short versionSeed = (short) (SeedGenerator.seed() ^ 0x12bb);
        short versionStep = (short) (SeedGenerator.seed() ^ 0x1010);
        int[] versionChars = new int["".length()];
        StringCharReader versionReader = new StringCharReader("");
        int versionLength = 0;
        while (versionReader.hasNext()) {
            int code = versionReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift subtracts (index × step) XOR seed.
            versionChars[versionLength] = transform.fromCode(transform.toCode(code) - (versionLength * versionStep ^ versionSeed));
            versionLength++;
        }
        values.put(new String(versionChars, 0, versionLength), version);

        short phoneLocationSeed = (short) (LongMixer.seed() ^ 0xffffa5e6);
        int[] phoneLocationChars = new int["".length()];
        StringCharReader phoneLocationReader = new StringCharReader("");
        int phoneLocationLength = 0;
        while (phoneLocationReader.hasNext()) {
            int code = phoneLocationReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift subtracts seed XOR index; from here on the values come from the selected
            // creative's getters.
            phoneLocationChars[phoneLocationLength] = transform.fromCode(transform.toCode(code) - (phoneLocationSeed ^ phoneLocationLength));
            phoneLocationLength++;
        }
        values.put(new String(phoneLocationChars, 0, phoneLocationLength), creative.getPhoneLocation());

        short phoneSizeWidthSeed = (short) (RuntimeHelper.seed() ^ 0x31d0);
        int[] phoneSizeWidthChars = new int["".length()];
        StringCharReader phoneSizeWidthReader = new StringCharReader("");
        int phoneSizeWidthLength = 0;
        while (phoneSizeWidthReader.hasNext()) {
            int code = phoneSizeWidthReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift subtracts seed + index.
            phoneSizeWidthChars[phoneSizeWidthLength] = transform.fromCode(transform.toCode(code) - (phoneSizeWidthSeed + phoneSizeWidthLength));
            phoneSizeWidthLength++;
        }
        values.put(new String(phoneSizeWidthChars, 0, phoneSizeWidthLength), creative.getPhoneSizeWidth());

        short phoneSizeHeightSeed = (short) (RandomSource3.seed() ^ 0x1a77);
        int[] phoneSizeHeightChars = new int["".length()];
        StringCharReader phoneSizeHeightReader = new StringCharReader("");
        int phoneSizeHeightLength = 0;
        while (phoneSizeHeightReader.hasNext()) {
            int code = phoneSizeHeightReader.next();
            CharTransform transform = CharTransform.of(code);
            int value = transform.toCode(code);
            // Adds the table entry XOR (2 × seed + index) to the code.
            phoneSizeHeightChars[phoneSizeHeightLength] = transform.fromCode((CipherTable.table[phoneSizeHeightLength % CipherTable.table.length] ^ phoneSizeHeightSeed + phoneSizeHeightSeed + phoneSizeHeightLength) + value);
            phoneSizeHeightLength++;
        }
        values.put(new String(phoneSizeHeightChars, 0, phoneSizeHeightLength), creative.getPhoneSizeHeight());

        values.put(PortProbe.decodePair("", (short) (SeedGenerator.seed() ^ 0x933),
                (short) (SeedGenerator.seed() ^ 0x14e5)), creative.getTabletLocation());

        short tabletSizeWidthSeed = (short) (LongMixer.seed() ^ 0xffffd183);
        int[] tabletSizeWidthChars = new int["".length()];
        StringCharReader tabletSizeWidthReader = new StringCharReader("");
        int tabletSizeWidthLength = 0;
        while (tabletSizeWidthReader.hasNext()) {
            int code = tabletSizeWidthReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift adds seed + index to the code.
            tabletSizeWidthChars[tabletSizeWidthLength] = transform.fromCode(tabletSizeWidthSeed + tabletSizeWidthLength + transform.toCode(code));
            tabletSizeWidthLength++;
        }
        values.put(new String(tabletSizeWidthChars, 0, tabletSizeWidthLength), creative.getTabletSizeWidth());

        values.put(ContextResolver.decode("", (short) (MersenneRandom.seed() ^ 0x10af)), creative.getTabletSizeHeight());

        short timesToDisplaySeed = (short) (SeedRandom.seed() ^ 0x7312);
        short timesToDisplayStep = (short) (SeedRandom.seed() ^ 0x6f71);
        int[] timesToDisplayChars = new int["".length()];
        StringCharReader timesToDisplayReader = new StringCharReader("");
        int timesToDisplayLength = 0;
        while (timesToDisplayReader.hasNext()) {
            int code = timesToDisplayReader.next();
            CharTransform transform = CharTransform.of(code);
            timesToDisplayChars[timesToDisplayLength] = transform.fromCode(timesToDisplaySeed + timesToDisplayLength + transform.toCode(code) - timesToDisplayStep);
            timesToDisplayLength++;
        }
        // getTimesToDisplay always returns 1, so this column is 1 for every row.
        values.put(new String(timesToDisplayChars, 0, timesToDisplayLength), getTimesToDisplay());

        // ContentValues gets 1 or 0 here, whereas getMap stores the Boolean.
        values.put(PortProbe.decode("", (short) (MersenneRandom.seed() ^ 0x7c3a)), internetRequired ? 1 : 0);

        short abTestSeed = (short) (RuntimeHelper.seed() ^ 0x3e63);
        short abTestStep = (short) (RuntimeHelper.seed() ^ 0x424);
        int[] abTestChars = new int["".length()];
        StringCharReader abTestReader = new StringCharReader("");
        int abTestLength = 0;
        while (abTestReader.hasNext()) {
            int code = abTestReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift is code - (seed + index) - step.
            abTestChars[abTestLength] = transform.fromCode(transform.toCode(code) - (abTestSeed + abTestLength) - abTestStep);
            abTestLength++;
        }
        values.put(new String(abTestChars, 0, abTestLength), creative.getAbTest());

        values.put(CipherTable.unmask("", (short) (RandomSource.seed() ^ 0xffffae5f)), ruleName);
        // A new random UUID is generated on every call, so two rows built for the same creative
        // differ in this column.
        values.put(ContextLocator.decodePair("", (short) (LongStore.seed() ^ 0xffffc38c),
                (short) (LongStore.seed() ^ 0xffffaaf6)), UUID.randomUUID().toString());

        short displayLocationSeed = (short) (LongStore.seed() ^ 0xffff8dfd);
        int[] displayLocationChars = new int["".length()];
        StringCharReader displayLocationReader = new StringCharReader("");
        int displayLocationLength = 0;
        while (displayLocationReader.hasNext()) {
            int code = displayLocationReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift subtracts the table entry XOR (seed + index).
            displayLocationChars[displayLocationLength] = transform.fromCode(transform.toCode(code)
                    - (CipherTable.table[displayLocationLength % CipherTable.table.length] ^ displayLocationSeed + displayLocationLength));
            displayLocationLength++;
        }
        values.put(new String(displayLocationChars, 0, displayLocationLength), creative.getDisplayLocation());

        values.put(ReflectiveLoader3.decodePair("", (short) (LongStore.seed() ^ 0xffffb848),
                (short) (LongStore.seed() ^ 0xfffff828)), devices);

        short controlGroupSeed = (short) (RuntimeHelper.seed() ^ 0x7936);
        short controlGroupStep = (short) (RuntimeHelper.seed() ^ 0x2f02);
        int[] controlGroupChars = new int["".length()];
        StringCharReader controlGroupReader = new StringCharReader("");
        int controlGroupLength = 0;
        while (controlGroupReader.hasNext()) {
            int code = controlGroupReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift is code - (seed + index) + step.
            controlGroupChars[controlGroupLength] = transform.fromCode(transform.toCode(code) - (controlGroupSeed + controlGroupLength) + controlGroupStep);
            controlGroupLength++;
        }
        values.put(new String(controlGroupChars, 0, controlGroupLength), creative.getControlGroup());

        short aspectRatioSeed = (short) (SeedRandom.seed() ^ 0x22ff);
        int[] aspectRatioChars = new int["".length()];
        StringCharReader aspectRatioReader = new StringCharReader("");
        int aspectRatioLength = 0;
        while (aspectRatioReader.hasNext()) {
            int code = aspectRatioReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift subtracts 2 × seed + index.
            aspectRatioChars[aspectRatioLength] = transform.fromCode(transform.toCode(code) - (aspectRatioSeed + aspectRatioSeed + aspectRatioLength));
            aspectRatioLength++;
        }
        values.put(new String(aspectRatioChars, 0, aspectRatioLength), creative.getAspectRatio());

        short offsetSeed = (short) (RandomSource.seed() ^ 0xffffe0b3);
        short offsetStep = (short) (RandomSource.seed() ^ 0xffffc440);
        int[] offsetChars = new int["".length()];
        StringCharReader offsetReader = new StringCharReader("");
        int offsetLength = 0;
        while (offsetReader.hasNext()) {
            int code = offsetReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift adds seed + index + step.
            offsetChars[offsetLength] = transform.fromCode(offsetSeed + offsetLength + transform.toCode(code) + offsetStep);
            offsetLength++;
        }
        values.put(new String(offsetChars, 0, offsetLength), creative.getOffset());

        short backgroundAlphaSeed = (short) (SeedRandom.seed() ^ 0x7a28);
        int[] backgroundAlphaChars = new int["".length()];
        StringCharReader backgroundAlphaReader = new StringCharReader("");
        int backgroundAlphaLength = 0;
        while (backgroundAlphaReader.hasNext()) {
            int code = backgroundAlphaReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift adds 3 × seed + index.
            backgroundAlphaChars[backgroundAlphaLength] = transform.fromCode(backgroundAlphaSeed + backgroundAlphaSeed + backgroundAlphaSeed + backgroundAlphaLength + transform.toCode(code));
            backgroundAlphaLength++;
        }
        values.put(new String(backgroundAlphaChars, 0, backgroundAlphaLength), creative.getBackgroundAlpha());

        short dismissLocationSeed = (short) (SeedRandom.seed() ^ 0x4b5c);
        short dismissLocationStep = (short) (SeedRandom.seed() ^ 0x2baa);
        int[] dismissLocationChars = new int["".length()];
        StringCharReader dismissLocationReader = new StringCharReader("");
        int dismissLocationLength = 0;
        while (dismissLocationReader.hasNext()) {
            int code = dismissLocationReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift subtracts (index × step) XOR seed.
            dismissLocationChars[dismissLocationLength] = transform.fromCode(transform.toCode(code) - (dismissLocationLength * dismissLocationStep ^ dismissLocationSeed));
            dismissLocationLength++;
        }
        values.put(new String(dismissLocationChars, 0, dismissLocationLength), creative.getDismissButtonLocation());

        short dismissHiddenSeed = (short) (MersenneRandom.seed() ^ 0x1649);
        int[] dismissHiddenChars = new int["".length()];
        StringCharReader dismissHiddenReader = new StringCharReader("");
        int dismissHiddenLength = 0;
        while (dismissHiddenReader.hasNext()) {
            int code = dismissHiddenReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift subtracts seed XOR index.
            dismissHiddenChars[dismissHiddenLength] = transform.fromCode(transform.toCode(code) - (dismissHiddenSeed ^ dismissHiddenLength));
            dismissHiddenLength++;
        }
        values.put(new String(dismissHiddenChars, 0, dismissHiddenLength), creative.getDismissButtonHidden());

        // Written last; rows from the live test and silent push factories store -1 here.
        values.put(CipherTable.unscramble("", (short) (MersenneRandom.seed() ^ 0x44)), schemaVersion);
        return values;
    }

    /**
     * Builds a new HashMap for one creative, using the same campaign and creative values as
     * getContentValues, plus ruleId. It has no event id or UUID and stores internetRequired as a
     * Boolean. Its keys are built by separate calls from those in getContentValues.
     */
    public Map<String, Object> getMap(final int index) {

        final InAppCreativeJson creative = this.creatives.get(index);
        Map<String, Object> creativeMap = new HashMap<>();

        // ruleId is 0 unless setRuleId ran earlier.
        creativeMap.put(ReflectionUtils.unmask("", (short) (SeedRandom.seed() ^ 0x4b85)), ruleId);
        creativeMap.put(PortProbe.decodePair("", (short) (RuntimeHelper.seed() ^ 0x5553),
                (short) (RuntimeHelper.seed() ^ 0x3dbe)), campaignId);

        short expirationSeed = (short) (LongStore.seed() ^ 0xffffc715);
        int[] expirationChars = new int["".length()];
        StringCharReader expirationReader = new StringCharReader("");
        int expirationLength = 0;
        while (expirationReader.hasNext()) {
            int code = expirationReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift adds seed + index to the code.
            expirationChars[expirationLength] = transform.fromCode(expirationSeed + expirationLength + transform.toCode(code));
            expirationLength++;
        }
        creativeMap.put(new String(expirationChars, 0, expirationLength), expiration);

        creativeMap.put(ContextResolver.decode("", (short) (LongStore.seed() ^ 0xffffa89c)), qualificationTime);
        creativeMap.put(ReflectionUtils.decodePair("",
                (short) (RuntimeHelper.seed() ^ 0x727a), (short) (RuntimeHelper.seed() ^ 0x57dc)), startTime);
        creativeMap.put(PortProbe.decode("", (short) (RandomSource.seed() ^ 0xffffaacc)), displaySeconds);
        creativeMap.put(CompatUtil.decodePair("",
                (short) (RuntimeHelper.seed() ^ 0x4dc1), (short) (RuntimeHelper.seed() ^ 0x5a7f)), displaySession);

        short versionSeed = (short) (MersenneRandom.seed() ^ 0x2990);
        int[] versionChars = new int["".length()];
        StringCharReader versionReader = new StringCharReader("");
        int versionLength = 0;
        while (versionReader.hasNext()) {
            int code = versionReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift subtracts 3 × seed + index.
            versionChars[versionLength] = transform.fromCode(transform.toCode(code) - (versionSeed + versionSeed + versionSeed + versionLength));
            versionLength++;
        }
        creativeMap.put(new String(versionChars, 0, versionLength), version);

        short phoneLocationSeed = (short) (LongMixer.seed() ^ 0xffffaceb);
        short phoneLocationStep = (short) (LongMixer.seed() ^ 0xffffb802);
        int[] phoneLocationChars = new int["".length()];
        StringCharReader phoneLocationReader = new StringCharReader("");
        int phoneLocationLength = 0;
        while (phoneLocationReader.hasNext()) {
            int code = phoneLocationReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift adds (index × step) XOR seed.
            phoneLocationChars[phoneLocationLength] = transform.fromCode((phoneLocationLength * phoneLocationStep ^ phoneLocationSeed) + transform.toCode(code));
            phoneLocationLength++;
        }
        creativeMap.put(new String(phoneLocationChars, 0, phoneLocationLength), creative.getPhoneLocation());

        short phoneSizeWidthSeed = (short) (RuntimeHelper.seed() ^ 0x6ff5);
        int[] phoneSizeWidthChars = new int["".length()];
        StringCharReader phoneSizeWidthReader = new StringCharReader("");
        int phoneSizeWidthLength = 0;
        while (phoneSizeWidthReader.hasNext()) {
            int code = phoneSizeWidthReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift subtracts the table entry XOR (seed + index).
            phoneSizeWidthChars[phoneSizeWidthLength] = transform.fromCode(transform.toCode(code) - (CipherTable.table[phoneSizeWidthLength % CipherTable.table.length] ^ phoneSizeWidthSeed + phoneSizeWidthLength));
            phoneSizeWidthLength++;
        }
        creativeMap.put(new String(phoneSizeWidthChars, 0, phoneSizeWidthLength), creative.getPhoneSizeWidth());

        short phoneSizeHeightSeed = (short) (LongMixer.seed() ^ 0xffff9bf6);
        short phoneSizeHeightStep = (short) (LongMixer.seed() ^ 0xffff8b22);
        int[] phoneSizeHeightChars = new int["".length()];
        StringCharReader phoneSizeHeightReader = new StringCharReader("");
        int phoneSizeHeightLength = 0;
        while (phoneSizeHeightReader.hasNext()) {
            int code = phoneSizeHeightReader.next();
            CharTransform transform = CharTransform.of(code);
            // * and + bind before ^, so this subtracts table entry XOR (index × step + seed).
            phoneSizeHeightChars[phoneSizeHeightLength] = transform.fromCode(transform.toCode(code)
                    - (CipherTable.table[phoneSizeHeightLength % CipherTable.table.length] ^ phoneSizeHeightLength * phoneSizeHeightStep + phoneSizeHeightSeed));
            phoneSizeHeightLength++;
        }
        creativeMap.put(new String(phoneSizeHeightChars, 0, phoneSizeHeightLength), creative.getPhoneSizeHeight());

        creativeMap.put(ContextResolver.decodePair("",
                (short) (RandomSource.seed() ^ 0xffffc68e), (short) (RandomSource.seed() ^ 0xffffb9af)),
                creative.getTabletLocation());

        short tabletSizeWidthSeed = (short) (RandomSource.seed() ^ 0xffff87f3);
        int[] tabletSizeWidthChars = new int["".length()];
        StringCharReader tabletSizeWidthReader = new StringCharReader("");
        int tabletSizeWidthLength = 0;
        while (tabletSizeWidthReader.hasNext()) {
            int code = tabletSizeWidthReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift subtracts 2 × seed + index.
            tabletSizeWidthChars[tabletSizeWidthLength] = transform.fromCode(transform.toCode(code) - (tabletSizeWidthSeed + tabletSizeWidthSeed + tabletSizeWidthLength));
            tabletSizeWidthLength++;
        }
        creativeMap.put(new String(tabletSizeWidthChars, 0, tabletSizeWidthLength), creative.getTabletSizeWidth());

        creativeMap.put(SeedTable.decodePair("", (short) (SeedRandom.seed() ^ 0x5394),
                (short) (SeedRandom.seed() ^ 0x55c6)), creative.getTabletSizeHeight());
        // Always 1, from getTimesToDisplay.
        creativeMap.put(ReflectiveHelper.decode("", (short) (MersenneRandom.seed() ^ 0x7d68)), getTimesToDisplay());
        // Autoboxed to Boolean, unlike the 1/0 integer in getContentValues.
        creativeMap.put(ReflectionUtil2.decodePair("", (short) (SeedRandom.seed() ^ 0x103a),
                (short) (SeedRandom.seed() ^ 0x2d50)), internetRequired);

        short abTestSeed = (short) (MersenneRandom.seed() ^ 0x3ea1);
        int[] abTestChars = new int["".length()];
        StringCharReader abTestReader = new StringCharReader("");
        int abTestLength = 0;
        while (abTestReader.hasNext()) {
            int code = abTestReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift subtracts seed XOR index.
            abTestChars[abTestLength] = transform.fromCode(transform.toCode(code) - (abTestSeed ^ abTestLength));
            abTestLength++;
        }
        creativeMap.put(new String(abTestChars, 0, abTestLength), creative.getAbTest());

        short ruleNameSeed = (short) (LongMixer.seed() ^ 0xffff931b);
        int[] ruleNameChars = new int["".length()];
        StringCharReader ruleNameReader = new StringCharReader("");
        int ruleNameLength = 0;
        while (ruleNameReader.hasNext()) {
            int code = ruleNameReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift subtracts seed + index.
            ruleNameChars[ruleNameLength] = transform.fromCode(transform.toCode(code) - (ruleNameSeed + ruleNameLength));
            ruleNameLength++;
        }
        creativeMap.put(new String(ruleNameChars, 0, ruleNameLength), ruleName);

        creativeMap.put(ReflectionUtils.unmask("", (short) (RuntimeHelper.seed() ^ 0x221f)), creative.getDisplayLocation());

        short devicesSeed = (short) (RuntimeHelper.seed() ^ 0x7518);
        short devicesStep = (short) (RuntimeHelper.seed() ^ 0xf3f);
        int[] devicesChars = new int["".length()];
        StringCharReader devicesReader = new StringCharReader("");
        int devicesLength = 0;
        while (devicesReader.hasNext()) {
            int code = devicesReader.next();
            CharTransform transform = CharTransform.of(code);
            int value = transform.toCode(code);
            // Adds the table entry XOR (2 × seed + index × step) to the code.
            devicesChars[devicesLength] = transform.fromCode((CipherTable.table[devicesLength % CipherTable.table.length] ^ devicesSeed + devicesSeed + devicesLength * devicesStep) + value);
            devicesLength++;
        }
        creativeMap.put(new String(devicesChars, 0, devicesLength), devices);

        short controlGroupSeed = (short) (SeedRandom.seed() ^ 0x4dc2);
        int[] controlGroupChars = new int["".length()];
        StringCharReader controlGroupReader = new StringCharReader("");
        int controlGroupLength = 0;
        while (controlGroupReader.hasNext()) {
            int code = controlGroupReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift adds seed + index.
            controlGroupChars[controlGroupLength] = transform.fromCode(controlGroupSeed + controlGroupLength + transform.toCode(code));
            controlGroupLength++;
        }
        creativeMap.put(new String(controlGroupChars, 0, controlGroupLength), creative.getControlGroup());

        creativeMap.put(ContextResolver.decode("", (short) (RuntimeHelper.seed() ^ 0x987)), creative.getAspectRatio());
        creativeMap.put(ReflectionUtils.decodePair("", (short) (RandomSource3.seed() ^ 0x63d4),
                (short) (RandomSource3.seed() ^ 0xce3)), creative.getOffset());
        creativeMap.put(PortProbe.decode("", (short) (LongStore.seed() ^ 0xfffff317)), creative.getBackgroundAlpha());

        short schemaVersionSeed = (short) (LongMixer.seed() ^ 0xffffe6d1);
        short schemaVersionStep = (short) (LongMixer.seed() ^ 0xffffa782);
        int[] schemaVersionChars = new int["".length()];
        StringCharReader schemaVersionReader = new StringCharReader("");
        int schemaVersionLength = 0;
        while (schemaVersionReader.hasNext()) {
            int code = schemaVersionReader.next();
            CharTransform transform = CharTransform.of(code);
            // Key shift is code - (seed + index) - step; schemaVersion is -1 for the two factory
            // paths that force it.
            schemaVersionChars[schemaVersionLength] = transform.fromCode(transform.toCode(code) - (schemaVersionSeed + schemaVersionLength) - schemaVersionStep);
            schemaVersionLength++;
        }
        creativeMap.put(new String(schemaVersionChars, 0, schemaVersionLength), schemaVersion);

        return creativeMap;
    }

    /**
     * Constant 1, used by both outputs and by dispatch id 18.
     */
    private int getTimesToDisplay() {
        return 1;
    }

    // Routes numeric call ids to the instance members above.
    public Object dispatch(final int id, final Object... args) {
        // The id is reduced modulo a value built from MersenneRandom.seed(). Java's remainder
        // keeps the sign of id, so a negative id gives a remainder of 0 or less and falls to the
        // default null. Arguments are cast without checks, so a wrong type or too few args throws.
        switch (id % (0x98f7091c ^ MersenneRandom.seed())) {
            case 1:
                return getAttributes((Integer) args[0]);
            case 2:
                return campaignId;
            case 3:
                return conditions;
            case 4:
                return getContentValues((Integer) args[0], (Integer) args[1]);
            case 6:
                return devices;
            case 7:
                return eventNames;
            case 8:
                return frequencyCapping;
            case 9:
                return getMap((Integer) args[0]);
            case 10:
                // Widened to long to match getQualificationTime's return type.
                return (long) qualificationTime;
            case 11:
                return ruleName;
            case 12:
                return version;
            case 13:
                setRuleId((Integer) args[0]);
                // setRuleId has no result, so this id returns null like an unmatched one.
                return null;
            case 18:
                return getTimesToDisplay();
            case 4900:
                return toString();
            default:
                return null;
        }
    }

    // Routes numeric call ids to the static factory methods above.
    public static Object dispatchStatic(final int id, final Object... args) {
        // Uses the same modulus as dispatch. A factory that fails returns null just like an
        // unmatched id, so callers cannot tell the two apart from the result.
        switch (id % (0x98f7091c ^ MersenneRandom.seed())) {
            case 15:
                return fromJson((JSONObject) args[0], (Integer) args[1], (LocalyticsDelegate) args[2], (Logger) args[3]);
            case 16:
                return fromLiveTestModeLink((JSONObject) args[0], (LocalyticsDelegate) args[1], (Logger) args[2]);
            case 17:
                return fromSilentPush((JSONObject) args[0], (LocalyticsDelegate) args[1], (Logger) args[2]);
            default:
                return null;
        }
    }
}
