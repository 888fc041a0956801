/*
 * A WorkManager worker in which doWork and three private helpers all forward to one switch method,
 * dispatchTask, each passing a fixed integer id and its own arguments. The id is reduced by a
 * remainder against a value derived from Counter.nextRandomInt, and the resulting case picks the
 * work. One case reads a string from the worker's input Data and compares it with strings built at
 * run time. Depending on the match, it builds a Location and calls updateGeofences, reads download
 * parameters and calls downloadGeofences, calls updateManifest, or fails. Three other cases call
 * LocalyticsManager and turn its boolean into success or failure.
 */
package com.localytics.androidx;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextResolver;
import decoder.Counter;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import decoder.OffsetDecoder;
import decoder.PairDecoder;
import app.loader2.RandomSource;
import decoder.RangeDecoder;
import decoder.SecureSource;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import decoder.ShiftDecoder;
import app.loader2.StringCharReader;

/**
 * A Worker for executing work on a background thread.
 */
@SDK(4.4)
public class BackgroundService extends Worker {
    /**
     * Each of these final constants has no initializer here and is assigned exactly once, in its
     * own block of the static initializer below.
     */
    public static final String TAG;
    public static final String TAG_TASK_ONEOFF_MANIFEST_UPDATE;
    public static final String TAG_TASK_ONEOFF_GEOFENCE_DOWNLOAD;
    public static final String TAG_TASK_ONEOFF_GEOFENCE_SWAPPING;
    public static final String GEOFENCE_LOCATION_LAT_KEY;
    public static final String GEOFENCE_LOCATION_LONG_KEY;
    public static final String GEOFENCE_DOWNLOAD_URL_KEY;
    public static final String GEOFENCE_DOWNLOAD_LAST_MODIFIED_KEY;
    public static final String GEOFENCE_DOWNLOAD_SCHEMA_VERSION_KEY;

