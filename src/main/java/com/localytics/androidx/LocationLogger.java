/*
 * Builds structured log entries about geofencing and location activity and passes them to the
 * inherited liveLog as JSON text. An entry is a JSONObject with a kind field and a message, and
 * often a nested details object holding region ids, event names, times, coordinates or flags. Keys
 * and fixed texts are produced at call time by unmask or by static decode helpers, never written
 * as literals. Most public log methods forward a fixed id and boxed arguments to handle, which
 * picks a branch from the remainder of that id against a runtime divisor and reads the arguments
 * by position; the geofence add and remove methods build their entries inline. A JSONException
 * ends that entry and is reported at ERROR level through log instead, and one shared instance
 * lives in INSTANCE, created through get.
 */
package com.localytics.androidx;

import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntBinaryOperator;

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
import app.loader2.ReflectionHelper2;
import app.loader2.LongStore;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.RuntimeHelper;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.ContextLocator;
import app.loader2.RandomSource3;

/**
 * Built with the delegate and true passed to Logger; callers normally obtain it through get so
 * they share the logger held in INSTANCE.
 */
public class LocationLogger extends Logger {
    /**
     * Holds the logger that createInstance returns once it exists; it is assigned only while still
     * null.
     */
    public static LocationLogger INSTANCE;

    public LocationLogger(LocalyticsDelegate localyticsDelegate) {
        super(localyticsDelegate, true);
    }

    /**
     * Returns whatever createInstance yields for id 30799; when that id does not reach the
     * creating branch, the default branch returns null and the cast lets null through to the
     * caller.
     */
    public static LocationLogger get(LocalyticsDelegate localyticsDelegate) {
        return (LocationLogger) createInstance(30799, localyticsDelegate);
    }

    /**
     * Goes through handle with the pair (event, dwell time), the layout the suppression branch
     * reads as args[0] and args[1]; that branch builds and returns a String, which is what the
     * cast relies on. The suppressed-event entry calls it while formatting its message.
     */
    private String getSuppressionReason(Region.Event event, long j) {
        return (String) handle(71840, event, Long.valueOf(j));
    }

