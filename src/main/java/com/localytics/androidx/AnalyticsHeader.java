/*
 * Builds the JSON header that goes with analytics uploads, once, when the object is constructed.
 * The constructor stores the logger and then runs setupHeader. setupHeader resets the session
 * fields and puts two top-level values into headerBlob. It then reads the first row of a provider
 * query to fill those fields and to build the attributes object through _buildHeaderAttributes.
 * Next it writes the incremented upload number back through updateNextHeaderNumber, and last it
 * attaches the attributes and, if any exist, the identifiers from _getIdentifiersObject. Keys,
 * column names, URIs and reflected class and method names are produced at runtime by app.loader2
 * decoders or by per-character loops seeded from those classes.
 */
package com.localytics.androidx;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.CompatUtil;
import app.loader2.ContextLocator;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.NativeBridge;
import app.loader2.PortProbe;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;
import app.loader2.ReflectionUtils;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

/**
 * Holds one header's state. Every field is filled during construction, and afterwards it is read
 * through the getters or through call/dispatch.
 */
public class AnalyticsHeader {
    /**
     * Starts as an empty string in setupHeader and is replaced by a profile-row column only when
     * the profile query returns a first row.
     */
    public String customerID;
    /**
     * Set by _getIdentifiersObject, which returns a new object even when its query fails, so after
     * construction this is never null.
     */
    public JSONObject identifiers;
    /**
     * Holds the column's value unscaled, unlike the timestamp that setupHeader divides by 1000
     * before putting it into headerBlob.
     */
    public long lastSessionStart;
    /**
     * Empty string by default; overwritten from the profile row when one exists.
     */
    public String openSessionUUID;
    /**
     * Zero by default; overwritten from the profile row when one exists.
     */
    public int sessionSequenceNumber;
    public String userType;
    /**
     * Final and mutated in place by setupHeader, so every getter call returns this same live
     * instance rather than a copy.
     */
    public final JSONObject headerBlob = new JSONObject();
    /**
     * Must be set before setupHeader runs, because the catch block in _getIdentifiersObject logs
     * through it.
     */
    public Logger logger;

    /**
     * Any failure during setup escapes from here, including the unwrapped cause of a failed
     * reflective call. In that case no instance is produced.
     */
    public AnalyticsHeader(AnalyticsHandler analyticsHandler,
                           BaseProvider provider,
                           Context context,
                           String campaignId,
                           String deepLinkUrl,
                           Logger logger) throws Throwable {

        // Assigned first so that the error path of _getIdentifiersObject, reached from
        // setupHeader, does not meet a null logger.
        this.logger = logger;
        setupHeader(analyticsHandler, provider, context, campaignId, deepLinkUrl);
    }

    // ----------------------------------------------------------------------------------------------------------------//
    //                                                      Accessors
    // ----------------------------------------------------------------------------------------------------------------//
    public String getCustomerID() throws Throwable {
        return customerID;
    }

    /**
     * Callers get the live header object, so changes they make show up in later reads.
     */
    public JSONObject getHeaderBlob() throws Throwable {
        return headerBlob;
    }

    /**
     * When non-empty, this is the same object that setupHeader stored inside headerBlob.
     */
    public JSONObject getIdentifiersObject() throws Throwable {
        return identifiers;
    }

    /**
     * Returns the raw stored value, not the rounded form used in the header.
     */
    public long getLastSessionStartTime() throws Throwable {
        return lastSessionStart;
    }

    public String getOpenSessionUUID() throws Throwable {
        return openSessionUUID;
    }

    public int getSessionSequenceNumber() throws Throwable {
        return sessionSequenceNumber;
    }

    public String getUserType() throws Throwable {
        return userType;
    }


    // ----------------------------------------------------------------------------------------------------------------//
    //                                                      Setup Methods
    // ----------------------------------------------------------------------------------------------------------------//