    // The constants are decoded from obfuscated literals when the class loads.
    static {
        {
            // The masks and the seed below feed RangeDecoder as a pair of short keys; the casts to
            // short keep only the low 16 bits of each expression.
            int counter = Counter.nextRandomInt();
            int mask = (0x1240d8bd | 0x8ab7f7a4) & (~306239677 | ~-1967655004);
            int base = 0x651b71ae ^ 0x527ae00;
            int secondMask = (base | 0x603c84d6) & (~base | ~1614578902);
            // (counter | mask) & (~counter | ~mask) is counter XOR mask, and & binds tighter than
            // ^, so the key is seedHash ^ counter ^ mask; for example 6 and 3 give 7 & ~2 = 5,
            // which equals 6 ^ 3.
            short firstKey = (short) (SeedTable.seedHash() ^ (counter | mask) & (~counter | ~mask));
            int seed = SeedTable.seedHash();
            TAG_TASK_ONEOFF_MANIFEST_UPDATE = RangeDecoder.decodeRange("",
                    firstKey, (short) ((seed | secondMask) & (~seed | ~secondMask)));
        }
        {
            int mixed = LongMixer.getIntValue();
            short key = (short) (SeedTable.seedHash() ^ (mixed | 0x23e69344) & (~mixed | ~602313540));
            // The buffer is sized to the literal's char count, and only its first length slots
            // become the String at the end of the block.
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharTransform transform = CharTransform.of(codePoint);
                // Each value is lowered by key XOR its position, so the shift changes per
                // character: with key 12, position 0 subtracts 12 and position 1 subtracts 13.
                chars[length] = transform.encode(transform.decode(codePoint) - ((key | length) & (~key | ~length)));
                length++;
            }
            TAG_TASK_ONEOFF_GEOFENCE_SWAPPING = new String(chars, 0, length);
        }
        {
            int seed = RandomSource.getSeedInt();
            short key = (short) (LongStore.getCachedInt() ^ (seed | 0xff110211) & (~seed | ~-15662575));
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharTransform transform = CharTransform.of(codePoint);
                // Here the shift is key plus position, so with key 10 the value at position 2
                // drops by 12.
                chars[length] = transform.encode(transform.decode(codePoint) - (key + length));
                // Increments the length with bitwise addition.
                int carry = 1;
                // Starting from length 3 and carry 1, the loop gives sum 2 and carry 2, then sum 0
                // and carry 4, then sum 4 and carry 0, ending at 4.
                while (carry != 0) {
                    int sum = length ^ carry;
                    carry = (length & carry) << 1;
                    length = sum;
                }
            }
            TAG_TASK_ONEOFF_GEOFENCE_DOWNLOAD = new String(chars, 0, length);
        }
        {
            short key = (short) (LongMixer.getIntValue() ^ (0x3a1597c7 | 0xc5ea0281) & (~974493639 | ~-974519679));
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharTransform transform = CharTransform.of(codePoint);
                int decoded = transform.decode(codePoint);
                // KEYS is indexed by position modulo its length, so the table repeats for text
                // longer than the table.
                short tableKey = CipherTable.KEYS[length % CipherTable.KEYS.length];
                // (key & key) + (key | key) equals key + key, so offset is twice the key plus the
                // position; the next line forms offset XOR tableKey out of NOT, AND and OR.
                int offset = (key & key) + (key | key) + length;
                int value = ~offset & tableKey | ~tableKey & offset;
                // This carry loop adds decoded into value, so each stored value is decoded +
                // (tableKey ^ (2 * key + position)).
                while (decoded != 0) {
                    int sum = value ^ decoded;
                    decoded = (value & decoded) << 1;
                    value = sum;
                }
                chars[length] = transform.encode(value);
                length++;
            }
            TAG = new String(chars, 0, length);
        }
        {
            int first = SeedTable.seedHash() ^ 0xccaa4514;
            int second = SeedRandom.nextSeed() ^ (~1536974415 & 0x3a7cb42f | ~981251119 & 0x5b9c5e4f);
            int seed = SeedTable.seedHash();
            short key = (short) ((seed | first) & (~seed | ~first));
            short step = (short) (SeedTable.seedHash() ^ second);
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharTransform transform = CharTransform.of(codePoint);
                int decoded = transform.decode(codePoint);
                short tableKey = CipherTable.KEYS[length % CipherTable.KEYS.length];
                // The carry loop below adds key to itself, leaving twice the key in doubled.
                int doubled = key;
                int carry = key;
                while (carry != 0) {
                    int sum = doubled ^ carry;
                    carry = (doubled & carry) << 1;
                    doubled = sum;
                }
                // Position times step is added to the doubled key, so with key 5 and step 3
                // position 2 uses offset 10 + 6 = 16 before the table XOR.
                int scaled = length * step;
                int offset = (doubled & scaled) + (doubled | scaled);
                int value = (tableKey | offset) & (~tableKey | ~offset);
                // (value & decoded) + (value | decoded) equals value + decoded.
                chars[length] = transform.encode((value & decoded) + (value | decoded));
                int increment = 1;
                while (increment != 0) {
                    int sum = length ^ increment;
                    increment = (length & increment) << 1;
                    length = sum;
                }
            }
            GEOFENCE_LOCATION_LONG_KEY = new String(chars, 0, length);
        }
        {
            int mask = 0x5ba8571e ^ 0xa457ec80;
            int secure = SecureSource.secureInt();
            // The short key is secureInt XOR mask, written as (secure | mask) & (~secure | ~mask),
            // and ContextResolver.xorString builds the constant from the literal with it.
            GEOFENCE_LOCATION_LAT_KEY = ContextResolver.xorString("", (short) ((secure | mask) & (~secure | ~mask)));
        }
        {
            int mask = ~226742671 & 0xd83d4e2 | ~226743522 & 0xd83d18f;
            int seed = RandomSource.getSeedInt();
            // ~mask & seed | ~seed & mask is another form of mask XOR seed.
            GEOFENCE_DOWNLOAD_URL_KEY = ShiftDecoder.decode("", (short) (~mask & seed | ~seed & mask));
        }
        {
            int mask = ~1784531286 & 0x2c1f1c41 | ~740236353 & 0x6a5dc956;
            int mixed = LongMixer.getIntValue();
            int secondMask = ~602329415 & mixed | ~mixed & 0x23e6d147;
            // Each of the two short keys XORs its own SeedGenerator.generate result with a mask
            // before decodeAlt receives both.
            short firstKey = (short) (SeedGenerator.generate() ^ (mask | 0x4642a240) & (~mask | ~1178772032));
            int seed = SeedGenerator.generate();
            GEOFENCE_DOWNLOAD_SCHEMA_VERSION_KEY = ContextResolver.decodeAlt("", firstKey,
                    (short) (~secondMask & seed | ~seed & secondMask));
        }
        {
            int mixed = LongMixer.getIntValue();
            int mask = (mixed | 0x23e6c7cb) & (~mixed | ~602326987);
            int seed = SeedGenerator.generate();
            short key = (short) ((seed | mask) & (~seed | ~mask));
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharTransform transform = CharTransform.of(codePoint);
                int decoded = transform.decode(codePoint);
                // Offset is twice the key plus the position and is added to the decoded value; the
                // length increment below is length + 1 written as (length & 1) + (length | 1).
                int offset = (key & key) + (key | key) + length;
                chars[length] = transform.encode((offset & decoded) + (offset | decoded));
                length = (length & 1) + (length | 1);
            }
            GEOFENCE_DOWNLOAD_LAST_MODIFIED_KEY = new String(chars, 0, length);
        }
    }

    // Runs the operation selected by the task code.
    private Object dispatchTask(int taskId, Object... args) {
        // Java's remainder takes the sign of the dividend, so the positive ids give a non-negative
        // code; if the XOR came out zero the division would throw ArithmeticException.
        int taskCode = taskId % (0x98f7091c ^ Counter.nextRandomInt());
        Object obj;
        switch (taskCode) {
            case 1: {
                // The input string is read under a key built by the loop below; Data.getString
                // gives null when no entry has that key.
                Data inputData = getInputData();
                short tagFirst = (short) (LongStore.getCachedInt() ^ 0x2f2c);
                short tagSecond = (short) (LongStore.getCachedInt() ^ 0x1b51);
                int[] tagChars = new int["".length()];
                StringCharReader tagReader = new StringCharReader("");
                int tagLength = 0;
                while (tagReader.hasNext()) {
                    int codePoint = tagReader.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    tagChars[tagLength] = transform.encode(transform.decode(codePoint) - (tagFirst + tagLength) - tagSecond);
                    tagLength++;
                }
                String string = inputData.getString(new String(tagChars, 0, tagLength));
                // The value is logged at INFO after a prefix from CipherTable.decodePrefix before
                // it is checked, so a null or empty value is logged as well.
                Logger.get().log(Logger.LogLevel.INFO,
                        CipherTable.decodePrefix("", (short) (SeedTable.seedHash() ^ 0x658c)) + string);
                // TextUtils.isEmpty is true for both null and empty, so the equals calls below
                // never run on null.
                if (TextUtils.isEmpty(string)) {
                    obj = ListenableWorker.Result.failure();
                    break;
                }

                short updateFirst = (short) (LongStore.getCachedInt() ^ 0x61b1);
                short updateSecond = (short) (LongStore.getCachedInt() ^ 0x250c);
                int[] updateChars = new int["".length()];
                StringCharReader updateReader = new StringCharReader("");
                int updateLength = 0;
                while (updateReader.hasNext()) {
                    int codePoint = updateReader.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    updateChars[updateLength] = transform.encode((updateLength * updateSecond ^ updateFirst) + transform.decode(codePoint));
                    updateLength++;
                }
                // The value is tested against three built strings in turn; the first match decides
                // the work and each branch leaves the switch with break.
                if (string.equals(new String(updateChars, 0, updateLength))) {
                    Data latitudeData = getInputData();
                    short latitudeKey = (short) (RandomSource.getSeedInt() ^ 0x3168);
                    int[] latitudeChars = new int["".length()];
                    StringCharReader latitudeReader = new StringCharReader("");
                    int latitudeLength = 0;
                    while (latitudeReader.hasNext()) {
                        int codePoint = latitudeReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        latitudeChars[latitudeLength] = transform.encode(transform.decode(codePoint)
                                - (CipherTable.KEYS[latitudeLength % CipherTable.KEYS.length] ^ latitudeKey + latitudeLength));
                        latitudeLength++;
                    }
                    // Both coordinates are read as longs defaulting to 0, so a missing key gives 0
                    // and setLatitude and setLongitude receive a widened whole number.
                    long latitude = latitudeData.getLong(new String(latitudeChars, 0, latitudeLength), 0L);
                    long longitude = getInputData()
                            .getLong(PairDecoder.decode("", (short) (LongMixer.getIntValue() ^ 0xffffc485),
                                    (short) (LongMixer.getIntValue() ^ 0xffffb125)), 0L);
                    short providerFirst = (short) (SeedGenerator.generate() ^ 0x22f);
                    short providerSecond = (short) (SeedGenerator.generate() ^ 0x7a8a);
                    int[] providerChars = new int["".length()];
                    StringCharReader providerReader = new StringCharReader("");
                    int providerLength = 0;
                    while (providerReader.hasNext()) {
                        int codePoint = providerReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        providerChars[providerLength] = transform.encode(transform.decode(codePoint) - (providerFirst + providerLength) + providerSecond);
                        providerLength++;
                    }
                    // Only the provider name, latitude and longitude are set on this Location
                    // before it is passed on.
                    String provider = new String(providerChars, 0, providerLength);
                    Location location = new Location(provider);
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    // updateGeofences re-enters dispatchTask with its own fixed id and this
                    // Location as the single argument.
                    obj = updateGeofences(location);
                    break;
                }

                short downloadKey = (short) (SeedTable.seedHash() ^ 0x1716);
                int[] downloadChars = new int["".length()];
                StringCharReader downloadReader = new StringCharReader("");
                int downloadLength = 0;
                while (downloadReader.hasNext()) {
                    int codePoint = downloadReader.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    downloadChars[downloadLength] = transform.encode(transform.decode(codePoint) - (downloadKey + downloadKey + downloadLength));
                    downloadLength++;
                }
                if (string.equals(new String(downloadChars, 0, downloadLength))) {
                    // The URL comes back null if its key is absent and is passed on unchanged.
                    String downloadUrl = getInputData()
                            .getString(OffsetDecoder.decode("", (short) (SeedRandom.nextSeed() ^ 0xffffcac2),
                                    (short) (SeedRandom.nextSeed() ^ 0xffff8976)));
                    Data schemaVersionData = getInputData();
                    short schemaVersionKey = (short) (SecureSource.secureInt() ^ 0xfffff77f);
                    int[] schemaVersionChars = new int["".length()];
                    StringCharReader schemaVersionReader = new StringCharReader("");
                    int schemaVersionLength = 0;
                    while (schemaVersionReader.hasNext()) {
                        int codePoint = schemaVersionReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        schemaVersionChars[schemaVersionLength] = transform.encode(schemaVersionKey + schemaVersionKey + schemaVersionKey
                                + schemaVersionLength + transform.decode(codePoint));
                        schemaVersionLength++;
                    }
                    // The schema version is read as a long and the last-modified value as an int,
                    // both defaulting to 0, matching the long and int parameters of
                    // downloadGeofences.
                    long schemaVersion = schemaVersionData.getLong(new String(schemaVersionChars, 0, schemaVersionLength), 0L);
                    Data lastModifiedData = getInputData();
                    short lastModifiedFirst = (short) (SecureSource.secureInt() ^ 0xfffff612);
                    short lastModifiedSecond = (short) (SecureSource.secureInt() ^ 0xffffa947);
                    int[] lastModifiedChars = new int["".length()];
                    StringCharReader lastModifiedReader = new StringCharReader("");
                    int lastModifiedLength = 0;
                    while (lastModifiedReader.hasNext()) {
                        int codePoint = lastModifiedReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        lastModifiedChars[lastModifiedLength] = transform.encode(transform.decode(codePoint)
                                - (lastModifiedLength * lastModifiedSecond ^ lastModifiedFirst));
                        lastModifiedLength++;
                    }
                    obj = downloadGeofences(downloadUrl, schemaVersion,
                            lastModifiedData.getInt(new String(lastModifiedChars, 0, lastModifiedLength), 0));
                    break;
                }

                short manifestKey = (short) (SeedTable.seedHash() ^ 0xf5b);
                int[] manifestChars = new int["".length()];
                StringCharReader manifestReader = new StringCharReader("");
                int manifestLength = 0;
                while (manifestReader.hasNext()) {
                    int codePoint = manifestReader.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    manifestChars[manifestLength] = transform.encode(transform.decode(codePoint) - (manifestKey ^ manifestLength));
                    manifestLength++;
                }
                // A string matching none of the three built strings ends in failure.
                obj = string.equals(new String(manifestChars, 0, manifestLength)) ? updateManifest() : ListenableWorker.Result.failure();
                break;
            }
            case 26:
                // The casts read args in the order downloadGeofences boxed them: String URL, then
                // Long, then Integer; a different order would throw ClassCastException.
                obj = LocalyticsManager.getInstance().downloadGeofences((String) args[0], (Long) args[1], (Integer) args[2]) ? ListenableWorker.Result.success() : ListenableWorker.Result.failure();
                break;
            case 27:
                // LocalyticsManager's boolean maps directly to success or failure here and in the
                // neighbouring cases.
                obj = LocalyticsManager.getInstance().updateMonitoredGeofences((Location) args[0]) ? ListenableWorker.Result.success() : ListenableWorker.Result.failure();
                break;
            case 28:
                obj = LocalyticsManager.getInstance().updateManifestDeliveryForLocationChange() ? ListenableWorker.Result.success() : ListenableWorker.Result.failure();
                break;
            default:
                // Any other remainder yields null, which the calling helpers cast and return as
                // null.
                obj = null;
                break;
        }
        return obj;
    }

    /**
     * Constructor executed upon creation.
     *
     * @see Worker#Worker(Context, WorkerParameters)
     */
    public BackgroundService(final Context context, final WorkerParameters params) {
        super(context, params);
    }

    private ListenableWorker.Result downloadGeofences(String downloadUrl, long schemaVersion, int lastModified) {

        // The long and int are autoboxed into the varargs array as Long and Integer, in the order
        // the receiving casts expect.
        return (ListenableWorker.Result) dispatchTask(46196, downloadUrl, schemaVersion, lastModified);
    }

    private ListenableWorker.Result updateGeofences(Location location) {

        // Passes the Location as the only element of args.
        return (ListenableWorker.Result) dispatchTask(159057, location);
    }

    private ListenableWorker.Result updateManifest() {

        // Passes no arguments, only its fixed id.
        return (ListenableWorker.Result) dispatchTask(246268);
    }

    /**
     * Executes background work for Localytics.
     *
     * @return the result of the work
     */
    @Override
    public ListenableWorker.Result doWork() {

        // WorkManager calls this on a background thread; the Object from dispatchTask is cast to
        // Result, so a null result is returned as null.
        return (ListenableWorker.Result) dispatchTask(492481);
    }

    /**
     * Public entry that forwards any id and arguments straight to dispatchTask, without the fixed
     * ids the helpers use.
     */
    public Object _᫉ࡣ(int taskId, Object... args) {
        return dispatchTask(taskId, args);
    }
}
