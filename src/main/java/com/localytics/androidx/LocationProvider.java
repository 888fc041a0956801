/*
 * Stores location data in SQLite through LocationProvider, which extends BaseProvider and, when
 * given a path, opens its database through the nested LocationDatabaseHelper at schema version 4.
 * Most public methods on both classes pass a slot constant and their arguments to a private
 * dispatcher. That dispatcher reduces the slot by a seed mixed from MersenneRandom and switches on
 * the remainder; keys the provider has no case for go on to BaseProvider, while the helper returns
 * null for them. The three nested column classes compute their public strings once in static
 * initializers, from keys drawn from the random and seed helpers, and their constructors throw.
 * The helper's cases build SQL text the same way, then create the schema, add columns in
 * version-gated steps and log on open.
 */
package com.localytics.androidx;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.io.File;

import app.loader2.CharTransform;
import app.loader2.ContextLocator;
import decoder.EntryDecoder;
import decoder.LabelDecoder;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import decoder.PhraseDecoder;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import decoder.SignDecoder;
import app.loader2.StringCharReader;
import decoder.StringDecoder;
import decoder.SymbolDecoder;
import decoder.TextDecoder;
import decoder.TokenDecoder;
import decoder.ValueDecoder;
import decoder.WordDecoder;

/**
 * Provider for the location store: the size check and size limit it overrides are both answered by
 * dispatchLocation, and it inherits the rest, including the db and dbPath fields it uses, from
 * BaseProvider.
 */
public class LocationProvider extends BaseProvider {
    /**
     * Schema version handed to LocationDatabaseHelper and used as the target when a database is
     * brought up to date. The helper's upgrade steps test oldVersion against 1 through 4, so
     * raising this number needs a matching new step there.
     */
    public static final int DATABASE_VERSION = 4;

    // Routes each public method to its body by the remainder of its slot number.
    private Object dispatchLocation(int slot, Object... slotArgs) {
        // The literal is XORed with an int from MersenneRandom, which is sign-extended to long
        // first; the (int) cast below then keeps only the low 32 bits of that mix as the divisor.
        long seed = 0x98f7091cL;
        seed ^= MersenneRandom.nextRandomInt();
        // Java's % takes the sign of the dividend, so the positive slot constants used by callers
        // give a key from zero up to one less than the divisor's magnitude. For example, a slot of
        // 17 with a divisor of 6 gives 5, and with a divisor of -6 it also gives 5.
        int key = slot % (int) seed;
        switch (key) {
            case 1: {
                // Compares the database file's current size in bytes with the limit from
                // maxSiloDbSize, which goes back through this dispatcher. File.length() reports 0
                // for a file that does not exist, so a missing file counts as having room. A 4 MB
                // file against a 10 MB limit gives true.
                return new File(LocationProvider.this.db.getPath()).length() < LocationProvider.this.maxSiloDbSize();
            }
            case 5: {
                // The 10L literal makes the product a long, so the value is boxed as Long, which
                // is what the (long) cast in maxSiloDbSize unboxes. An int result here would make
                // that cast throw ClassCastException. The limit is ten times the constant.
                return ((10L) * (Constants.BYTES_IN_A_MEGABYTE));
            }
            default:
                // Keys without a case here go to BaseProvider.dispatch. It receives the already
                // reduced key rather than the original slot, together with the untouched
                // arguments.
                return super.dispatch(key, slotArgs);
        }
    }

    /**
     * Answers through the dispatcher and casts the result to Boolean, so the case the slot reaches
     * must return a Boolean or this throws ClassCastException. A null result would throw
     * NullPointerException when it is unboxed for the boolean return.
     */
    @SuppressWarnings("unused")
    @Override
    public boolean canAddToDB() {
        return (Boolean) dispatchLocation(266761);
    }

    /**
     * The max size that the Location Provider can grow to - equal to 10 megabytes.
     */
    @Override
    public long maxSiloDbSize() {
        // The (long) cast unboxes the dispatcher's Object result, so the case reached must return
        // a Long and not an Integer or null.
        return (long) dispatchLocation(82085);
    }

    /**
     * Leaves opening the database to BaseProvider; this class opens one itself only in the
     * constructor that takes a path.
     */
    public LocationProvider(final LocalyticsDelegate context, final Logger logger) {
        super(context, logger);
    }

    public LocationProvider(final String dbPath, final LocalyticsDelegate context, final Logger logger) {
        super(context, dbPath, logger);

        // dbPath is read after super(...) returns, so the parent constructor must have set it by
        // then. The writable handle replaces whatever db held, and the helper gets
        // DATABASE_VERSION so it can compare the stored version against it.
        db = new LocationDatabaseHelper(this.dbPath, DATABASE_VERSION, context, logger).getWritableDatabase();
    }

    /**
     * Overrides the parent entry point so calls made through dispatch, including any from
     * BaseProvider, reach this class's cases first; unknown keys then fall back to the parent.
     */
    @SuppressWarnings("unused")
    @Override
    public Object dispatch(int slot, Object... slotArgs) {
        return dispatchLocation(slot, slotArgs);
    }

    // Column names are decoded when the class is initialised.
    public static final class InfoV3Columns implements BaseColumns {
        /**
         * Each of these strings is final and assigned exactly once in the static block below,
         * either by a decoder call or by an inline per-character loop.
         */
        public static final String TABLE_NAME;
        public static final String PLACES_DATA_LAST_MODIFIED;
        public static final String PERSIST_LOCATION_MONITORING;
        public static final String LOCATION_MONITORING_ENABLED;
        public static final String GEOFENCE_SWAPPING_IN_PROGRESS;
        public static final String GEOFENCE_DOWNLOAD_IN_PROGRESS;