    /**
     * Invoked on object startup.  Sets up the headerBlob object for all future API calls to use.
     */
    private void setupHeader(AnalyticsHandler analyticsHandler,
                             BaseProvider provider,
                             Context context,
                             String campaignId,
                             String deepLinkUrl) throws Throwable {
        // Stays 0 when the profile query has no first row, so updateNextHeaderNumber then writes
        // 1.
        int nextUploadNumber = 0;
        // Setup default attribute values.
        sessionSequenceNumber = 0;
        // These defaults are what the getters return whenever the profile row is missing.
        openSessionUUID = "";
        customerID = "";
        userType = "";
        lastSessionStart = 0L;

        String methodValue;
        {
            // Each input character is turned into one output code through its CharTransform.
            // Because + binds tighter than ^, the offset is KEYS[i % n] ^ (2*base + i), not
            // (KEYS[i % n] ^ base) + base + i. The codes array is sized by the input's length, and
            // only the filled prefix becomes the string.
            short base = (short) (SeedTable.seed() ^ 0x368f);
            int[] codes = new int["\f".length()];
            StringCharReader reader = new StringCharReader("\f");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                int value = transform.toValue(ch);
                codes[length] = transform.toChar((CipherTable.KEYS[length % CipherTable.KEYS.length] ^ base + base + length) + value);
                length++;
            }
            methodValue = new String(codes, 0, length);
        }
        // The second entry is a fresh random UUID, so each constructed header carries a different
        // value.
        headerBlob.put(CipherTable.decode("", (short) (SeedGenerator.seed() ^ 0x5a7b)), methodValue);
        headerBlob.put(PortProbe.decodeWithKeys("", (short) (RandomSource.seed() ^ 0xfffffeef),
                (short) (RandomSource.seed() ^ 0xffff8a0b)), UUID.randomUUID().toString());

        // Starts empty, so an attributes entry is still put into the blob when no profile row is
        // read.
        JSONObject preemptiveHeaderAttributes = new JSONObject();

        Cursor cursor = null;
        String profileUri = ReflectionUtils.decodeValue("", (short) (LongMixer.seed() ^ 0xffff9f12));
        try {
            // If the query returns null, the moveToFirst call below throws NullPointerException.
            // The finally block skips the close and the exception leaves the constructor.
            cursor = provider.query(profileUri, null, null, null, null);
            // Only the first row is read; any further rows are ignored.
            if (cursor.moveToFirst()) {
                String timestampKey;
                {
                    short base = (short) (RandomSource3.seed() ^ 0x5b92);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.forChar(ch);
                        // Offset per position is (base ^ i), added to the transformed value.
                        codes[length] = transform.toChar((base ^ length) + transform.toValue(ch));
                        length++;
                    }
                    timestampKey = new String(codes, 0, length);
                }
                String timestampColumn;
                {
                    short base = (short) (RandomSource.seed() ^ 0xffffceb7);
                    short offset = (short) (RandomSource.seed() ^ 0xfffff32c);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.forChar(ch);
                        // Offset per position is base + i - offset, added to the transformed
                        // value.
                        codes[length] = transform.toChar(base + length + transform.toValue(ch) - offset);
                        length++;
                    }
                    timestampColumn = new String(codes, 0, length);
                }
                // The long column is divided by 1000.0 and rounded half up, so 1499 gives 1 and
                // 1500 gives 2, stored as a long.
                headerBlob.put(timestampKey, Math.round(cursor.getLong(cursor.getColumnIndexOrThrow(timestampColumn)) / 1000.0));