    // Rebuilds a masked string one code point at a time; shift maps each (value, index) to the output value.
    private static String unmask(String encoded, IntBinaryOperator shift) {
        // Sized by char count, which is never less than the number of code points, so the loop
        // cannot overrun it; when surrogate pairs are present the unused tail is dropped by
        // passing count to the String constructor.
        int[] codePoints = new int[encoded.length()];
        StringCharReader reader = new StringCharReader(encoded);
        int count = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharTransform transform = CharTransform.of(codePoint);
            // The index given to shift is the code point's position, not its char offset. Example
            // with the shift value - (seed + index) - stride, seed 3 and stride 1: a value of 100
            // at index 2 becomes 100 - 5 - 1 = 94 before toChar turns it back into a code point.
            codePoints[count] = transform.toChar(shift.applyAsInt(transform.toValue(codePoint), count));
            count++;
        }
        // Only the first count entries are used; an input with no code points yields a string of
        // length zero.
        return new String(codePoints, 0, count);
    }

    /**
     * Returns the String built by the suppression branch and null from every other branch here;
     * remainders with no branch go unchanged, together with args, to super.dispatch, whose result
     * is returned directly.
     */
    private Object handle(int id, Object... args) {
        String result = null;
        // The divisor is recomputed on every call from MersenneRandom.nextRandomInt(), so the
        // branch a fixed id reaches depends on that value; Java's % keeps the sign of id, so the
        // positive ids used in this class give non-negative remainders, and a zero divisor would
        // throw ArithmeticException.
        int caseId = id % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (caseId) {
            case 6: {
                try {
                    JSONObject json = new JSONObject();
                    // XOR with the constant followed by the cast keeps only the low 16 bits, so a
                    // combined value of 0x12345 becomes 0x2345, and a result with bit 15 set turns
                    // negative before it feeds the int arithmetic of the lambda.
                    short seed = (short) (SeedRandom.nextInt2() ^ 0x716f);
                    short stride = (short) (SeedRandom.nextInt2() ^ 0x74bc);
                    // Lambdas may capture only effectively final locals, so each seed and stride
                    // is held in its own short; every key and value is produced before json.put
                    // stores it.
                    String kindKey = unmask("", (value, index) -> value - (seed + index) - stride);
                    String kind = CipherTable.decode("", (short) (LongMixer.getIntValue() ^ 0xffffce18));
                    json.put(kindKey, kind);
                    short seed2 = (short) (SeedRandom.nextInt2() ^ 0x6d8b);
                    short stride2 = (short) (SeedRandom.nextInt2() ^ 0x5fd9);
                    String messageKey = unmask("", (value, index) -> (index * stride2 ^ seed2) + value);
                    short seed3 = (short) (RandomSource3.secureInt() ^ 0x4205);
                    // In this expression + binds tighter than ^, so the mask is KEYS[index %
                    // KEYS.length] ^ (seed3 + index); the modulo wraps around the key table, so
                    // texts longer than the table still get a mask for every index.
                    String message = unmask("", (value, index) -> value
                            - (CipherTable.KEYS[index % CipherTable.KEYS.length] ^ seed3 + index));
                    json.put(messageKey, message);
                    // Reached only when every put has succeeded; a JSONException skips liveLog and
                    // takes the ERROR path below.
                    liveLog(json.toString());
                } catch (JSONException e) {
                    // The error text is built with its own seeds inside the catch, so it is
                    // produced only when a put fails.
                    short errorSeed = (short) (SeedTable.seedHash() ^ 0x44f3);
                    short errorStride = (short) (SeedTable.seedHash() ^ 0x7380);
                    log(Logger.LogLevel.ERROR, unmask("", (value, index) -> value
                            - (CipherTable.KEYS[index % CipherTable.KEYS.length] ^ index * errorStride + errorSeed)), e);
                }
                break;
            }
            case 7: {
                // Expects args as (Region, Region.Event), the layout logGeofenceEvent passes; any
                // other layout fails with ClassCastException, which the JSONException catch does
                // not handle.
                Region region = (Region) args[0];
                Region.Event event = (Region.Event) args[1];
                try {
                    JSONObject json = new JSONObject();
                    short seed = (short) (SeedGenerator.nextInt() ^ 0x3055);
                    short stride = (short) (SeedGenerator.nextInt() ^ 0x2437);
                    String kindKey = unmask("", (value, index) -> value - (seed + index) + stride);
                    short seed2 = (short) (LongMixer.getIntValue() ^ 0xffffa9d4);
                    String kind = unmask("", (value, index) -> value - (seed2 + seed2 + index));
                    json.put(kindKey, kind);
                    short seed3 = (short) (RandomSource.getSeedInt() ^ 0xffff9d22);
                    short stride3 = (short) (RandomSource.getSeedInt() ^ 0xffffd0eb);
                    String messageKey = unmask("", (value, index) -> seed3 + index + value + stride3);
                    String messageFormat = ReflectiveHelper.decode("", (short) (LongStore.getCachedInt() ^ 0xffffd1bc));
                    // The format gets the event name first and the region id second; both values
                    // are repeated under their own keys in details, so the entry carries readable
                    // text alongside separate fields.
                    json.put(messageKey, String.format(messageFormat, event.name, region.getUniqueId()));
                    JSONObject details = new JSONObject();
                    short seed4 = (short) (LongStore.getCachedInt() ^ 0xffff8f75);
                    short stride4 = (short) (LongStore.getCachedInt() ^ 0xffffe907);
                    String regionIdKey = unmask("", (value, index) -> value - (index * stride4 ^ seed4));
                    details.put(regionIdKey, region.getUniqueId());
                    String eventKey = ReflectionHelper2.decode("", (short) (LongStore.getCachedInt() ^ 0xffffd24f));
                    details.put(eventKey, event.name);
                    String detailsKey = CipherTable.decodeXor("", (short) (LongStore.getCachedInt() ^ 0xffff8a80));
                    // details is attached only after it has been fully filled, under a key decoded
                    // just before the put.
                    json.put(detailsKey, details);
                    liveLog(json.toString());
                } catch (JSONException e) {
                    log(Logger.LogLevel.ERROR,
                            ReflectionUtils.decode("", (short) (SeedRandom.nextInt2() ^ 0x743f)), e);
                }
                break;
            }
            case 8: {
                Region region = (Region) args[0];
                // The cast unboxes the Boolean, so a null second argument throws
                // NullPointerException before the try is entered.
                boolean flag = (Boolean) args[1];
                try {
                    JSONObject json = new JSONObject();
                    String kindKey = PortProbe.decode("", (short) (SeedTable.seedHash() ^ 0x1edc),
                            (short) (SeedTable.seedHash() ^ 0x5442));
                    String kind = ReflectionUtils.xorString("", (short) (LongStore.getCachedInt() ^ 0xffffd424));
                    json.put(kindKey, kind);
                    String state;
                    // flag picks one of two fixed state texts; the chosen text goes into the
                    // message and is also stored in details under its own key.
                    if (flag) {
                        short stateSeed = (short) (LongStore.getCachedInt() ^ 0xffffa4e0);
                        state = unmask("", (value, index) -> (stateSeed ^ index) + value);
                    } else {
                        state = ReflectionUtils.decodeWide("", (short) (RandomSource3.secureInt() ^ 0x4fc2),
                                (short) (RandomSource3.secureInt() ^ 0x74aa));
                    }
                    String messageKey = PortProbe.decodeString("", (short) (MersenneRandom.nextRandomInt() ^ 0x5819));
                    String messageFormat = CompatUtil.decodeFlag("", (short) (MersenneRandom.nextRandomInt() ^ 0x6916),
                            (short) (MersenneRandom.nextRandomInt() ^ 0x3368));
                    // state is passed twice because the format uses it in two positions, with the
                    // region id between them.
                    json.put(messageKey, String.format(messageFormat, state, region.getUniqueId(), state));
                    JSONObject details = new JSONObject();
                    short seed = (short) (LongMixer.getIntValue() ^ 0xffffd2e4);
                    String regionIdKey = unmask("", (value, index) -> value - (seed + seed + seed + index));
                    details.put(regionIdKey, region.getUniqueId());
                    short seed2 = (short) (LongStore.getCachedInt() ^ 0xffffad62);
                    short stride2 = (short) (LongStore.getCachedInt() ^ 0xffffd664);
                    String stateKey = unmask("", (value, index) -> (index * stride2 ^ seed2) + value);
                    details.put(stateKey, state);
                    String detailsKey = NativeBridge.decodeLabel("", (short) (LongStore.getCachedInt() ^ 0xffffc7ae));
                    json.put(detailsKey, details);
                    liveLog(json.toString());
                } catch (JSONException e) {
                    log(Logger.LogLevel.ERROR,
                            ReflectiveLoader3.decode("", (short) (MersenneRandom.nextRandomInt() ^ 0x267b),
                                    (short) (MersenneRandom.nextRandomInt() ^ 0xb40)), e);
                }
                break;
            }
            case 9: {
                Region region = (Region) args[0];
                Region.Event event = (Region.Event) args[1];
                // Reads (Region, Event, time, dwell time) in the order logGeofenceEventSuppressed
                // boxes them; both longs are unboxed here, so a null entry throws before the try.
                long time = (Long) args[2];
                long dwellTime = (Long) args[3];
                try {
                    JSONObject json = new JSONObject();
                    short seed = (short) (SeedTable.seedHash() ^ 0x1264);
                    short stride = (short) (SeedTable.seedHash() ^ 0x7daf);
                    String kindKey = unmask("", (value, index) -> value - (seed + index) + stride);
                    short seed2 = (short) (SeedTable.seedHash() ^ 0x6a9a);
                    String kind = unmask("", (value, index) -> value - (seed2 + seed2 + index));
                    json.put(kindKey, kind);
                    short seed3 = (short) (LongMixer.getIntValue() ^ 0xffffed1d);
                    short stride3 = (short) (LongMixer.getIntValue() ^ 0xffff8ae5);
                    String messageKey = unmask("", (value, index) -> seed3 + index + value + stride3);
                    String messageFormat = ReflectiveHelper.decode("", (short) (LongStore.getCachedInt() ^ 0xffffc8f6));
                    json.put(messageKey, String.format(messageFormat, event.name, region.getUniqueId(),
                            getSuppressionReason(event, dwellTime)));
                    JSONObject details = new JSONObject();
                    short seed4 = (short) (MersenneRandom.nextRandomInt() ^ 0x650b);
                    short stride4 = (short) (MersenneRandom.nextRandomInt() ^ 0x185c);
                    String regionIdKey = unmask("", (value, index) -> value - (index * stride4 ^ seed4));
                    details.put(regionIdKey, region.getUniqueId());
                    String eventKey = ReflectionHelper2.decode("", (short) (RandomSource3.secureInt() ^ 0x245f));
                    details.put(eventKey, event.name);
                    short seed5 = (short) (MersenneRandom.nextRandomInt() ^ 0x797c);
                    String timeKey = unmask("", (value, index) -> value - (seed5 + index));
                    details.put(timeKey, time);
                    String dwellTimeKey = ReflectionUtils.decode("", (short) (RandomSource3.secureInt() ^ 0x3a37));
                    details.put(dwellTimeKey, dwellTime);
                    String minDwellKey = PortProbe.decode("", (short) (MersenneRandom.nextRandomInt() ^ 0xbe8),
                            (short) (MersenneRandom.nextRandomInt() ^ 0x3601));
                    // Minimum and maximum dwell times are read from the LocalyticsConfiguration
                    // singleton at the moment the entry is logged, so the entry records the
                    // thresholds in effect at that time.
                    details.put(minDwellKey, LocalyticsConfiguration.getInstance().getMinRegionDwellTime());
                    String maxDwellKey = ReflectionUtils.xorString("", (short) (MersenneRandom.nextRandomInt() ^ 0x1769));
                    details.put(maxDwellKey, LocalyticsConfiguration.getInstance().getMaxRegionDwellTime());
                    String detailsKey = ContextResolver.decode("", (short) (SeedGenerator.nextInt() ^ 0x3e60));
                    json.put(detailsKey, details);
                    liveLog(json.toString());
                } catch (JSONException e) {
                    log(Logger.LogLevel.ERROR,
                            ReflectionUtils.decodeWide("", (short) (SeedRandom.nextInt2() ^ 0x5804),
                                    (short) (SeedRandom.nextInt2() ^ 0x152c)), e);
                }
                break;
            }
            case 10: {
                Region region = (Region) args[0];
                // Reads (Region, flag, time) as logGeofenceEventTagged boxes them; time is unboxed
                // even when it is not stored.
                boolean flag = (Boolean) args[1];
                long time = (Long) args[2];
                try {
                    JSONObject json = new JSONObject();
                    String kindKey = PortProbe.decodeString("", (short) (SeedGenerator.nextInt() ^ 0x16f4));
                    String kind = CompatUtil.decodeFlag("", (short) (SeedRandom.nextInt2() ^ 0x34d4),
                            (short) (SeedRandom.nextInt2() ^ 0x1b5e));
                    json.put(kindKey, kind);
                    String state;
                    if (flag) {
                        short stateSeed = (short) (SeedRandom.nextInt2() ^ 0x6fa8);
                        // Both state texts are built with the same unmask routine but different
                        // shift formulas, so which one results depends only on flag.
                        state = unmask("", (value, index) -> value - (stateSeed + stateSeed + stateSeed + index));
                    } else {
                        short stateSeed = (short) (LongMixer.getIntValue() ^ 0xffff9a37);
                        short stateStride = (short) (LongMixer.getIntValue() ^ 0xffffd25a);
                        state = unmask("", (value, index) -> (index * stateStride ^ stateSeed) + value);
                    }
                    short seed = (short) (SeedGenerator.nextInt() ^ 0x6efa);
                    String messageKey = unmask("", (value, index) -> value
                            - (CipherTable.KEYS[index % CipherTable.KEYS.length] ^ seed + index));
                    String messageFormat = ReflectiveLoader3.decode("", (short) (LongMixer.getIntValue() ^ 0xffffc2da),
                            (short) (LongMixer.getIntValue() ^ 0xffffabfe));
                    json.put(messageKey, String.format(messageFormat, state, region.getUniqueId()));
                    JSONObject details = new JSONObject();
                    short seed2 = (short) (SeedRandom.nextInt2() ^ 0x5b9c);
                    short stride2 = (short) (SeedRandom.nextInt2() ^ 0xd60);
                    String regionIdKey = unmask("", (value, index) -> value - (seed2 + index) + stride2);
                    details.put(regionIdKey, region.getUniqueId());
                    short seed3 = (short) (MersenneRandom.nextRandomInt() ^ 0x6de5);
                    String stateKey = unmask("", (value, index) -> value - (seed3 + seed3 + index));
                    details.put(stateKey, state);
                    // time is added to details only when flag is false; when flag is true, details
                    // hold just the region id and the state.
                    if (!flag) {
                        String timeKey = RuntimeHelper.decodeTag("", (short) (SeedGenerator.nextInt() ^ 0x1602),
                                (short) (SeedGenerator.nextInt() ^ 0x4a4b));
                        details.put(timeKey, time);
                    }
                    String detailsKey = ReflectiveHelper.decode("", (short) (LongStore.getCachedInt() ^ 0xffffd8bb));
                    json.put(detailsKey, details);
                    liveLog(json.toString());
                } catch (JSONException e) {
                    log(Logger.LogLevel.ERROR,
                            ReflectionUtil2.decodeString("", (short) (SeedGenerator.nextInt() ^ 0x7f0c),
                                    (short) (SeedGenerator.nextInt() ^ 0x4a5e)), e);
                }
                break;
            }
            case 11: {
                // The URL is sent to the delegate as a one-entry state map rather than through
                // liveLog; HashMap.put throws no JSONException, so this branch has no try.
                String url = (String) args[0];
                Map<String, Object> map = new HashMap<>();
                short seed = (short) (SeedTable.seedHash() ^ 0x74c8);
                map.put(unmask("", (value, index) -> value - (seed ^ index)), url);
                // The map is created fresh for each call, so the delegate receives its own map
                // with a single key.
                delegate.logStateChange(map);
                break;
            }
            case 14: {
                // The unboxed doubles are boxed again with Double.valueOf for String.format, which
                // takes Objects; in details they are stored as JSON numbers.
                double latitude = (Double) args[0];
                double longitude = (Double) args[1];
                try {
                    JSONObject json = new JSONObject();
                    String kindKey = RuntimeHelper.decodeTag("", (short) (SeedGenerator.nextInt() ^ 0x37c4),
                            (short) (SeedGenerator.nextInt() ^ 0x53d));
                    String kind = ReflectiveHelper.decode("", (short) (LongMixer.getIntValue() ^ 0xffffb70f));
                    json.put(kindKey, kind);
                    short seed = (short) (RandomSource3.secureInt() ^ 0x7bf9);
                    short stride = (short) (RandomSource3.secureInt() ^ 0x3153);
                    String messageKey = unmask("", (value, index) -> value - (index * stride ^ seed));
                    String messageFormat = ReflectionHelper2.decode("", (short) (LongStore.getCachedInt() ^ 0xffffd118));
                    json.put(messageKey, String.format(messageFormat, Double.valueOf(latitude), Double.valueOf(longitude)));
                    JSONObject details = new JSONObject();
                    short seed2 = (short) (MersenneRandom.nextRandomInt() ^ 0x6ae);
                    String latitudeKey = unmask("", (value, index) -> value - (seed2 + index));
                    details.put(latitudeKey, latitude);
                    String longitudeKey = ReflectionUtils.decode("", (short) (SeedGenerator.nextInt() ^ 0x754));
                    details.put(longitudeKey, longitude);
                    short seed3 = (short) (SeedGenerator.nextInt() ^ 0x2d27);
                    short stride3 = (short) (SeedGenerator.nextInt() ^ 0x1a18);
                    // As + binds tighter than ^, the offset added to value is KEYS[index %
                    // KEYS.length] ^ (seed3 + seed3 + index * stride3).
                    String detailsKey = unmask("", (value, index) ->
                            (CipherTable.KEYS[index % CipherTable.KEYS.length] ^ seed3 + seed3 + index * stride3) + value);
                    json.put(detailsKey, details);
                    liveLog(json.toString());
                } catch (JSONException e) {
                    log(Logger.LogLevel.ERROR,
                            ReflectionUtils.xorString("", (short) (LongMixer.getIntValue() ^ 0xffff8c81)), e);
                }
                break;
            }
            case 15: {
                try {
                    // Takes no arguments; the details object here holds a single boolean true
                    // under its key.
                    JSONObject json = new JSONObject();
                    short seed = (short) (LongMixer.getIntValue() ^ 0xffffa290);
                    String kindKey = unmask("", (value, index) -> (seed ^ index) + value);
                    String kind = ReflectionUtils.decodeWide("", (short) (LongStore.getCachedInt() ^ 0xffff94c8),
                            (short) (LongStore.getCachedInt() ^ 0xffff8f87));
                    json.put(kindKey, kind);
                    String messageKey = PortProbe.decodeString("", (short) (MersenneRandom.nextRandomInt() ^ 0x2a71));
                    String message = CompatUtil.decodeFlag("", (short) (MersenneRandom.nextRandomInt() ^ 0x1685),
                            (short) (MersenneRandom.nextRandomInt() ^ 0x2b6d));
                    json.put(messageKey, message);
                    JSONObject details = new JSONObject();
                    short seed2 = (short) (RandomSource3.secureInt() ^ 0x2dc8);
                    String requestedKey = unmask("", (value, index) -> value - (seed2 + seed2 + seed2 + index));
                    // The stored value is the constant true, not anything passed in, so every
                    // entry from this branch is the same.
                    details.put(requestedKey, true);
                    short seed3 = (short) (RandomSource3.secureInt() ^ 0x6f18);
                    short stride3 = (short) (RandomSource3.secureInt() ^ 0x3747);
                    String detailsKey = unmask("", (value, index) -> (index * stride3 ^ seed3) + value);
                    json.put(detailsKey, details);
                    liveLog(json.toString());
                } catch (JSONException e) {
                    short errorSeed = (short) (RandomSource3.secureInt() ^ 0x3d92);
                    log(Logger.LogLevel.ERROR, unmask("", (value, index) -> value
                            - (CipherTable.KEYS[index % CipherTable.KEYS.length] ^ errorSeed + index)), e);
                }
                break;
            }
            case 16: {
                try {
                    // Holds only kind and message, with no details object; the branch reads no
                    // arguments.
                    JSONObject json = new JSONObject();
                    String kindKey = ReflectiveLoader3.decode("", (short) (RandomSource3.secureInt() ^ 0x29),
                            (short) (RandomSource3.secureInt() ^ 0x7871));
                    String kind = ContextResolver.decodeWide("", (short) (LongStore.getCachedInt() ^ 0xffffc7f8),
                            (short) (LongStore.getCachedInt() ^ 0xffff8985));
                    json.put(kindKey, kind);
                    short seed = (short) (SeedRandom.nextInt2() ^ 0x37b5);
                    String messageKey = unmask("", (value, index) -> value - (seed + seed + index));
                    short seed2 = (short) (RandomSource.getSeedInt() ^ 0xffffabc0);
                    short stride2 = (short) (RandomSource.getSeedInt() ^ 0xffffb8a5);
                    String message = unmask("", (value, index) -> seed2 + index + value + stride2);
                    json.put(messageKey, message);
                    liveLog(json.toString());
                } catch (JSONException e) {
                    short errorSeed = (short) (RandomSource.getSeedInt() ^ 0xfffffc21);
                    log(Logger.LogLevel.ERROR,
                            unmask("", (value, index) -> errorSeed + errorSeed + errorSeed + index + value), e);
                }
                break;
            }
            case 17: {
                // Reads (enabled, detail, second detail) in the order
                // logSetLocationMonitoringEnabled passes them; the two strings may be null, and
                // JSONObject.put with a null value removes the key rather than throwing.
                boolean enabled = (Boolean) args[0];
                String detail = (String) args[1];
                String secondDetail = (String) args[2];
                try {
                    JSONObject json = new JSONObject();
                    String kindKey = ReflectionUtil2.decodeString("", (short) (LongStore.getCachedInt() ^ 0xffffe2dd),
                            (short) (LongStore.getCachedInt() ^ 0xffff8f16));
                    String kind = ReflectionHelper2.decode("", (short) (SeedRandom.nextInt2() ^ 0x54bb));
                    json.put(kindKey, kind);
                    short seed = (short) (SeedRandom.nextInt2() ^ 0x49ba);
                    String messageKey = unmask("", (value, index) -> value - (seed + index));
                    short seed2 = (short) (RandomSource.getSeedInt() ^ 0xffffa85e);
                    String messageFormat = unmask("", (value, index) ->
                            (CipherTable.KEYS[index % CipherTable.KEYS.length] ^ seed2 + seed2 + index) + value);
                    String enabledKey = PortProbe.decode("", (short) (LongStore.getCachedInt() ^ 0xffffee58),
                            (short) (LongStore.getCachedInt() ^ 0xfffff9ce));
                    String state;
                    if (enabled) {
                        // When enabled, the message uses the same string that serves as the
                        // enabled key in details; otherwise a separate text is built.
                        state = enabledKey;
                    } else {
                        short stateSeed = (short) (RandomSource3.secureInt() ^ 0x777d);
                        state = unmask("", (value, index) -> stateSeed + index + value);
                    }
                    // The format takes a single argument, the state text chosen just above.
                    json.put(messageKey, String.format(messageFormat, state));
                    JSONObject details = new JSONObject();
                    // The boolean is stored as given, so details show the raw flag next to the
                    // texts.
                    details.put(enabledKey, enabled);
                    String detailKey = ContextResolver.decode("", (short) (RandomSource.getSeedInt() ^ 0xffffadf4));
                    details.put(detailKey, detail);
                    String secondDetailKey = ReflectionUtils.decodeWide("", (short) (SeedGenerator.nextInt() ^ 0x7a12),
                            (short) (SeedGenerator.nextInt() ^ 0x22c4));
                    details.put(secondDetailKey, secondDetail);
                    short seed3 = (short) (MersenneRandom.nextRandomInt() ^ 0x101);
                    String detailsKey = unmask("", (value, index) -> seed3 + seed3 + index + value);
                    json.put(detailsKey, details);
                    liveLog(json.toString());
                } catch (JSONException e) {
                    log(Logger.LogLevel.ERROR,
                            CompatUtil.decodeFlag("", (short) (SeedTable.seedHash() ^ 0x172),
                                    (short) (SeedTable.seedHash() ^ 0x6296)), e);
                }
                break;
            }
            case 20: {
                // Builds and returns the suppression reason text; reads (event, dwell time), the
                // layout getSuppressionReason passes.
                Region.Event event = (Region.Event) args[0];
                long dwellTime = (Long) args[1];
                long minRegionDwellTime = LocalyticsConfiguration.getInstance().getMinRegionDwellTime();
                // ENTER events return a fixed text right away and skip the dwell comparison and
                // the configuration value read above.
                if (event == Region.Event.ENTER) {
                    result = ReflectionUtils.xorString("", (short) (MersenneRandom.nextRandomInt() ^ 0x74a7));
                    break;
                }
                StringBuilder builder = new StringBuilder();
                short seed = (short) (LongMixer.getIntValue() ^ 0xffffcf6f);
                builder.append(unmask("", (value, index) -> (seed ^ index) + value));
                String reason;
                // The comparison is strict: a dwell time equal to the minimum takes the else
                // branch. Example: with a minimum of 60000 and a dwell of 60000 the second reason
                // is used; with a dwell of 60001 the first.
                if (minRegionDwellTime < dwellTime) {
                    short reasonSeed = (short) (LongStore.getCachedInt() ^ 0xffff8f81);
                    short reasonStride = (short) (LongStore.getCachedInt() ^ 0xffffd1be);
                    reason = unmask("", (value, index) -> reasonSeed + index + value - reasonStride);
                } else {
                    reason = PortProbe.decodeString("", (short) (LongStore.getCachedInt() ^ 0xffff99ff));
                }
                // The prefix and the chosen reason are joined into result, which the method
                // returns after the switch.
                result = builder.append(reason).toString();
                break;
            }
            default:
                // Remainders with no branch in this class are handed to the superclass dispatch,
                // so the caller gets its result unchanged.
                return super.dispatch(caseId, args);
        }
        // Only the suppression branch sets result; every other branch here leaves it null.
        return result;
    }

    public static Object createInstance(int id, Object... args) {
        // Uses the same runtime divisor as handle, so whether id 30799 reaches the creating branch
        // depends on MersenneRandom.nextRandomInt().
        switch (id % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 19: {
                LocalyticsDelegate localyticsDelegate = (LocalyticsDelegate) args[0];
                // Created only while INSTANCE is null; later calls return the existing logger and
                // ignore the delegate they pass.
                if (INSTANCE == null) {
                    INSTANCE = new LocationLogger(localyticsDelegate);
                }
                return INSTANCE;
            }
            default:
                // Any other remainder yields null, which get passes on to its caller.
                return null;
        }
    }

    /**
     * Builds its entry inline rather than through handle; kindKey is decoded before the try
     * because it is used twice, at the top level and again inside details.
     */
    public void failedToAddGeofences(List<CircularRegion> list, Status status) {
        String kindKey = CompatUtil.decodeFlag("", (short) (SeedTable.seedHash() ^ 0x704b),
                (short) (SeedTable.seedHash() ^ 0x65dc));
        try {
            JSONObject json = new JSONObject();
            String kind = CipherTable.decode("", (short) (RandomSource.getSeedInt() ^ 0xffffcdf1));
            json.put(kindKey, kind);
            JSONArray regionIds = new JSONArray();
            // Region ids are collected in list order, and an empty list gives an empty JSON array;
            // a null list or status throws NullPointerException, which the JSONException catch
            // does not handle.
            for (CircularRegion region : list) {
                regionIds.put(region.getUniqueId());
            }
            String messageKey = ContextLocator.decode("", (short) (SeedTable.seedHash() ^ 0x3826),
                    (short) (SeedTable.seedHash() ^ 0x6e1a));
            short seed = (short) (LongMixer.getIntValue() ^ 0xffffebd2);
            String messageFormat = unmask("", (value, index) -> value
                    - (CipherTable.KEYS[index % CipherTable.KEYS.length] ^ seed + index));
            // The array's JSON text is formatted into the message, while the array itself is
            // stored in details under its own key.
            json.put(messageKey, String.format(messageFormat, regionIds.toString()));
            JSONObject details = new JSONObject();
            short seed2 = (short) (SeedGenerator.nextInt() ^ 0x5548);
            short stride2 = (short) (SeedGenerator.nextInt() ^ 0x7756);
            String regionIdsKey = unmask("", (value, index) -> value
                    - (CipherTable.KEYS[index % CipherTable.KEYS.length] ^ index * stride2 + seed2));
            details.put(regionIdsKey, regionIds);
            String detailKind = ContextResolver.decodeWide("", (short) (SeedTable.seedHash() ^ 0x438a),
                    (short) (SeedTable.seedHash() ^ 0x611d));
            // kindKey is reused inside details with a second decoded value, so the top level and
            // details each hold their own kind under the same key.
            details.put(kindKey, detailKind);
            short seed3 = (short) (SeedRandom.nextInt2() ^ 0x1852);
            String statusKey = unmask("", (value, index) -> value - (seed3 + seed3 + index));
            // The result of status.e() is stored as returned, next to the region ids.
            details.put(statusKey, status.e());
            String detailsKey = RuntimeHelper.decodeTag("", (short) (SeedGenerator.nextInt() ^ 0x13df),
                    (short) (SeedGenerator.nextInt() ^ 0x4943));
            json.put(detailsKey, details);
            // Logged only when every put succeeded; otherwise only the ERROR line below is
            // written.
            liveLog(json.toString());
        } catch (JSONException e) {
            short errorSeed = (short) (RandomSource3.secureInt() ^ 0x2d6e);
            log(Logger.LogLevel.ERROR,
                    unmask("", (value, index) -> errorSeed + errorSeed + errorSeed + index + value), e);
        }
    }

    /**
     * Same shape as failedToAddGeofences (kind, message built from the id array, details with ids,
     * a second kind and the status), with different key and text sources.
     */
    public void failedToRemoveGeofences(List<CircularRegion> list, Status status) {
        String kindKey = ReflectionUtil2.decodeString("", (short) (LongStore.getCachedInt() ^ 0xffffe0a6),
                (short) (LongStore.getCachedInt() ^ 0xfffff8f4));
        try {
            JSONObject json = new JSONObject();
            short seed = (short) (SeedTable.seedHash() ^ 0x43c9);
            String kind = unmask("", (value, index) -> value - (seed ^ index));
            json.put(kindKey, kind);
            JSONArray regionIds = new JSONArray();
            for (CircularRegion region : list) {
                regionIds.put(region.getUniqueId());
            }
            // The message key and format are fetched separately; the format takes the array's JSON
            // text as its one argument.
            String messageKey = CipherTable.decodeXor("", (short) (SeedRandom.nextInt2() ^ 0x4d0c));
            short seed2 = (short) (LongStore.getCachedInt() ^ 0xffffb327);
            String messageFormat = unmask("", (value, index) ->
                    (CipherTable.KEYS[index % CipherTable.KEYS.length] ^ seed2 + seed2 + index) + value);
            json.put(messageKey, String.format(messageFormat, regionIds.toString()));
            JSONObject details = new JSONObject();
            short seed3 = (short) (LongMixer.getIntValue() ^ 0xffff8202);
            short stride3 = (short) (LongMixer.getIntValue() ^ 0xffffe23f);
            String regionIdsKey = unmask("", (value, index) ->
                    (CipherTable.KEYS[index % CipherTable.KEYS.length] ^ seed3 + seed3 + index * stride3) + value);
            details.put(regionIdsKey, regionIds);
            short seed4 = (short) (SeedRandom.nextInt2() ^ 0x4712);
            String detailKind = unmask("", (value, index) -> seed4 + index + value);
            // As in the add method, kindKey is reused inside details with its own value.
            details.put(kindKey, detailKind);
            String statusKey = ContextResolver.decode("", (short) (SeedTable.seedHash() ^ 0x791a));
            details.put(statusKey, status.e());
            short seed5 = (short) (SeedGenerator.nextInt() ^ 0x1190);
            short stride5 = (short) (SeedGenerator.nextInt() ^ 0x4b99);
            // details are attached last, after the ids, kind and status have been stored in them.
            String detailsKey = unmask("", (value, index) -> seed5 + index + value - stride5);
            json.put(detailsKey, details);
            liveLog(json.toString());
        } catch (JSONException e) {
            short errorSeed = (short) (RandomSource3.secureInt() ^ 0x3c8e);
            log(Logger.LogLevel.ERROR, unmask("", (value, index) -> errorSeed + errorSeed + index + value), e);
        }
    }

    /**
     * A thin wrapper: it passes a fixed id and an empty argument array to handle, which chooses
     * the branch and builds the entry.
     */
    public void logFailedLocationRequest() {
        handle(282156, new Object[0]);
    }

    public void logGeofenceEvent(Region region, Region.Event event) {
        // Passes region and event in the order the geofence-event branch reads them as args[0] and
        // args[1].
        handle(153907, region, event);
    }

    public void logGeofenceEventAnalyticsDisabled(Region region, boolean z) {
        // The boolean is boxed so it fits the Object varargs; the receiving branch unboxes it
        // again.
        handle(133388, region, Boolean.valueOf(z));
    }

    public void logGeofenceEventSuppressed(Region region, Region.Event event, long j, long j2) {
        // The argument order region, event, time, dwell time must match the positional reads in
        // the suppressed-event branch; swapping the two longs would swap them in details and in
        // the reason text.
        handle(112869, region, event, Long.valueOf(j), Long.valueOf(j2));
    }

    public void logGeofenceEventTagged(Region region, boolean z, long j) {
        // Boxes the flag and time in the order the tagged-event branch reads them; time is
        // recorded only when the flag is false.
        handle(35920, region, Boolean.valueOf(z), Long.valueOf(j));
    }

    public void logGeofenceURL(String str) {
        // The URL goes to the delegate's state log, not to liveLog.
        handle(46181, str);
    }

    /**
     * Builds its entry inline; details hold only the region id array, while the message embeds the
     * same ids as JSON text.
     */
    public void logGeofencesAdded(List<CircularRegion> list) {
        try {
            JSONObject json = new JSONObject();
            String kindKey = CipherTable.decodeXor("", (short) (LongStore.getCachedInt() ^ 0xffffebea));
            String kind = ReflectionUtils.decode("", (short) (RandomSource3.secureInt() ^ 0x32f3));
            json.put(kindKey, kind);
            JSONArray regionIds = new JSONArray();
            // Ids are collected in list order; an empty list still produces an entry, with an
            // empty array.
            for (CircularRegion region : list) {
                regionIds.put(region.getUniqueId());
            }
            short seed = (short) (RandomSource3.secureInt() ^ 0x12f0);
            short stride = (short) (RandomSource3.secureInt() ^ 0x75a5);
            String messageKey = unmask("", (value, index) ->
                    (CipherTable.KEYS[index % CipherTable.KEYS.length] ^ seed + seed + index * stride) + value);
            String messageFormat = ReflectionUtils.xorString("", (short) (SeedTable.seedHash() ^ 0x62bd));
            json.put(messageKey, String.format(messageFormat, regionIds.toString()));
            JSONObject details = new JSONObject();
            String regionIdsKey = ContextResolver.decode("", (short) (LongMixer.getIntValue() ^ 0xffffb0d6));
            details.put(regionIdsKey, regionIds);
            short seed2 = (short) (SeedGenerator.nextInt() ^ 0x7948);
            short stride2 = (short) (SeedGenerator.nextInt() ^ 0x6f68);
            String detailsKey = unmask("", (value, index) -> seed2 + index + value - stride2);
            json.put(detailsKey, details);
            liveLog(json.toString());
        } catch (JSONException e) {
            short errorSeed = (short) (RandomSource3.secureInt() ^ 0x16d);
            log(Logger.LogLevel.ERROR, unmask("", (value, index) -> errorSeed + errorSeed + index + value), e);
        }
    }

    /**
     * Builds its entry inline with the same layout as logGeofencesAdded: kind, a message embedding
     * the ids, and details holding the id array.
     */
    public void logGeofencesRemoved(List<CircularRegion> list) {
        try {
            JSONObject json = new JSONObject();
            String kindKey = CompatUtil.decodeFlag("", (short) (SeedRandom.nextInt2() ^ 0x3203),
                    (short) (SeedRandom.nextInt2() ^ 0x4d45));
            String kind = CipherTable.decode("", (short) (SeedTable.seedHash() ^ 0x86c));
            json.put(kindKey, kind);
            JSONArray regionIds = new JSONArray();
            for (CircularRegion region : list) {
                regionIds.put(region.getUniqueId());
            }
            // The array's text is captured once for the message, while details keep the JSONArray
            // itself.
            String regionIdsText = regionIds.toString();
            short seed = (short) (LongMixer.getIntValue() ^ 0xffffe86d);
            short stride = (short) (LongMixer.getIntValue() ^ 0xffffb7e2);
            String messageKey = unmask("", (value, index) -> (index * stride ^ seed) + value);
            short seed2 = (short) (LongMixer.getIntValue() ^ 0xffffda3a);
            String messageFormat = unmask("", (value, index) -> value
                    - (CipherTable.KEYS[index % CipherTable.KEYS.length] ^ seed2 + index));
            json.put(messageKey, String.format(messageFormat, regionIdsText));
            JSONObject details = new JSONObject();
            short seed3 = (short) (LongStore.getCachedInt() ^ 0xffffa171);
            short stride3 = (short) (LongStore.getCachedInt() ^ 0xffffb15d);
            String regionIdsKey = unmask("", (value, index) -> value
                    - (CipherTable.KEYS[index % CipherTable.KEYS.length] ^ index * stride3 + seed3));
            details.put(regionIdsKey, regionIds);
            short seed4 = (short) (SeedRandom.nextInt2() ^ 0x3dd5);
            short stride4 = (short) (SeedRandom.nextInt2() ^ 0x17c8);
            String detailsKey = unmask("", (value, index) -> value - (seed4 + index) + stride4);
            json.put(detailsKey, details);
            liveLog(json.toString());
        } catch (JSONException e) {
            short errorSeed = (short) (RandomSource.getSeedInt() ^ 0xffffeda9);
            // The error text is built only inside the catch, from its own seed.
            log(Logger.LogLevel.ERROR, unmask("", (value, index) -> value - (errorSeed + errorSeed + index)), e);
        }
    }

    public void logLocationChanged(double d, double d2) {
        // Coordinates are boxed latitude first, then longitude, matching the reads in the location
        // branch.
        handle(395024, Double.valueOf(d), Double.valueOf(d2));
    }

    public void logLocationUpdatesRequested() {
        // No arguments; the receiving branch builds a fixed entry whose details hold a single true
        // flag.
        handle(502755, new Object[0]);
    }

    public void logLocationUpdatesStopped() {
        // No arguments; the receiving branch writes only kind and message.
        handle(302686, new Object[0]);
    }

    public void logSetLocationMonitoringEnabled(boolean z, String str, String str2) {
        // Forwards the flag and both strings unchanged; the strings are stored in details as
        // given.
        handle(87227, Boolean.valueOf(z), str, str2);
    }

    @Override
    public Object dispatch(int id, Object... args) {
        return handle(id, args);
    }
}