        static {
            // The two constants are folded by XOR and then mixed with a LongMixer value. The
            // (short) cast keeps the low 16 bits of the result as the key passed to
            // ContextLocator.unscramble.
            int tableMask = 0x2f1426fc ^ 0x124e53bb;
            TABLE_NAME = ContextLocator.unscramble("", (short) (LongMixer.getIntValue() ^ (0xc2a58fe2 ^ tableMask)));

            int modifiedMask = 0x1b79e2b ^ 0xcfcde93 ^ 0xd4b4d4d;
            int modifiedSeed = MersenneRandom.nextRandomInt();
            int modifiedMask2 = 0xb94a937 ^ 0x9363e6bc;
            int modifiedKey = SeedRandom.nextInt2();
            // PhraseDecoder.decodePair takes two 16-bit keys. The first mixes the folded constants
            // with a SeedRandom value, and the second mixes another SeedRandom value with the
            // MersenneRandom draw taken above.
            PLACES_DATA_LAST_MODIFIED = PhraseDecoder.decodePair("", (short) (modifiedMask ^ modifiedKey),
                    (short) (SeedRandom.nextInt2() ^ (modifiedMask2 ^ modifiedSeed)));

            {
                // Inline computation of one name: each code point becomes an int through its
                // CharTransform, is shifted up by three times the key plus its index, and is
                // turned back. With a key of 2, the code value 100 at index 1 becomes 100 + 6 + 1
                // = 107.
                short key = (short) (SeedTable.seedHash() ^ (0x192afee3 ^ 0x492bbc7b ^ 0x50016ace));
                // The buffer is sized by the source's char count, which is never below its
                // code-point count, so writing one entry per code point stays in bounds. new
                // String(chars, 0, length) then uses only the filled entries.
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.forChar(codePoint);
                    int value = transform.toInt(codePoint);
                    // key + key + key is evaluated in int, so tripling a short key cannot wrap at
                    // 16 bits before the index and value are added.
                    chars[length] = transform.fromInt(key + key + key + length + value);
                    length++;
                }
                PERSIST_LOCATION_MONITORING = new String(chars, 0, length);
            }

            // LOCATION_MONITORING_ENABLED uses two keys: the first is a LongMixer value XOR a
            // constant, and the second combines a RandomSource value with another LongMixer value.
            int monitoringMask = RandomSource.getSeedInt() ^ 0x9e1f4869;
            short monitoringKey = (short) (LongMixer.getIntValue() ^ 0xfffff5cc);
            int monitoringSeed = LongMixer.getIntValue();
            LOCATION_MONITORING_ENABLED = ValueDecoder.decodePair("", monitoringKey,
                    (short) (monitoringMask ^ monitoringSeed));

            // Single-key computation: a MersenneRandom draw and a LongMixer value are XORed, and
            // the low 16 bits become TokenDecoder's key.
            int swappingMask = MersenneRandom.nextRandomInt() ^ 0x67089d69;
            int swappingSeed = LongMixer.getIntValue();
            GEOFENCE_SWAPPING_IN_PROGRESS = TokenDecoder.unmask("", (short) (swappingMask ^ swappingSeed));