                String sequenceNumberColumn;
                {
                    short base = (short) (RandomSource.seed() ^ 0xfffff9a8);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.forChar(ch);
                        // Offset per position is 2*base + i, added to the transformed value.
                        codes[length] = transform.toChar(base + base + length + transform.toValue(ch));
                        length++;
                    }
                    sequenceNumberColumn = new String(codes, 0, length);
                }
                // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent.
                // That aborts the whole setup after the finally block closes the cursor.
                sessionSequenceNumber = cursor.getInt(cursor.getColumnIndexOrThrow(sequenceNumberColumn));

                String customerIdColumn;
                {
                    short base = (short) (RandomSource.seed() ^ 0xffffeae6);
                    short offset = (short) (RandomSource.seed() ^ 0xffffa519);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.forChar(ch);
                        // Offset per position is (base + i) + offset, subtracted from the
                        // transformed value.
                        codes[length] = transform.toChar(transform.toValue(ch) - (base + length) - offset);
                        length++;
                    }
                    customerIdColumn = new String(codes, 0, length);
                }
                customerID = cursor.getString(cursor.getColumnIndexOrThrow(customerIdColumn));

                String userTypeColumn;
                {
                    short base = (short) (LongMixer.seed() ^ 0xffffe7c7);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.forChar(ch);
                        // Offset per position is 3*base + i, subtracted from the transformed
                        // value.
                        codes[length] = transform.toChar(transform.toValue(ch) - (base + base + base + length));
                        length++;
                    }
                    userTypeColumn = new String(codes, 0, length);
                }
                userType = cursor.getString(cursor.getColumnIndexOrThrow(userTypeColumn));

                String openSessionColumn = ContextLocator.decodeWithKeys("",
                        (short) (LongStore.seed() ^ 0xffff8683),
                        (short) (LongStore.seed() ^ 0xffffb893));
                openSessionUUID = cursor.getString(cursor.getColumnIndexOrThrow(openSessionColumn));

                String nextUploadNumberColumn = NativeBridge.decode("", (short) (MersenneRandom.seed() ^ 0x6f7e));
                // The value read here is put into the blob unchanged; only the stored copy is
                // incremented afterwards, so a row holding 7 puts 7 in the header and leaves 8 for
                // the next header.
                nextUploadNumber = cursor.getInt(cursor.getColumnIndexOrThrow(nextUploadNumberColumn));
                String nextUploadNumberKey = ReflectiveLoader3.decodeWithKeys("", (short) (SeedRandom.seed() ^ 0x5b35),
                        (short) (SeedRandom.seed() ^ 0x698));
                headerBlob.put(nextUploadNumberKey, nextUploadNumber);

                String lastSessionStartColumn = ContextResolver.decodeWithKeys("",
                        (short) (LongMixer.seed() ^ 0xffffdd1f),
                        (short) (LongMixer.seed() ^ 0xffffee80));
                // Kept raw in the field, with no rounding.
                lastSessionStart = cursor.getLong(cursor.getColumnIndexOrThrow(lastSessionStartColumn));

                String primaryIdColumn = CipherTable.decodeString("", (short) (LongMixer.seed() ^ 0xffff8d3e));
                // This value and the next two are not kept as fields; they are only passed to
                // _buildHeaderAttributes and used there.
                String primaryId = cursor.getString(cursor.getColumnIndexOrThrow(primaryIdColumn));

                String attributionColumn = RuntimeHelper.decodeWithKeys("", (short) (SeedTable.seed() ^ 0x6676),
                        (short) (SeedTable.seed() ^ 0x3a4f));
                String attribution = cursor.getString(cursor.getColumnIndexOrThrow(attributionColumn));

                String registrationIdColumn = ReflectiveHelper.decode("", (short) (SeedGenerator.seed() ^ 0x66c2));
                String registrationId = cursor.getString(cursor.getColumnIndexOrThrow(registrationIdColumn));

                String extraValueColumn;
                {
                    short base = (short) (RandomSource3.seed() ^ 0x2812);
                    short step = (short) (RandomSource3.seed() ^ 0x2d97);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.forChar(ch);
                        // Since * binds before ^, the offset is (i*step) ^ base, subtracted from
                        // the transformed value.
                        codes[length] = transform.toChar(transform.toValue(ch) - (length * step ^ base));
                        length++;
                    }
                    extraValueColumn = new String(codes, 0, length);
                }
                // This call runs while the cursor is still open. The extra column is read inline
                // here, and Utils.areNotificationsEnabled receives the same cursor before the
                // finally block closes it.
                preemptiveHeaderAttributes = _buildHeaderAttributes(analyticsHandler, context, primaryId, attribution,
                        campaignId, deepLinkUrl, cursor.getString(cursor.getColumnIndexOrThrow(extraValueColumn)),
                        registrationId, Utils.areNotificationsEnabled(cursor, context));
            }
        } finally {
            // Closes the cursor on both the normal and the throwing path; an exception still
            // propagates afterwards.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Runs after the cursor is closed and whether or not a row was read.
        updateNextHeaderNumber(provider, nextUploadNumber);

        String attributesKey;
        {
            short base = (short) (SeedGenerator.seed() ^ 0x6ebf);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                // Offset per position is (base ^ i), subtracted from the transformed value.
                codes[length] = transform.toChar(transform.toValue(ch) - (base ^ length));
                length++;
            }
            attributesKey = new String(codes, 0, length);
        }
        // Put even when empty, so the header always has this entry once setup completes.
        headerBlob.put(attributesKey, preemptiveHeaderAttributes);

        // Read after the upload number has been written back, through a separate provider query.
        identifiers = _getIdentifiersObject(provider);

        // The blob gets an identifiers entry only when at least one key was collected; the field
        // is set either way.
        if (identifiers.length() > 0) {
            String identifiersKey;
            {
                short base = (short) (RandomSource.seed() ^ 0xffffa0cd);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.forChar(ch);
                    // Offset per position is base + i, subtracted from the transformed value.
                    codes[length] = transform.toChar(transform.toValue(ch) - (base + length));
                    length++;
                }
                identifiersKey = new String(codes, 0, length);
            }
            headerBlob.put(identifiersKey, identifiers);
        }
    }

    /**
     * Builds the device and app attributes that go into the header.
     */
    private JSONObject _buildHeaderAttributes(AnalyticsHandler analyticsHandler, Context context, String primaryId,
                                              String attribution, String campaignId, String deepLinkUrl,
                                              String extraValue, String registrationId,
                                              boolean notificationsEnabled) throws Throwable {
        // Each device or app value is put under a runtime-produced key. Android's JSONObject.put
        // with a null value removes the key, so inputs such as deepLinkUrl or campaignId leave no
        // entry when null.
        JSONObject attributes = new JSONObject();
        // Both the key and the value of this first entry come from decoders, not from the method's
        // inputs.
        attributes.put(PortProbe.decode("", (short) (SeedGenerator.seed() ^ 0x7df4)),
                CompatUtil.decodeWithKeys("", (short) (LongMixer.seed() ^ 0xffffbbde),
                        (short) (LongMixer.seed() ^ 0xffffecf4)));
        attributes.put(CipherTable.decodeText("", (short) (LongStore.seed() ^ 0xffff967c)), deepLinkUrl);

        // Look up the telephony service through Context by reflection.
        String telephonyServiceName;
        {
            short base = (short) (RandomSource3.seed() ^ 0x702c);
            short step = (short) (RandomSource3.seed() ^ 0x2baf);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                // Offset per position is (i*step) ^ base, added to the transformed value.
                codes[length] = transform.toChar((length * step ^ base) + transform.toValue(ch));
                length++;
            }
            telephonyServiceName = new String(codes, 0, length);
        }
        // The class whose method is called and its single parameter type are both resolved by name
        // at runtime. ClassNotFoundException propagates out of the constructor.
        Class<?> contextClass = Class.forName(NativeBridge.decode("", (short) (SeedTable.seed() ^ 0x356b)));
        Class[] parameterTypes = new Class[1];
        {
            short base = (short) (LongMixer.seed() ^ 0xffffefa9);
            short step = (short) (LongMixer.seed() ^ 0xffff9e63);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(transform.toValue(ch)
                        - (CipherTable.KEYS[length % CipherTable.KEYS.length] ^ length * step + base));
                length++;
            }
            parameterTypes[0] = Class.forName(new String(codes, 0, length));
        }
        Object[] telephonyArguments = {telephonyServiceName};
        String getServiceMethodName;
        {
            short base = (short) (SeedTable.seed() ^ 0x6c7);
            short offset = (short) (SeedTable.seed() ^ 0x141e);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(transform.toValue(ch) - (base + length) + offset);
                length++;
            }
            getServiceMethodName = new String(codes, 0, length);
        }
        // getMethod finds only public methods, including inherited ones; a missing one throws
        // NoSuchMethodException.
        Method getServiceMethod = contextClass.getMethod(getServiceMethodName, parameterTypes);
        Object telephonyService;
        try {
            getServiceMethod.setAccessible(true);
            // The decoded service name is the one argument passed to the method invoked on
            // context.
            telephonyService = getServiceMethod.invoke(context, telephonyArguments);
        } catch (InvocationTargetException e) {
            // Rethrows the invoked method's own exception rather than the reflective wrapper.
            // Access or argument errors from invoke propagate unwrapped.
            throw e.getCause();
        }
        // A result of another type throws ClassCastException here. A null result passes the cast
        // but fails at the first telephony call below.
        TelephonyManager telephonyManager = (TelephonyManager) telephonyService;

        String libraryVersionKey;
        {
            short base = (short) (RandomSource.seed() ^ 0xffff9850);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(transform.toValue(ch) - (base + base + length));
                length++;
            }
            libraryVersionKey = new String(codes, 0, length);
        }
        // Library version comes from a compile-time constant in Constants.
        attributes.put(libraryVersionKey, Constants.LOCALYTICS_CLIENT_LIBRARY_VERSION);

        String appVersionKey;
        {
            short base = (short) (SeedRandom.seed() ^ 0x4d8f);
            short offset = (short) (SeedRandom.seed() ^ 0x66e9);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(base + length + transform.toValue(ch) + offset);
                length++;
            }
            appVersionKey = new String(codes, 0, length);
        }
        // App version is looked up from context at header-build time.
        attributes.put(appVersionKey, DatapointHelper.getAppVersion(context));

        String platformKey = ReflectiveHelper.decode("", (short) (SeedRandom.seed() ^ 0x7f45));
        String platformValue;
        {
            short base = (short) (SeedGenerator.seed() ^ 0x3571);
            short step = (short) (SeedGenerator.seed() ^ 0xa86);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(transform.toValue(ch) - (length * step ^ base));
                length++;
            }
            platformValue = new String(codes, 0, length);
        }
        attributes.put(platformKey, platformValue);

        // Language and country are read from the default Locale when the header is built, not
        // later.
        String language = Locale.getDefault().getLanguage();
        String languageKey;
        {
            short base = (short) (SeedRandom.seed() ^ 0x2cb0);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(transform.toValue(ch) - (base ^ length));
                length++;
            }
            languageKey = new String(codes, 0, length);
        }
        attributes.put(languageKey, language);

        String country = Locale.getDefault().getCountry();
        String countryKey;
        {
            short base = (short) (RandomSource3.seed() ^ 0x30af);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(transform.toValue(ch) - (base + length));
                length++;
            }
            countryKey = new String(codes, 0, length);
        }
        attributes.put(countryKey, country);
        // Network country and SIM country both come from the same TelephonyManager and may differ
        // from each other and from the locale country.
        attributes.put(ReflectionUtils.decode("", (short) (SeedTable.seed() ^ 0x7c64)), telephonyManager.getNetworkCountryIso());
        attributes.put(PortProbe.decodeWithKeys("", (short) (LongStore.seed() ^ 0xffff927b),
                (short) (LongStore.seed() ^ 0xffffab71)), telephonyManager.getSimCountryIso());

        String manufacturerKey;
        {
            short base = (short) (SeedTable.seed() ^ 0x28cf);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(base + length + transform.toValue(ch));
                length++;
            }
            manufacturerKey = new String(codes, 0, length);
        }
        attributes.put(manufacturerKey, DatapointHelper.getManufacturer());
        // Model is read straight from Build.MODEL, while manufacturer goes through
        // DatapointHelper.
        attributes.put(ContextResolver.decode("", (short) (MersenneRandom.seed() ^ 0x3974)), Build.MODEL);

        String osVersionKey;
        {
            short base = (short) (SeedGenerator.seed() ^ 0x5082);
            short offset = (short) (SeedGenerator.seed() ^ 0x66a);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(base + length + transform.toValue(ch) - offset);
                length++;
            }
            osVersionKey = new String(codes, 0, length);
        }
        // OS version string from Build.VERSION.RELEASE.
        attributes.put(osVersionKey, Build.VERSION.RELEASE);
        attributes.put(PortProbe.decode("", (short) (LongMixer.seed() ^ 0xffffd735)),
                telephonyManager.getNetworkOperatorName());

        String networkTypeKey;
        {
            short base = (short) (SeedRandom.seed() ^ 0xe5b);
            short offset = (short) (SeedRandom.seed() ^ 0x42d8);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(transform.toValue(ch) - (base + length) - offset);
                length++;
            }
            networkTypeKey = new String(codes, 0, length);
        }
        // Network type depends on both the telephony manager and the context.
        attributes.put(networkTypeKey, DatapointHelper.getNetworkType(telephonyManager, context));

        String campaignIdKey;
        {
            short base = (short) (SeedGenerator.seed() ^ 0x13b6);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(transform.toValue(ch) - (base + base + base + length));
                length++;
            }
            campaignIdKey = new String(codes, 0, length);
        }
        attributes.put(campaignIdKey, campaignId);

        // A null registration id becomes an empty string, so this entry is always present, unlike
        // the null-removed entries.
        String registrationIdValue = registrationId == null ? "" : registrationId;
        attributes.put(ContextLocator.decodeWithKeys("", (short) (LongStore.seed() ^ 0xffffd22a),
                (short) (LongStore.seed() ^ 0xffffc484)), registrationIdValue);

        long pushId = analyticsHandler.getPushIdTime();
        // Zero means no value and leaves the entry out; any other value is stored as a long.
        if (pushId != 0L) {
            String pushIdKey;
            {
                short base = (short) (RandomSource.seed() ^ 0xffffb7f5);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.forChar(ch);
                    codes[length] = transform.toChar(transform.toValue(ch)
                            - (CipherTable.KEYS[length % CipherTable.KEYS.length] ^ base + length));
                    length++;
                }
                pushIdKey = new String(codes, 0, length);
            }
            attributes.put(pushIdKey, pushId);
        }

        // True only when both hold: with notifications enabled but a null or empty registrationId
        // (TextUtils.isEmpty covers both), the result is false.
        boolean isNotificationEnabled = notificationsEnabled && !TextUtils.isEmpty(registrationId);
        String notificationsEnabledKey;
        {
            short base = (short) (LongStore.seed() ^ 0xffffa15f);
            short step = (short) (LongStore.seed() ^ 0xffffbfb7);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(transform.toValue(ch)
                        - (CipherTable.KEYS[length % CipherTable.KEYS.length] ^ length * step + base));
                length++;
            }
            notificationsEnabledKey = new String(codes, 0, length);
        }
        attributes.put(notificationsEnabledKey, isNotificationEnabled);
        // The value is the constant true, not derived from any input.
        attributes.put(ContextResolver.decodeWithKeys("", (short) (SeedRandom.seed() ^ 0x51d),
                (short) (SeedRandom.seed() ^ 0x733c)), true);

        // Look up the notification service through Context by reflection.
        String notificationServiceName;
        {
            short base = (short) (LongMixer.seed() ^ 0xffff8403);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(transform.toValue(ch) - (base + base + length));
                length++;
            }
            notificationServiceName = new String(codes, 0, length);
        }
        Class<?> serviceOwnerClass;
        {
            short base = (short) (LongStore.seed() ^ 0xffffc11f);
            short offset = (short) (LongStore.seed() ^ 0xffffe898);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(base + length + transform.toValue(ch) + offset);
                length++;
            }
            // Same reflective pattern as the telephony lookup: owner class, parameter type, method
            // name and argument are produced at runtime.
            serviceOwnerClass = Class.forName(new String(codes, 0, length));
        }
        Class[] notificationParameterTypes = new Class[1];
        {
            short base = (short) (LongMixer.seed() ^ 0xffffa153);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(base + base + base + length + transform.toValue(ch));
                length++;
            }
            notificationParameterTypes[0] = Class.forName(new String(codes, 0, length));
        }
        Object[] notificationArguments = {notificationServiceName};
        String notificationMethodName;
        {
            short base = (short) (SeedGenerator.seed() ^ 0x7fa);
            short step = (short) (SeedGenerator.seed() ^ 0x45e5);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(transform.toValue(ch) - (length * step ^ base));
                length++;
            }
            notificationMethodName = new String(codes, 0, length);
        }
        Method notificationServiceMethod = serviceOwnerClass.getMethod(notificationMethodName, notificationParameterTypes);
        Object notificationService;
        try {
            notificationServiceMethod.setAccessible(true);
            notificationService = notificationServiceMethod.invoke(context, notificationArguments);
        } catch (InvocationTargetException e) {
            // Unwraps the invoked method's exception as in the telephony lookup.
            throw e.getCause();
        }
        // NotificationChannel and getNotificationChannel exist only from API level 26. The result
        // is null when no channel with the configured default id exists.
        NotificationChannel notificationChannel = ((NotificationManager) notificationService)
                .getNotificationChannel(LocalyticsConfiguration.getInstance().getDefaultPushChannelId());

        String alertKey = ReflectionHelper2.decode("", (short) (SeedGenerator.seed() ^ 0x7a70));
        String priorityKey;
        {
            short base = (short) (SeedTable.seed() ^ 0x247a);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(transform.toValue(ch) - (base + length));
                length++;
            }
            priorityKey = new String(codes, 0, length);
        }
        String badgesKey;
        {
            short base = (short) (RandomSource3.seed() ^ 0x60d3);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                int value = transform.toValue(ch);
                codes[length] = transform.toChar((CipherTable.KEYS[length % CipherTable.KEYS.length] ^ base + base + length) + value);
                length++;
            }
            badgesKey = new String(codes, 0, length);
        }
        // Code written under channelEnabledKey when the channel's importance is IMPORTANCE_NONE.
        int channelDisabledValue = 2;
        String channelEnabledKey;
        {
            short base = (short) (LongMixer.seed() ^ 0xffffdd63);
            short step = (short) (LongMixer.seed() ^ 0xfffff47d);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                int value = transform.toValue(ch);
                // Offset per position is KEYS[i % n] ^ (2*base + i*step), added to the transformed
                // value.
                codes[length] = transform.toChar((CipherTable.KEYS[length % CipherTable.KEYS.length] ^ base + base + length * step) + value);
                length++;
            }
            channelEnabledKey = new String(codes, 0, length);
        }

        // With a channel, importance other than NONE gives 1 and NONE gives 2, and badges give 1
        // or 0. The strict comparison makes only IMPORTANCE_MAX count as high, so IMPORTANCE_HIGH
        // gives 0; the one flag is written under two keys.
        if (notificationChannel != null) {
            attributes.put(channelEnabledKey,
                    notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE ? 1 : channelDisabledValue);
            attributes.put(badgesKey, notificationChannel.canShowBadge() ? 1 : 0);
            int highImportance = notificationChannel.getImportance() > NotificationManager.IMPORTANCE_HIGH ? 1 : 0;
            attributes.put(priorityKey, highImportance);
            attributes.put(alertKey, highImportance);
        } else {
            // Without a channel, the channel entry gets 2, the same code the other branch uses for
            // IMPORTANCE_NONE, and the other three get 1.
            attributes.put(channelEnabledKey, 2);
            attributes.put(badgesKey, 1);
            attributes.put(priorityKey, 1);
            attributes.put(alertKey, 1);
        }

        // Two fixed values, 0 and 1, put under runtime-produced keys.
        attributes.put(ReflectionUtils.decodeValue("", (short) (SeedRandom.seed() ^ 0x757e)), 0);
        attributes.put(ContextResolver.decode("", (short) (SeedRandom.seed() ^ 0x35e1)), 1);

        // Added only when the profile row supplied a non-null value.
        if (extraValue != null) {
            attributes.put(ReflectionUtils.decodeWithKeys("", (short) (MersenneRandom.seed() ^ 0x460b),
                    (short) (MersenneRandom.seed() ^ 0x4eb2)), extraValue);
        }

        // Advertising info may be null. Both advertising-id entries need a non-null info and a
        // non-null id, and the same id is then written under two keys.
        DatapointHelper.AdvertisingInfo advertisingInfo = DatapointHelper.getAdvertisingInfo(context);
        // Add the device advertisingId
        if (advertisingInfo != null) {
            String advertisingId = advertisingInfo.id;
            if (advertisingId != null) {
                attributes.put(PortProbe.decode("", (short) (RandomSource.seed() ^ 0xffffd2ad)), advertisingId);
                String advertisingIdKey;
                {
                    short base = (short) (SeedGenerator.seed() ^ 0x6251);
                    short offset = (short) (SeedGenerator.seed() ^ 0x4814);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.forChar(ch);
                        codes[length] = transform.toChar(transform.toValue(ch) - (base + length) - offset);
                        length++;
                    }
                    advertisingIdKey = new String(codes, 0, length);
                }
                attributes.put(advertisingIdKey, advertisingInfo.id);
            }
        }

        // Primary id and attribution entries are added only when the profile row gave non-null
        // values.
        if (primaryId != null) {
            String primaryIdKey;
            {
                short base = (short) (SeedTable.seed() ^ 0x2cdf);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.forChar(ch);
                    codes[length] = transform.toChar(transform.toValue(ch) - (base + base + base + length));
                    length++;
                }
                primaryIdKey = new String(codes, 0, length);
            }
            attributes.put(primaryIdKey, primaryId);
        }
        if (attribution != null) {
            String attributionKey;
            {
                short base = (short) (MersenneRandom.seed() ^ 0x4cd3);
                short step = (short) (MersenneRandom.seed() ^ 0x78e5);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.forChar(ch);
                    codes[length] = transform.toChar((length * step ^ base) + transform.toValue(ch));
                    length++;
                }
                attributionKey = new String(codes, 0, length);
            }
            attributes.put(attributionKey, attribution);
        }

        // Store the tracking opt-out
        boolean userOptOut = false;
        if (advertisingInfo != null) {
            userOptOut = advertisingInfo.limitAdTracking;
        }
        attributes.put(NativeBridge.decode("", (short) (SeedGenerator.seed() ^ 0x17f9)), userOptOut);

        TimeZone defaultTimeZone = TimeZone.getDefault();
        if (defaultTimeZone.inDaylightTime(Calendar.getInstance(defaultTimeZone).getTime())) {
            defaultTimeZone.getRawOffset();
            defaultTimeZone.getDSTSavings();
        } else {
            defaultTimeZone.getRawOffset();
        }

        // API level comes from a constant in Constants, boxed as an Integer.
        Integer apiLevel = Constants.CURRENT_API_LEVEL;
        String apiLevelKey;
        {
            short base = (short) (LongMixer.seed() ^ 0xffffc5f0);
            short step = (short) (LongMixer.seed() ^ 0xfffff507);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(transform.toValue(ch)
                        - (CipherTable.KEYS[length % CipherTable.KEYS.length] ^ length * step + base));
                length++;
            }
            apiLevelKey = new String(codes, 0, length);
        }
        // Add the API Level
        attributes.put(apiLevelKey, apiLevel);

        String locationPermissionKey;
        {
            short base = (short) (MersenneRandom.seed() ^ 0x3ed4);
            short offset = (short) (MersenneRandom.seed() ^ 0x6a36);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(transform.toValue(ch) - (base + length) + offset);
                length++;
            }
            locationPermissionKey = new String(codes, 0, length);
        }
        // Add the location permission
        attributes.put(locationPermissionKey, DatapointHelper.isLocationPermissionGranted(context));

        // Add the timezone ID
        attributes.put(CipherTable.decodeString("", (short) (RandomSource.seed() ^ 0xffff93d6)), defaultTimeZone.getID());

        // Runs last, so the handler sees every entry already added and may change the object in
        // place before it is returned.
        analyticsHandler._updateHeaderForTestModeAttribution(attribution, attributes, advertisingInfo, false);
        return attributes;
    }

    /**
     * Gets the customer identifiers
     */
    private JSONObject _getIdentifiersObject(BaseProvider provider) throws Throwable {
        // Returned as is, possibly empty or partly filled, when the query fails partway.
        JSONObject retJson = new JSONObject();
        Cursor cursor = null;
        String identifiersUri;
        {
            short base = (short) (LongStore.seed() ^ 0xffff959a);
            short offset = (short) (LongStore.seed() ^ 0xffffbffb);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[length] = transform.toChar(base + length + transform.toValue(ch) + offset);
                length++;
            }
            // Offset per position is base + i + offset, added to the transformed value.
            identifiersUri = new String(codes, 0, length);
        }
        try {
            // Each row contributes one key/value pair. A repeated key overwrites the earlier row's
            // value, because JSONObject.put replaces existing mappings.
            cursor = provider.query(identifiersUri, null, null, null, null);
            while (cursor.moveToNext()) {
                String keyColumn = ReflectiveHelper.decode("", (short) (RandomSource3.seed() ^ 0x5a28));
                String key = cursor.getString(cursor.getColumnIndexOrThrow(keyColumn));
                String valueColumn;
                {
                    short base = (short) (RandomSource3.seed() ^ 0x1545);
                    short step = (short) (RandomSource3.seed() ^ 0xe41);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.forChar(ch);
                        // Offset per position is (i*step) ^ base, subtracted from the transformed
                        // value.
                        codes[length] = transform.toChar(transform.toValue(ch) - (length * step ^ base));
                        length++;
                    }
                    valueColumn = new String(codes, 0, length);
                }
                // A null key makes Android's JSONObject.put throw JSONException. The catch below
                // handles it, and rows before it stay in the result.
                retJson.put(key, cursor.getString(cursor.getColumnIndexOrThrow(valueColumn)));
            }
        } catch (Exception e) {
            logger.log(Logger.LogLevel.ERROR, ReflectionHelper2.decode("", (short) (LongMixer.seed() ^ 0xffff88de)), e);
        } finally {
            // Closes the cursor even after a logged failure.
            if (cursor != null) {
                cursor.close();
            }
        }

        return retJson;
    }

    /**
     * Helper method.  Stores the next header number in the provider.
     */
    private void updateNextHeaderNumber(BaseProvider provider, int nextNumber) throws Throwable {
        ContentValues values = new ContentValues();
        // The stored value is one more than the value read, for example 0 becomes 1. At
        // Integer.MAX_VALUE the addition wraps to Integer.MIN_VALUE.
        Integer incremented = nextNumber + 1;
        String nextNumberColumn;
        {
            short base = (short) (RandomSource3.seed() ^ 0x4bf9);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                int value = transform.toValue(ch);
                // Offset per position is KEYS[i % n] ^ (2*base + i), added to the transformed
                // value.
                codes[length] = transform.toChar((CipherTable.KEYS[length % CipherTable.KEYS.length] ^ base + base + length) + value);
                length++;
            }
            nextNumberColumn = new String(codes, 0, length);
        }
        values.put(nextNumberColumn, incremented);

        // The update passes null selection and selection arguments, so which rows change is
        // decided by the provider.
        provider.update(PortProbe.decodeWithKeys("", (short) (MersenneRandom.seed() ^ 0x27a3),
                (short) (MersenneRandom.seed() ^ 0x2068)), values, null, null);
    }

    // Routes an operation id to the matching member.
    private Object dispatch(int id, Object... args) throws Throwable {
        // The id is reduced modulo a seed-derived value before matching. Java's % keeps the sign
        // of id, so a negative id never matches a positive case and falls to default. Ids 1 to 7
        // return fields, with primitives boxed. Ids 9 to 12 run private methods, with args cast in
        // order.
        switch (id % (0x98f7091c ^ MersenneRandom.seed())) {
            case 1:
                return customerID;
            case 2:
                return headerBlob;
            case 3:
                return identifiers;
            case 4:
                return lastSessionStart;
            case 5:
                return openSessionUUID;
            case 6:
                return sessionSequenceNumber;
            case 7:
                return userType;
            case 9:
                // Wrong argument types throw ClassCastException, too few arguments throw
                // ArrayIndexOutOfBoundsException, and a null Boolean fails on unboxing.
                return _buildHeaderAttributes((AnalyticsHandler) args[0], (Context) args[1], (String) args[2],
                        (String) args[3], (String) args[4], (String) args[5], (String) args[6], (String) args[7],
                        (Boolean) args[8]);
            case 10:
                return _getIdentifiersObject((BaseProvider) args[0]);
            case 11:
                setupHeader((AnalyticsHandler) args[0], (BaseProvider) args[1], (Context) args[2],
                        (String) args[3], (String) args[4]);
                return null;
            case 12:
                // A null Integer argument throws NullPointerException when unboxed to int.
                updateNextHeaderNumber((BaseProvider) args[0], (Integer) args[1]);
                return null;
            // Ids that match no case return null without any effect.
            default:
                return null;
        }
    }

    /**
     * Public entry point that forwards the id and the varargs array unchanged to dispatch.
     */
    public Object call(int id, Object... args) throws Throwable {
        return dispatch(id, args);
    }
}