            {
                int downloadMask = 0x671fc59d ^ 0x55581d61 ^ 0xcdb87657;
                short key = (short) (LongMixer.getIntValue() ^ downloadMask);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.forChar(codePoint);
                    // Subtracts rather than adds: each code value is lowered by the key plus its
                    // index. With key 5, the value 100 at index 3 becomes 100 - 8 = 92.
                    chars[length] = transform.fromInt(transform.toInt(codePoint) - (key + length));
                    length++;
                }
                GEOFENCE_DOWNLOAD_IN_PROGRESS = new String(chars, 0, length);
            }
        }

        /**
         * Building a message and then throwing means no instance of this class can be made, so
         * only its static fields are usable.
         */
        public InfoV3Columns() {
            short key = (short) (RandomSource3.secureInt() ^ 0x2558);
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharTransform transform = CharTransform.forChar(codePoint);
                int value = transform.toInt(codePoint);
                // Precedence matters here: + binds before ^, so each code value gains table[i mod
                // table length] XOR (2·key + i). With a table entry of 9, key 1 and index 0, that
                // is 9 ^ 2 = 11 added to the value.
                chars[length] = transform.fromInt((ContextLocator.table[length % ContextLocator.table.length] ^ key + key + length) + value);
                length++;
            }
            throw new UnsupportedOperationException(new String(chars, 0, length));
        }
    }

    /**
     * Holds fourteen string constants, TABLE_NAME and thirteen more, computed in its static block.
     * Like the other nested column classes it implements BaseColumns and cannot be instantiated.
     */
    public static final class GeofencesV3Columns implements BaseColumns {
        public static final String TABLE_NAME;
        public static final String SCHEMA_VERSION;
        public static final String RADIUS;
        public static final String PLACE_ID;
        public static final String NAME;
        public static final String LONGITUDE;
        public static final String LATITUDE;
        public static final String IS_MONITORED;
        public static final String IS_ACTIVE;
        public static final String IDENTIFIER;
        public static final String EXIT_ANALYTICS_ENABLED;
        public static final String EXITED_TIME;
        public static final String ENTER_ANALYTICS_ENABLED;
        public static final String ENTERED_TIME;

        static {
            {
                // Both key and factor take the low 16 bits of mixes that include SeedRandom
                // values. The factor is multiplied by the position, so each character gets a
                // different shift.
                int tableSeed = RandomSource.getSeedInt();
                int tableMask = SeedTable.seedHash() ^ 0xccaa4636;
                short key = (short) (SeedRandom.nextInt2() ^ (tableSeed ^ (0x15d51615 ^ 0x7435f644)));
                short factor = (short) (tableMask ^ SeedRandom.nextInt2());
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.forChar(codePoint);
                    int value = transform.toInt(codePoint);
                    // step grows by factor per character and is XORed with the key before
                    // subtraction. With key 4, factor 3 and index 2, step is 6, 4 ^ 6 is 2, and
                    // 100 becomes 98.
                    int step = length * factor;
                    chars[length] = transform.fromInt(value - (key ^ step));
                    length++;
                }
                TABLE_NAME = new String(chars, 0, length);
            }

            int schemaMask = LongMixer.getIntValue() ^ (0x6aed108f ^ 0x490bcbce);
            // SCHEMA_VERSION is a string like the rest. Its key mixes a LongMixer value, two
            // folded constants and a SeedGenerator draw.
            SCHEMA_VERSION = TokenDecoder.unmask("", (short) (schemaMask ^ SeedGenerator.nextInt()));

            {
                short key = (short) (SeedGenerator.nextInt() ^ (0x7f575e32 ^ 0x7f577b49));
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.forChar(codePoint);
                    // Uses the same subtract-key-plus-index rule as the last name in
                    // InfoV3Columns: with key 1, the value 100 at index 0 becomes 99.
                    chars[length] = transform.fromInt(transform.toInt(codePoint) - (key + length));
                    length++;
                }
                RADIUS = new String(chars, 0, length);
            }

            int placeMask = RandomSource.getSeedInt() ^ (0x171ad0bf ^ 0x76fa2b07);
            // This PLACE_ID is separate from GeofencesAttributesV3Columns.PLACE_ID; each is
            // computed by its own routine with its own keys.
            PLACE_ID = TextDecoder.unmask("", (short) (SeedRandom.nextInt2() ^ placeMask));

            {
                short key = (short) (SeedRandom.nextInt2() ^ (0x320882d3 ^ 0x3208e131));
                short factor = (short) ((0x3fd5ddf ^ 0x3fd4cb6) ^ SeedRandom.nextInt2());
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.forChar(codePoint);
                    int value = transform.toInt(codePoint);
                    // Because of the modulo, the table entry repeats every table.length
                    // characters, so names longer than the table reuse its entries in order.
                    short mask = ContextLocator.table[length % ContextLocator.table.length];
                    // The shift is the table entry XOR (2·key + index·factor), added to the code
                    // value. With entry 1, key 2, factor 3 and index 1, that is 1 ^ 7 = 6.
                    chars[length] = transform.fromInt((mask ^ (key + key + length * factor)) + value);
                    length++;
                }
                NAME = new String(chars, 0, length);
            }

            {
                int longitudeMask = SeedTable.seedHash() ^ 0x33558d17;
                short key = (short) (LongMixer.getIntValue() ^ longitudeMask);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.forChar(codePoint);
                    int value = transform.toInt(codePoint);
                    // Adds the key plus the index to each value: key 10, index 4 and value 100
                    // give 114.
                    chars[length] = transform.fromInt(key + length + value);
                    length++;
                }
                LONGITUDE = new String(chars, 0, length);
            }

            // The three constants fold to one value before it is XORed with a RandomSource3 draw
            // and cut to 16 bits.
            LATITUDE = SymbolDecoder.unmask("", (short) (RandomSource3.secureInt() ^ (0x59ea8dc9 ^ 0x7984b907 ^ 0x206e4e7e)));

            // ~ flips every bit of the constant before it is mixed with the RandomSource3 draw;
            // the second mask is a plain XOR of two constants.
            int monitoredMask = RandomSource3.secureInt() ^ ~0xeeec84;
            int monitoredMask2 = 0x236078fd ^ 0x23601a73;
            int monitoredSeed = SeedRandom.nextInt2();
            int monitoredSeed2 = SeedRandom.nextInt2();
            // IS_MONITORED uses two keys, each built from a separate SeedRandom call combined with
            // one of the masks above.
            IS_MONITORED = TextDecoder.decodePair("", (short) (monitoredSeed ^ monitoredMask),
                    (short) (monitoredSeed2 ^ monitoredMask2));

            {
                int activeMask = LongStore.getCachedInt() ^ (0x733254ac ^ 0xdc8c7603);
                short key = (short) (RandomSource.getSeedInt() ^ activeMask);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.forChar(codePoint);
                    int value = transform.toInt(codePoint);
                    // Adds twice the key plus the index: key 3, index 2 and value 100 give 108.
                    chars[length] = transform.fromInt(key + key + length + value);
                    length++;
                }
                IS_ACTIVE = new String(chars, 0, length);
            }

            {
                short key = (short) (RandomSource.getSeedInt() ^ (0x404ff50f ^ 0xbfb0062e));
                short offset = (short) (RandomSource.getSeedInt() ^ (0x7d94a5ad ^ 0x826b4ab0));
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.forChar(codePoint);
                    int value = transform.toInt(codePoint);
                    // Subtracts the key plus the index and then a fixed offset: key 3, offset 4
                    // and index 1 turn 100 into 100 - 4 - 4 = 92.
                    chars[length] = transform.fromInt(value - (key + length) - offset);
                    length++;
                }
                IDENTIFIER = new String(chars, 0, length);
            }

            // Single-key ContextLocator.unmask call; its key folds three constants with a
            // SeedRandom value and keeps the low 16 bits.
            EXIT_ANALYTICS_ENABLED = ContextLocator.unmask("",
                    (short) (SeedRandom.nextInt2() ^ (0x3ec567b ^ 0x3f2789f7 ^ 0x3ccbebdf)));

            {
                int exitedMask = RandomSource.getSeedInt() ^ (0x4b5e71ee ^ 0xd5414057);
                short key = (short) (LongMixer.getIntValue() ^ (0x26f9397e ^ 0xd9068224));
                short factor = (short) (LongMixer.getIntValue() ^ exitedMask);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.forChar(codePoint);
                    // * binds before ^, so the shift is (index·factor) XOR key. Factor 2, key 5
                    // and index 3 give 6 ^ 5 = 3, which is added to the value.
                    chars[length] = transform.fromInt((length * factor ^ key) + transform.toInt(codePoint));
                    length++;
                }
                EXITED_TIME = new String(chars, 0, length);
            }

            // The key folds three constants with a RandomSource value before SignDecoder uses its
            // low 16 bits.
            ENTER_ANALYTICS_ENABLED = SignDecoder.unmask("",
                    (short) ((0x59140b6e ^ 0x32b7ba66 ^ 0x945c363e) ^ RandomSource.getSeedInt()));

            {
                short key = (short) (LongMixer.getIntValue() ^ (0x3c4ec4aa ^ 0xc3b14695));
                short factor = (short) (LongMixer.getIntValue() ^ (0x23c5849a ^ 0xecf2765 ^ 0xd2f5741d));
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.forChar(codePoint);
                    int value = transform.toInt(codePoint);
                    short mask = ContextLocator.table[length % ContextLocator.table.length];
                    // Here + binds before ^, so the amount subtracted is the table entry XOR
                    // (index·factor + key). Entry 8, factor 2, key 1 and index 0 give 8 ^ 1 = 9,
                    // turning 100 into 91.
                    chars[length] = transform.fromInt(value - (mask ^ length * factor + key));
                    length++;
                }
                ENTERED_TIME = new String(chars, 0, length);
            }
        }

        public GeofencesV3Columns() {
            // The message comes from a two-key SymbolDecoder call. The throw makes every attempt
            // to create an instance fail.
            throw new UnsupportedOperationException(SymbolDecoder.decodePair("", (short) (LongMixer.getIntValue() ^ 0xffffc63f), (short) (LongMixer.getIntValue() ^ 0xffff83f4)));
        }
    }

    /**
     * Four string constants, computed once in the static block below.
     */
    public static final class GeofencesAttributesV3Columns implements BaseColumns {
        public static final String VALUE;
        public static final String TABLE_NAME;
        public static final String PLACE_ID;
        public static final String KEY;

        static {
            int valueMask = SeedRandom.nextInt2() ^ (0x2e03824e ^ 0xc4d0a588);
            int valueMask2 = 0x5467c78d ^ 0x5467e17a;
            int valueSeed = MersenneRandom.nextRandomInt();
            int valueSeed2 = MersenneRandom.nextRandomInt();
            // Two keys from four draws: the first pairs a SeedRandom-based mask with one
            // MersenneRandom draw, and the second pairs another MersenneRandom draw with a folded
            // constant.
            VALUE = EntryDecoder.decodePair("", (short) (valueMask ^ valueSeed), (short) (valueSeed2 ^ valueMask2));

            {
                int tableMask = 0xc49d602 ^ 0x3840103b ^ 0x34098913;
                int tableMask2 = RandomSource3.secureInt() ^ ~0xee8e07;
                short key = (short) (tableMask ^ MersenneRandom.nextRandomInt());
                short offset = (short) (tableMask2 ^ MersenneRandom.nextRandomInt());
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.forChar(codePoint);
                    // Subtracts the key plus the index, then adds the offset back: key 5, offset 2
                    // and index 1 turn 100 into 100 - 6 + 2 = 96.
                    int value = transform.toInt(codePoint) - (key + length);
                    chars[length] = transform.fromInt(value + offset);
                    length++;
                }
                TABLE_NAME = new String(chars, 0, length);
            }

            {
                int placeSeed = RandomSource3.secureInt();
                // Three values are XORed into the key: a SeedGenerator draw, two constants and the
                // RandomSource3 draw taken just before.
                short key = (short) (SeedGenerator.nextInt() ^ (0x6d683db4 ^ 0x9279651c ^ placeSeed));
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.forChar(codePoint);
                    int value = transform.toInt(codePoint);
                    // Subtracts twice the key plus the index: key 3, index 1 and value 100 give
                    // 93.
                    chars[length] = transform.fromInt(value - (key + key + length));
                    length++;
                }
                PLACE_ID = new String(chars, 0, length);
            }

            int keyMask = 0x657c9dec ^ 0x6131d510;
            int keySeed = SeedRandom.nextInt2();
            int keyMask2 = 0x263f4abf ^ 0xccec7456;
            // Both keys XOR a SeedTable.seedHash() value with folded constants, and the second
            // also mixes in the SeedRandom draw taken above.
            KEY = PhraseDecoder.decodePair("", (short) (SeedTable.seedHash() ^ (keyMask ^ 0x44d4d14)),
                    (short) (SeedTable.seedHash() ^ (keySeed ^ keyMask2)));
        }

        public GeofencesAttributesV3Columns() {
            short key = (short) (RandomSource.getSeedInt() ^ 0xffffaf17);
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharTransform transform = CharTransform.forChar(codePoint);
                // Adds three times the key plus the index to each value before the throw, as
                // PERSIST_LOCATION_MONITORING does: key 1, index 2 and value 100 give 105.
                chars[length] = transform.fromInt(key + key + key + length + transform.toInt(codePoint));
                length++;
            }
            throw new UnsupportedOperationException(new String(chars, 0, length));
        }
    }

    /**
     * Helper that owns the location database schema. Creation, version upgrades and open-time work
     * all go through its private dispatcher, and each case reads the SQLiteDatabase from the first
     * argument.
     */
    public static class LocationDatabaseHelper extends LocalyticsDatabaseHelper {
        public LocationDatabaseHelper(final String dbName, final int dbVersion, LocalyticsDelegate localyticsApiWrapper, Logger logger) {
            // Passes the path, target version, delegate and logger straight to the parent helper.
            super(dbName, dbVersion, localyticsApiWrapper, logger);
        }

        /**
         * Uses the same seed mix and remainder rule as LocationProvider.dispatchLocation. Keys
         * with no case return null instead of going to a parent dispatcher, so an unmatched slot
         * does nothing.
         */
        private Object dispatchLocationDatabaseHelper(int slot, Object... slotArgs) {
            long seed = 0x98f7091cL;
            seed ^= MersenneRandom.nextRandomInt();
            int key = slot % (int) seed;
            switch (key) {
                case 1: {
                    // Builds and runs three statements in a fixed order. Each is a template filled
                    // by String.format, so the argument array's order and size must match the
                    // template's placeholders. A missing argument makes String.format throw
                    // MissingFormatArgumentException, while extra ones are ignored.
                    SQLiteDatabase db = (SQLiteDatabase) slotArgs[0];

                    // These values are computed out of index order; what fixes their position in
                    // the statement is their place in firstArgs below.
                    String firstArg11 = StringDecoder.decodePair("", (short) (MersenneRandom.nextRandomInt() ^ 0x1dd0),
                            (short) (MersenneRandom.nextRandomInt() ^ 0xf8f));
                    String firstArg12 = TextDecoder.unscramble("", (short) (SeedRandom.nextInt2() ^ 0x43b6));
                    String firstArg0 = SymbolDecoder.unmask("", (short) (LongStore.getCachedInt() ^ 0xffffc37c));
                    String firstArg1;
                    {
                        short base = (short) (SeedRandom.nextInt2() ^ 0x3089);
                        short offset = (short) (SeedRandom.nextInt2() ^ 0x139f);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            // Computes base + index + value - offset: base 3, offset 1, index 2
                            // and value 100 give 104.
                            chars[length] = transform.fromInt(base + length + transform.toInt(codePoint) - offset);
                            length++;
                        }
                        firstArg1 = new String(chars, 0, length);
                    }
                    String firstArg2 = StringDecoder.unmask("", (short) (RandomSource3.secureInt() ^ 0x3c35));
                    String firstArg3;
                    {
                        short base = (short) (SeedGenerator.nextInt() ^ 0x69c7);
                        short offset = (short) (SeedGenerator.nextInt() ^ 0x36e5);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            // Subtracts the base plus the index and then the offset: base 3,
                            // offset 1, index 2 and value 100 give 94.
                            chars[length] = transform.fromInt(transform.toInt(codePoint) - (base + length) - offset);
                            length++;
                        }
                        firstArg3 = new String(chars, 0, length);
                    }
                    String firstArg4 = ContextLocator.unmask("", (short) (RandomSource.getSeedInt() ^ 0xffffe6b9));
                    String firstArg5 = LabelDecoder.decodePair("", (short) (SeedGenerator.nextInt() ^ 0x135f),
                            (short) (SeedGenerator.nextInt() ^ 0x57e6));
                    String firstArg6 = SignDecoder.unmask("", (short) (LongMixer.getIntValue() ^ 0xffffa5d2));
                    String firstArg7;
                    {
                        short base = (short) (RandomSource3.secureInt() ^ 0x2644);
                        short factor = (short) (RandomSource3.secureInt() ^ 0x7069);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            // + binds before ^, so the amount subtracted is the table entry XOR
                            // (index·factor + base).
                            chars[length] = transform.fromInt(transform.toInt(codePoint)
                                    - (ContextLocator.table[length % ContextLocator.table.length] ^ length * factor + base));
                            length++;
                        }
                        firstArg7 = new String(chars, 0, length);
                    }
                    String firstArg8;
                    {
                        short base = (short) (SeedTable.seedHash() ^ 0x758e);
                        short offset = (short) (SeedTable.seedHash() ^ 0x557c);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            // Subtracts the base plus the index but adds the offset back: base 3,
                            // offset 1, index 2 and value 100 give 96.
                            chars[length] = transform.fromInt(transform.toInt(codePoint) - (base + length) + offset);
                            length++;
                        }
                        firstArg8 = new String(chars, 0, length);
                    }
                    String firstArg9 = ContextLocator.unscramble("", (short) (RandomSource3.secureInt() ^ 0x760a));
                    String firstArg10;
                    {
                        short base = (short) (SeedGenerator.nextInt() ^ 0x23fa);
                        short offset = (short) (SeedGenerator.nextInt() ^ 0x6556);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            // Adds the base, index and offset to each value: base 3, offset 1,
                            // index 2 and value 100 give 106.
                            chars[length] = transform.fromInt(base + length + transform.toInt(codePoint) + offset);
                            length++;
                        }
                        firstArg10 = new String(chars, 0, length);
                    }
                    // Thirteen values in positional order 0 to 12. String.format matches them to
                    // the template's specifiers by this order or by explicit argument index.
                    Object[] firstArgs = new Object[]{firstArg0, firstArg1, firstArg2, firstArg3, firstArg4, firstArg5,
                            firstArg6, firstArg7, firstArg8, firstArg9, firstArg10, firstArg11, firstArg12};
                    // execSQL runs a single statement and throws SQLException on failure, which
                    // stops this case before the second and third statements.
                    db.execSQL(String.format(WordDecoder.unmask("", (short) (SeedTable.seedHash() ^ 0x7d0f)), firstArgs));

                    String secondArg5;
                    {
                        short base = (short) (LongMixer.getIntValue() ^ 0xffff9f62);
                        short factor = (short) (LongMixer.getIntValue() ^ 0xffff940d);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            // Subtracts (index·factor) XOR base: factor 2, base 5 and index 3 give
                            // 6 ^ 5 = 3, so 100 becomes 97.
                            chars[length] = transform.fromInt(transform.toInt(codePoint) - (length * factor ^ base));
                            length++;
                        }
                        secondArg5 = new String(chars, 0, length);
                    }
                    String secondArg6 = TokenDecoder.unmask("", (short) (LongMixer.getIntValue() ^ 0xffff8c18));
                    String secondArg0;
                    {
                        short base = (short) (SeedTable.seedHash() ^ 0x65d3);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            chars[length] = transform.fromInt(transform.toInt(codePoint) - (base + length));
                            length++;
                        }
                        secondArg0 = new String(chars, 0, length);
                    }
                    String secondArg1 = TextDecoder.unmask("", (short) (RandomSource3.secureInt() ^ 0x6010));
                    String secondArg2;
                    {
                        short base = (short) (SeedGenerator.nextInt() ^ 0x603c);
                        short factor = (short) (SeedGenerator.nextInt() ^ 0x633a);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            int value = transform.toInt(codePoint);
                            // The shift is the table entry XOR (2·base + index·factor), added to
                            // each value, since + and * bind before ^.
                            chars[length] = transform.fromInt((ContextLocator.table[length % ContextLocator.table.length] ^ base + base + length * factor) + value);
                            length++;
                        }
                        secondArg2 = new String(chars, 0, length);
                    }
                    String secondArg3;
                    {
                        short base = (short) (SeedGenerator.nextInt() ^ 0x4a06);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            chars[length] = transform.fromInt(base + length + transform.toInt(codePoint));
                            length++;
                        }
                        secondArg3 = new String(chars, 0, length);
                    }
                    String secondArg4 = SymbolDecoder.unmask("", (short) (RandomSource3.secureInt() ^ 0x6b06));
                    // Seven values for the second template, again placed by index whatever order
                    // they were computed in.
                    Object[] secondArgs = new Object[]{secondArg0, secondArg1, secondArg2, secondArg3, secondArg4,
                            secondArg5, secondArg6};
                    // Runs only after the first statement succeeds; the template comes from a
                    // two-key TextDecoder call, with both keys built from LongStore values.
                    db.execSQL(String.format(TextDecoder.decodePair("", (short) (LongStore.getCachedInt() ^ 0xffffd4f5),
                            (short) (LongStore.getCachedInt() ^ 0xffffd448)), secondArgs));

                    String thirdArg1;
                    {
                        short base = (short) (RandomSource.getSeedInt() ^ 0xffffabb2);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            // Adds twice the base plus the index: base 2, index 1 and value 100
                            // give 105.
                            chars[length] = transform.fromInt(base + base + length + transform.toInt(codePoint));
                            length++;
                        }
                        thirdArg1 = new String(chars, 0, length);
                    }
                    String thirdArg2;
                    {
                        short base = (short) (SeedTable.seedHash() ^ 0x3029);
                        short offset = (short) (SeedTable.seedHash() ^ 0x6749);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            chars[length] = transform.fromInt(transform.toInt(codePoint) - (base + length) - offset);
                            length++;
                        }
                        thirdArg2 = new String(chars, 0, length);
                    }
                    // Filled slot by slot: slot 0 gets the ContextLocator value, and slots 1 and 2
                    // get the strings built above.
                    Object[] thirdArgs = new Object[3];
                    thirdArgs[0] = ContextLocator.unmask("", (short) (MersenneRandom.nextRandomInt() ^ 0xd44));
                    thirdArgs[1] = thirdArg1;
                    thirdArgs[2] = thirdArg2;
                    {
                        short base = (short) (RandomSource.getSeedInt() ^ 0xffff85eb);
                        short factor = (short) (RandomSource.getSeedInt() ^ 0xffffab81);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            chars[length] = transform.fromInt((length * factor ^ base) + transform.toInt(codePoint));
                            length++;
                        }
                        // The template is built by this loop and formatted straight into execSQL,
                        // the third and last statement of this case.
                        db.execSQL(String.format(new String(chars, 0, length), thirdArgs));
                    }
                    // Callers of the helper's void methods discard this return value.
                    return null;
                }
                case 2: {
                    SQLiteDatabase db = (SQLiteDatabase) slotArgs[0];

                    // Builds one template and runs it twice; the two statements differ only in the
                    // column string.
                    String tableName = StringDecoder.decodePair("", (short) (LongStore.getCachedInt() ^ 0xffff883e),
                            (short) (LongStore.getCachedInt() ^ 0xffffd499));
                    String firstColumn;
                    {
                        short base = (short) (SeedRandom.nextInt2() ^ 0x2c17);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            chars[length] = transform.fromInt(base + length + transform.toInt(codePoint));
                            length++;
                        }
                        firstColumn = new String(chars, 0, length);
                    }
                    String columnType;
                    {
                        short base = (short) (RandomSource.getSeedInt() ^ 0xfffff8fb);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            chars[length] = transform.fromInt((base ^ length) + transform.toInt(codePoint));
                            length++;
                        }
                        columnType = new String(chars, 0, length);
                    }
                    String defaultValue = TextDecoder.decodePair("", (short) (SeedRandom.nextInt2() ^ 0x53c1),
                            (short) (SeedRandom.nextInt2() ^ 0x385e));
                    // The column string fills two positions, so the template refers to it twice.
                    // The table, type and default are shared with the second statement below.
                    Object[] firstArgs = new Object[]{tableName, firstColumn, firstColumn, columnType, defaultValue};
                    String alterFormat = StringDecoder.unmask("", (short) (SeedTable.seedHash() ^ 0x565d));
                    // If this statement throws, the second column is never added.
                    db.execSQL(String.format(alterFormat, firstArgs));

                    String secondColumn;
                    {
                        short base = (short) (SeedGenerator.nextInt() ^ 0x7b00);
                        short offset = (short) (SeedGenerator.nextInt() ^ 0x19de);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            chars[length] = transform.fromInt(transform.toInt(codePoint) - (base + length) - offset);
                            length++;
                        }
                        secondColumn = new String(chars, 0, length);
                    }
                    Object[] secondArgs = new Object[]{tableName, secondColumn, secondColumn, columnType, defaultValue};
                    // Reuses alterFormat and the earlier table, type and default, changing only
                    // the column in both of its positions.
                    db.execSQL(String.format(alterFormat, secondArgs));
                    return null;
                }
                case 3: {
                    SQLiteDatabase db = (SQLiteDatabase) slotArgs[0];

                    String arg4 = ContextLocator.unmask("\f", (short) (LongMixer.getIntValue() ^ 0xfffffcbb));
                    String arg5;
                    {
                        short base = (short) (SeedRandom.nextInt2() ^ 0x2407);
                        short factor = (short) (SeedRandom.nextInt2() ^ 0xd63);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            // Adds (index·factor) XOR base: factor 2, base 5 and index 3 give 3,
                            // so 100 becomes 103.
                            chars[length] = transform.fromInt((length * factor ^ base) + transform.toInt(codePoint));
                            length++;
                        }
                        arg5 = new String(chars, 0, length);
                    }
                    String arg0;
                    {
                        short base = (short) (MersenneRandom.nextRandomInt() ^ 0x7bf8);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            // Subtracts the table entry XOR (base + index), with the table entry
                            // cycling by the modulo.
                            chars[length] = transform.fromInt(transform.toInt(codePoint)
                                    - (ContextLocator.table[length % ContextLocator.table.length] ^ base + length));
                            length++;
                        }
                        arg0 = new String(chars, 0, length);
                    }
                    // Six values in order: arg0, the EntryDecoder and SymbolDecoder results, the
                    // ContextLocator.unscramble result, arg4 and arg5. This array order is what
                    // String.format sees.
                    Object[] args = {arg0,
                            EntryDecoder.decodePair("", (short) (LongStore.getCachedInt() ^ 0xffffcce3),
                                    (short) (LongStore.getCachedInt() ^ 0xffffd4a2)),
                            SymbolDecoder.decodePair("", (short) (LongMixer.getIntValue() ^ 0xffffc04a),
                                    (short) (LongMixer.getIntValue() ^ 0xffff9d61)),
                            ContextLocator.unscramble("", (short) (SeedTable.seedHash() ^ 0x583b)), arg4, arg5};
                    {
                        short base = (short) (SeedGenerator.nextInt() ^ 0x6c5a);
                        short offset = (short) (SeedGenerator.nextInt() ^ 0x7e95);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            // Adds the base, index and offset to each template value: base 3,
                            // offset 1, index 2 and value 100 give 106.
                            chars[length] = transform.fromInt(base + length + transform.toInt(codePoint) + offset);
                            length++;
                        }
                        // The single statement of this case, formatted from the template above and
                        // the six values.
                        db.execSQL(String.format(new String(chars, 0, length), args));
                    }
                    return null;
                }
                case 4: {
                    SQLiteDatabase db = (SQLiteDatabase) slotArgs[0];

                    String arg3;
                    {
                        short base = (short) (RandomSource.getSeedInt() ^ 0xffffaf83);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            // Adds three times the base plus the index: base 2, index 1 and value
                            // 100 give 107.
                            chars[length] = transform.fromInt(base + base + base + length + transform.toInt(codePoint));
                            length++;
                        }
                        arg3 = new String(chars, 0, length);
                    }
                    String arg4;
                    {
                        short base = (short) (SeedTable.seedHash() ^ 0x21c9);
                        short factor = (short) (SeedTable.seedHash() ^ 0x77b0);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            // Subtracts (index·factor) XOR base, with the factor scaling the index
                            // before the XOR.
                            chars[length] = transform.fromInt(transform.toInt(codePoint) - (length * factor ^ base));
                            length++;
                        }
                        arg4 = new String(chars, 0, length);
                    }
                    Object[] args = new Object[5];
                    {
                        short base = (short) (LongMixer.getIntValue() ^ 0xfffff7e3);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            // Subtracts base XOR index, so the shift changes in the low bits as
                            // the index grows. Base 4 and index 1 give 5, turning 100 into 95.
                            chars[length] = transform.fromInt(transform.toInt(codePoint) - (base ^ length));
                            length++;
                        }
                        args[0] = new String(chars, 0, length);
                    }
                    // The chained assignment stores one computed string in both args[1] and
                    // args[2], so the template receives the same value twice.
                    args[2] = args[1] = ContextLocator.decodeWithTable("", (short) (MersenneRandom.nextRandomInt() ^ 0x7072));
                    args[3] = arg3;
                    args[4] = arg4;
                    {
                        short base = (short) (SeedRandom.nextInt2() ^ 0x4583);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            int value = transform.toInt(codePoint);
                            // Adds the table entry XOR (2·base + index) to each value.
                            chars[length] = transform.fromInt((ContextLocator.table[length % ContextLocator.table.length] ^ base + base + length) + value);
                            length++;
                        }
                        // One statement built from the inline template and the five arguments.
                        db.execSQL(String.format(new String(chars, 0, length), args));
                    }
                    return null;
                }
                case 6: {
                    SQLiteDatabase db = (SQLiteDatabase) slotArgs[0];

                    // Only a non-null database is set up here; a null one falls through to the
                    // exception at the end of this case.
                    if (db != null) {
                        short base = (short) (SeedRandom.nextInt2() ^ 0x2b8c);
                        int[] chars = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.forChar(codePoint);
                            chars[length] = transform.fromInt(transform.toInt(codePoint)
                                    - (ContextLocator.table[length % ContextLocator.table.length] ^ base + length));
                            length++;
                        }
                        db.execSQL(new String(chars, 0, length));
                        // Calls onUpgrade with an old version of 0. In the upgrade case each check
                        // is oldVersion < n for n from 1 to 4, so 0 makes all four steps run in
                        // order after the statement above.
                        onUpgrade(db, 0, DATABASE_VERSION);
                        // Returning here means the exception below is reached only for a null
                        // database.
                        return null;
                    }
                    short base = (short) (MersenneRandom.nextRandomInt() ^ 0x1f57);
                    short factor = (short) (MersenneRandom.nextRandomInt() ^ 0x6abe);
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.forChar(codePoint);
                        chars[length] = transform.fromInt(transform.toInt(codePoint)
                                - (ContextLocator.table[length % ContextLocator.table.length] ^ length * factor + base));
                        length++;
                    }
                    // The message comes from the inline loop above, and the exception propagates
                    // to whatever called into this case.
                    throw new IllegalArgumentException(new String(chars, 0, length));
                }
                case 7: {
                    Object[] logArgs = new Object[1];
                    SQLiteDatabase db = (SQLiteDatabase) slotArgs[0];
                    // The parent's onOpen runs first, before this case queries or writes to the
                    // database.
                    super.onOpen(db);
                    Logger logger = this.logger;
                    Logger.LogLevel level = Logger.LogLevel.VERBOSE;
                    // DatabaseUtils.stringForQuery returns the first column of the first row as a
                    // string and throws SQLiteDoneException when the query returns no rows. The
                    // value becomes the single argument of the VERBOSE log message.
                    logArgs[0] = DatabaseUtils.stringForQuery(db,
                            SymbolDecoder.decodePair("", (short) (MersenneRandom.nextRandomInt() ^ 0x57d6),
                                    (short) (MersenneRandom.nextRandomInt() ^ 0x186)), null);
                    logger.log(level, String.format(ContextLocator.unscramble("",
                            (short) (RandomSource3.secureInt() ^ 0x3e69)), logArgs));
                    // Writes only on a writable handle, because execSQL on a read-only database
                    // would throw.
                    if (!db.isReadOnly()) {
                        db.execSQL(PhraseDecoder.decodePair("", (short) (RandomSource.getSeedInt() ^ 0xfffffbfd),
                                (short) (RandomSource.getSeedInt() ^ 0xffffd1ab)));
                    }
                    return null;
                }
                case 8: {
                    SQLiteDatabase db = (SQLiteDatabase) slotArgs[0];
                    // Indexes 1 and 2 are read with (Integer) casts, so callers must pass boxed
                    // ints there; a varargs call with int values boxes them automatically.
                    int oldVersion = (Integer) slotArgs[1];
                    int newVersion = (Integer) slotArgs[2];

                    // The checks are independent rather than else-if, so an old version runs every
                    // later step in ascending order. oldVersion 2 runs addPersistentFlag, then
                    // addIsActiveColumn; 0 runs all four; 4 or more runs none.
                    if (oldVersion < 1) {
                        // Only a database reporting a version below 1 gets this step.
                        migrateV2ToV3(db);
                    }

                    if (oldVersion < 2) {
                        // Runs for versions 0 and 1 and adds its columns before the version-3 and
                        // version-4 steps below.
                        addBackgroundDownloadStatusToInfo(db);
                    }

                    if (oldVersion < 3) {
                        addPersistentFlag(db);
                    }

                    if (oldVersion < 4) {
                        // Highest step; its bound matches DATABASE_VERSION, so a new version needs
                        // a new check after this one.
                        addIsActiveColumn(db);
                    }

                    return null;
                }
                default:
                    // Unmatched keys do nothing and return null.
                    return null;
            }
        }

        @Override
        public Object dispatch(int slot, Object... slotArgs) {
            // Overrides the parent's dispatch so its calls are answered by this helper's cases;
            // unlike LocationProvider, nothing is forwarded to the parent.
            return dispatchLocationDatabaseHelper(slot, slotArgs);
        }

        @Override
        public void migrateV2ToV3(SQLiteDatabase db) {
            // Passes the database as the only argument, which the case bodies read from
            // slotArgs[0].
            dispatchLocationDatabaseHelper(364231, db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The two ints are boxed into the varargs array at positions 1 and 2, after the
            // database.
            dispatchLocationDatabaseHelper(292418, db, oldVersion, newVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creation goes through the dispatcher with the database as its only argument; the
            // result is discarded.
            dispatchLocationDatabaseHelper(359106, db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // Open-time work goes through the dispatcher with the database alone; the result is
            // discarded.
            dispatchLocationDatabaseHelper(97477, db);
        }

        public void addIsActiveColumn(SQLiteDatabase db) {
            // Called from the upgrade case when oldVersion is below 4, after the other steps that
            // apply.
            dispatchLocationDatabaseHelper(400143, db);
        }

        public void addPersistentFlag(SQLiteDatabase db) {
            // Called from the upgrade case when oldVersion is below 3, before addIsActiveColumn.
            dispatchLocationDatabaseHelper(405274, db);
        }

        public void addBackgroundDownloadStatusToInfo(SQLiteDatabase db) {
            // Called from the upgrade case when oldVersion is below 2, before addPersistentFlag
            // and addIsActiveColumn.
            dispatchLocationDatabaseHelper(471962, db);
        }
    }
}
