/*
 * Public methods named for push, session, event and identifier activity each pass a fixed integer
 * id and their arguments to one private handler. That handler reduces the id modulo a value
 * computed at run time and switches on the remainder. Most branches build a JSONObject from keys
 * and values rebuilt character by character from seed values, then pass its text to liveLog. Some
 * branches also, or only, send a fresh map to the delegate's logStateChange. A JSONException is
 * reported at ERROR level instead of escaping, and remainders with no branch go to the parent's
 * dispatch. A static counterpart uses the same reduction to hand out one shared instance.
 */
package com.localytics.androidx;

import java.util.HashMap;
import java.util.Map;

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
 * Subclass of Logger whose behaviour lives in the id-switched handle method. The public methods
 * hold no logic of their own, so changing what one of them records means changing the branch its
 * reduced id reaches.
 */
public class AnalyticsLogger extends Logger {
    /**
     * Shared logger, set by handleStatic the first time a call reaches its creating branch. It
     * stays null until then, nothing in this class resets it, and because it is public and
     * non-final other code can reassign it.
     */
    public static AnalyticsLogger INSTANCE;
    public static AnalyticsLogger get(LocalyticsDelegate delegate) {
        // The cast succeeds even when handleStatic returns null, so a caller gets null whenever
        // the reduced id misses the creating branch, and should not assume a non-null result.
        return (AnalyticsLogger) handleStatic(246254, delegate);
    }

    public AnalyticsLogger(LocalyticsDelegate delegate) {
        // Passes true as the parent constructor's second argument, whose meaning is defined in
        // Logger. Constructing directly gives a separate logger that is not stored in INSTANCE.
        super(delegate, true);
    }

    public void logRegisterPushCalled() {
        // Like every public logging method here, it sends a fixed id to handle and discards the
        // result. That result is null for handled branches and whatever super.dispatch returns
        // otherwise.
        handle(66702);
    }

    public void failedToRetrievePushToken() {
        handle(200074);
    }

    public void logNotificationsDisabled(boolean flag) {
        // The primitive is autoboxed to Boolean and read back as args[0] by the branch that
        // handles it, so the position in the argument list is the contract between caller and
        // branch.
        handle(76959, flag);
    }

    public void logPushToken(String pushToken) {
        // The token is passed as args[0], and the branch that reads it uses the same string in
        // both its logged JSON and its state-change map.
        handle(410411, pushToken);
    }

    public void logCustomDimensionChanged(Map<Integer, String> dimensions) {
        // The branch that reads a map at args[0] stores that same reference in its state-change
        // map without copying it.
        handle(261636, dimensions);
    }

    public void logIdentifiersChanged(Map<String, String> identifiers, String source) {
        // Argument order matters: the reading branch takes the map from args[0] and the source
        // string from args[1].
        handle(282158, identifiers, source);
    }

    public void logEvent(String event, Map<String, String> attributes, long customerValueIncrease, String source) {
        // customerValueIncrease is boxed to Long, and the reading branch casts args[2] back with
        // (Long). The order event, attributes, value, source must therefore match that branch's
        // reads.
        handle(271897, event, attributes, customerValueIncrease, source);
    }

    public void logOpenSession(boolean isFirstSession, boolean isResumedSession, boolean bypassedSession) {
        // The three flags are autoboxed and read back as args[0] to args[2]. A reordering here
        // would silently swap which flag lands under which JSON key.
        handle(287290, isFirstSession, isResumedSession, bypassedSession);
    }

    public void logClosedSession(boolean wasFirstSession, boolean bypassedSession, boolean timedOut, JSONArray oAuthErrors) {
        // Passes three booleans and then the JSONArray; the reading branch casts args[3] to
        // JSONArray, so a different type there would throw ClassCastException.
        handle(30785, wasFirstSession, bypassedSession, timedOut, oAuthErrors);
    }

    /**
     * Overrides the parent entry point so that a call made through the parent's dispatch with an
     * id lands in this class's switch.
     */
    @Override
    public Object dispatch(int id, Object... args) {
        // args is already an Object[], so Java passes it straight through as handle's varargs
        // array rather than wrapping it in a one-element array, and handle sees the same indices
        // the caller used.
        return handle(id, args);
    }

    // The operation is selected by the id reduced modulo a runtime-computed value.
    private Object handle(int id, Object... args) {
        // Java's % keeps the sign of the dividend, so for the positive ids used here the selector
        // is never negative, whatever the sign of the divisor. A zero divisor would throw
        // ArithmeticException. The divisor is recomputed on every call from nextRandomInt.
        // Example: with a divisor of 1000, id 66702 gives 702, which has no case and goes to
        // super.dispatch.
        int selector = id % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        // Remainders 4 to 12 are handled here. Each handled case breaks out and the method returns
        // null, while any other remainder is forwarded to the parent.
        switch (selector) {
            // Takes no arguments. It builds a two-entry JSON object whose keys and values come
            // from a decode helper or an inline rebuild loop, then logs the object's text.
            case 4: {
                try {
                    JSONObject object = new JSONObject();
                    // Decode helpers take a source string and one or two short seeds. The seeds
                    // here are SeedTable.seedHash XORed with per-call-site constants, so the
                    // result depends on that hash at call time.
                    String key = ReflectionUtils.decode("", (short) (SeedTable.seedHash() ^ 0x23b9),
                            (short) (SeedTable.seedHash() ^ 0x2267));
                    // The cast to short keeps only the low 16 bits of the XOR and sign-extends
                    // them when used in int arithmetic later. For example, 0x12345 becomes 0x2345,
                    // and 0x18000 becomes -32768.
                    short seed = (short) (LongStore.getCachedInt() ^ 0xffffd002);
                    // The buffer is sized by the source's length, and the String is built from
                    // only the first length entries, so unused slots are ignored. This relies on
                    // the reader yielding no more items than the source has chars.
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        // A CharTransform is chosen per item. codeOf turns the item into a number,
                        // the loop's offset is applied, and charOf turns the result back into a
                        // character.
                        CharTransform transform = CharTransform.of(codePoint);
                        // Offset is seed + seed + index, added to the code. Example: with seed 3
                        // at index 2 the offset is 3 + 3 + 2 = 8.
                        chars[length] = transform.charOf(seed + seed + length + transform.codeOf(codePoint));
                        length++;
                    }
                    String value = new String(chars, 0, length);
                    // put replaces the value of an existing key, so if two rebuilt keys came out
                    // equal only the later entry would remain.
                    object.put(key, value);
                    short seed1 = (short) (LongMixer.getIntValue() ^ 0xffffa391);
                    short seed2 = (short) (LongMixer.getIntValue() ^ 0xffff95d4);
                    int[] chars1 = new int["".length()];
                    StringCharReader reader1 = new StringCharReader("");
                    int length1 = 0;
                    while (reader1.hasNext()) {
                        int codePoint = reader1.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts (seed1 + index) and then seed2. Example: seed1 5 and seed2 2
                        // at index 1 subtract 5 + 1 + 2 = 8.
                        chars1[length1] = transform.charOf(transform.codeOf(codePoint) - (seed1 + length1) - seed2);
                        length1++;
                    }
                    String key1 = new String(chars1, 0, length1);
                    short seed3 = (short) (RandomSource3.secureInt() ^ 0x48d1);
                    int[] chars2 = new int["".length()];
                    StringCharReader reader2 = new StringCharReader("");
                    int length2 = 0;
                    while (reader2.hasNext()) {
                        int codePoint = reader2.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts three times seed3 plus the index. Example: seed3 4 at index 0
                        // subtracts 12.
                        chars2[length2] = transform.charOf(transform.codeOf(codePoint) - (seed3 + seed3 + seed3 + length2));
                        length2++;
                    }
                    String value1 = new String(chars2, 0, length2);
                    object.put(key1, value1);
                    // liveLog receives the serialized text only after every put has succeeded; an
                    // exception above skips logging entirely.
                    liveLog(object.toString());
                } catch (JSONException e) {
                    // Any JSONException raised while building is reported at ERROR with the
                    // exception attached and does not reach the caller.
                    Logger.LogLevel level = Logger.LogLevel.ERROR;
                    short messageSeed = (short) (RandomSource.getSeedInt() ^ 0xffffebe2);
                    short messageSeed1 = (short) (RandomSource.getSeedInt() ^ 0xffff9ef0);
                    int[] messageChars = new int["".length()];
                    StringCharReader messageReader = new StringCharReader("");
                    int messageLength = 0;
                    while (messageReader.hasNext()) {
                        int codePoint = messageReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Adds (index * messageSeed1) XOR messageSeed; * binds tighter than ^.
                        // Example: messageSeed 6 and messageSeed1 3 at index 2 give 6 ^ 6 = 0.
                        messageChars[messageLength] = transform.charOf((messageLength * messageSeed1 ^ messageSeed) + transform.codeOf(codePoint));
                        messageLength++;
                    }
                    log(level, new String(messageChars, 0, messageLength), e);
                }
                break;
            }
            case 5: {
                // Reads three Booleans and a JSONArray from args[0] to args[3]. Unboxing a null
                // Boolean throws NullPointerException and a wrong type throws ClassCastException,
                // both before the try.
                boolean wasFirstSession = (Boolean) args[0];
                boolean bypassedSession = (Boolean) args[1];
                boolean timedOut = (Boolean) args[2];
                JSONArray oAuthErrors = (JSONArray) args[3];
                try {
                    JSONObject object = new JSONObject();
                    short seed = (short) (MersenneRandom.nextRandomInt() ^ 0x791d);
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts table[index % table.length] XOR (seed + index), since + binds
                        // tighter than ^. The modulo cycles through the table when the text is
                        // longer than the table.
                        chars[length] = transform.charOf(transform.codeOf(codePoint) - (CipherTable.table[length % CipherTable.table.length] ^ seed + length));
                        length++;
                    }
                    String key = new String(chars, 0, length);
                    String value = ReflectiveLoader3.decode("", (short) (MersenneRandom.nextRandomInt() ^ 0xeb6),
                            (short) (MersenneRandom.nextRandomInt() ^ 0x2701));
                    object.put(key, value);
                    short seed1 = (short) (RandomSource3.secureInt() ^ 0x6eee);
                    short seed2 = (short) (RandomSource3.secureInt() ^ 0x250);
                    int[] chars1 = new int["".length()];
                    StringCharReader reader1 = new StringCharReader("");
                    int length1 = 0;
                    while (reader1.hasNext()) {
                        int codePoint = reader1.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Removes seed1 and the index, then adds seed2 back. Example: seed1 7 and
                        // seed2 3 at index 1 shift the code by -5.
                        chars1[length1] = transform.charOf(transform.codeOf(codePoint) - (seed1 + length1) + seed2);
                        length1++;
                    }
                    String key1 = new String(chars1, 0, length1);
                    short seed3 = (short) (LongStore.getCachedInt() ^ 0xffff9a29);
                    int[] chars2 = new int["".length()];
                    StringCharReader reader2 = new StringCharReader("");
                    int length2 = 0;
                    while (reader2.hasNext()) {
                        int codePoint = reader2.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts twice seed3 plus the index. Example: seed3 2 at index 4
                        // subtracts 8.
                        chars2[length2] = transform.charOf(transform.codeOf(codePoint) - (seed3 + seed3 + length2));
                        length2++;
                    }
                    String format = new String(chars2, 0, length2);
                    // wasFirstSession chooses which of two decoded strings fills the format's
                    // placeholder. The two strings use different helpers and seed sources.
                    String status = wasFirstSession
                            ? RuntimeHelper.decode("", (short) (LongStore.getCachedInt() ^ 0xffff87a9),
                            (short) (LongStore.getCachedInt() ^ 0xffffc105))
                            : ReflectiveHelper.decode("", (short) (SeedRandom.nextInt2() ^ 0x1c65));
                    // String.format throws IllegalFormatException, not JSONException, if the
                    // rebuilt format does not fit its single argument, and the catch below does
                    // not handle that type.
                    object.put(key1, String.format(format, status));
                    JSONObject sessionAttributes = new JSONObject();
                    String key2 = ReflectionUtil2.decode("", (short) (LongStore.getCachedInt() ^ 0xffff9070),
                            (short) (LongStore.getCachedInt() ^ 0xffff9193));
                    // This branch always stores the constant false here, whereas the branch
                    // reading three session flags stores true under its own key.
                    sessionAttributes.put(key2, false);
                    short seed4 = (short) (LongStore.getCachedInt() ^ 0xffffd9fd);
                    int[] chars3 = new int["".length()];
                    StringCharReader reader3 = new StringCharReader("");
                    int length3 = 0;
                    while (reader3.hasNext()) {
                        int codePoint = reader3.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        chars3[length3] = transform.charOf(transform.codeOf(codePoint) - (seed4 ^ length3));
                        length3++;
                    }
                    String key3 = new String(chars3, 0, length3);
                    // Stores the negation of wasFirstSession, so a first session records false
                    // under this key.
                    sessionAttributes.put(key3, !wasFirstSession);
                    short seed5 = (short) (LongMixer.getIntValue() ^ 0xfffff4c1);
                    int[] chars4 = new int["".length()];
                    StringCharReader reader4 = new StringCharReader("");
                    int length4 = 0;
                    while (reader4.hasNext()) {
                        int codePoint = reader4.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        chars4[length4] = transform.charOf(transform.codeOf(codePoint) - (seed5 + length4));
                        length4++;
                    }
                    String key4 = new String(chars4, 0, length4);
                    sessionAttributes.put(key4, bypassedSession);
                    String key5 = ReflectionUtils.decodeSingleKey("", (short) (SeedRandom.nextInt2() ^ 0x6b91));
                    sessionAttributes.put(key5, timedOut);
                    String key6 = PortProbe.decode("", (short) (SeedGenerator.nextInt() ^ 0x37eb),
                            (short) (SeedGenerator.nextInt() ^ 0x41e2));
                    // The caller's JSONArray reference is nested as is, so it serializes with
                    // whatever it holds when toString runs at the end of the branch.
                    sessionAttributes.put(key6, oAuthErrors);
                    short seed6 = (short) (SeedRandom.nextInt2() ^ 0x7d13);
                    int[] chars5 = new int["".length()];
                    StringCharReader reader5 = new StringCharReader("");
                    int length5 = 0;
                    while (reader5.hasNext()) {
                        int codePoint = reader5.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        chars5[length5] = transform.charOf(seed6 + length5 + transform.codeOf(codePoint));
                        length5++;
                    }
                    String key7 = new String(chars5, 0, length5);
                    // The nested object is attached only after all its fields are set, and the
                    // whole record is serialized once on the next line.
                    object.put(key7, sessionAttributes);
                    liveLog(object.toString());
                } catch (JSONException e) {
                    Logger.LogLevel level = Logger.LogLevel.ERROR;
                    short messageSeed = (short) (LongMixer.getIntValue() ^ 0xffff871c);
                    int[] messageChars = new int["".length()];
                    StringCharReader messageReader = new StringCharReader("");
                    int messageLength = 0;
                    while (messageReader.hasNext()) {
                        int codePoint = messageReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Adds messageSeed XOR the index to each code. Example: messageSeed 5 at
                        // index 1 adds 4.
                        messageChars[messageLength] = transform.charOf((messageSeed ^ messageLength) + transform.codeOf(codePoint));
                        messageLength++;
                    }
                    log(level, new String(messageChars, 0, messageLength), e);
                }
                break;
            }
            case 6: {
                // Sends the dimensions map to the delegate as a one-entry state change, with no
                // JSON and no try block. The raw Map cast accepts any map at args[0].
                Map dimensions = (Map) args[0];
                Map<String, Object> stateChanges = new HashMap<>();
                short seed = (short) (SeedRandom.nextInt2() ^ 0x2b11);
                short seed1 = (short) (SeedRandom.nextInt2() ^ 0x278b);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    // Adds seed - seed1 + index to the code. Example: seed 10 and seed1 4 at index
                    // 1 add 7.
                    chars[length] = transform.charOf(seed + length + transform.codeOf(codePoint) - seed1);
                    length++;
                }
                stateChanges.put(new String(chars, 0, length), dimensions);
                // Each invocation builds a fresh HashMap, so the delegate never receives a map
                // reused across calls.
                delegate.logStateChange(stateChanges);
                break;
            }
            case 7: {
                String event = (String) args[0];
                Map attributes = (Map) args[1];
                // A null Long in args[2] would throw on unboxing here, before any JSON work
                // starts.
                long customerValueIncrease = (Long) args[2];
                String source = (String) args[3];
                try {
                    JSONObject object = new JSONObject();
                    short seed = (short) (SeedGenerator.nextInt() ^ 0x6cdd);
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        chars[length] = transform.charOf(seed + seed + length + transform.codeOf(codePoint));
                        length++;
                    }
                    String key = new String(chars, 0, length);
                    String value = CompatUtil.decode("", (short) (SeedTable.seedHash() ^ 0x7bb4),
                            (short) (SeedTable.seedHash() ^ 0x5d73));
                    object.put(key, value);
                    short seed1 = (short) (SeedGenerator.nextInt() ^ 0x6354);
                    int[] chars1 = new int["".length()];
                    StringCharReader reader1 = new StringCharReader("");
                    int length1 = 0;
                    while (reader1.hasNext()) {
                        int codePoint = reader1.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts three times seed1 plus the index, the same shape as the second
                        // loop in the branch without arguments.
                        chars1[length1] = transform.charOf(transform.codeOf(codePoint) - (seed1 + seed1 + seed1 + length1));
                        length1++;
                    }
                    String key1 = new String(chars1, 0, length1);
                    String format = ContextLocator.decode("",
                            (short) (LongStore.getCachedInt() ^ 0xffffd169),
                            (short) (LongStore.getCachedInt() ^ 0xffff847b));
                    // The event name is substituted into a decoded format string, and the same
                    // name is stored raw in the nested object below.
                    object.put(key1, String.format(format, event));
                    JSONObject eventObject = new JSONObject();
                    String key2 = NativeBridge.decode("",
                            (short) (SeedRandom.nextInt2() ^ 0x6053));
                    eventObject.put(key2, event);
                    short seed2 = (short) (RandomSource3.secureInt() ^ 0x645a);
                    short seed3 = (short) (RandomSource3.secureInt() ^ 0x124a);
                    int[] chars2 = new int["".length()];
                    StringCharReader reader2 = new StringCharReader("");
                    int length2 = 0;
                    while (reader2.hasNext()) {
                        int codePoint = reader2.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        chars2[length2] = transform.charOf(transform.codeOf(codePoint)
                                - (CipherTable.table[length2 % CipherTable.table.length] ^ length2 * seed3 + seed2));
                        length2++;
                    }
                    String key3 = new String(chars2, 0, length2);
                    // Attributes are wrapped in a new JSONObject so they serialize as a nested
                    // object. For a null map the value is null, and JSONObject.put with a null
                    // value removes the key, so the entry is simply absent.
                    eventObject.put(key3, attributes == null ? null : new JSONObject(attributes));
                    short seed4 = (short) (SeedRandom.nextInt2() ^ 0x555f);
                    short seed5 = (short) (SeedRandom.nextInt2() ^ 0x404c);
                    int[] chars3 = new int["".length()];
                    StringCharReader reader3 = new StringCharReader("");
                    int length3 = 0;
                    while (reader3.hasNext()) {
                        int codePoint = reader3.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Removes seed4 and the index, then adds seed5 back, as in the
                        // session-close branch's second key.
                        chars3[length3] = transform.charOf(transform.codeOf(codePoint) - (seed4 + length3) + seed5);
                        length3++;
                    }
                    String key4 = new String(chars3, 0, length3);
                    // The long is stored as a JSON number, unchanged.
                    eventObject.put(key4, customerValueIncrease);
                    String key5 = CipherTable.decodeIndexed("", (short) (RandomSource.getSeedInt() ^ 0xffffe74c));
                    eventObject.put(key5, source);
                    short seed6 = (short) (RandomSource.getSeedInt() ^ 0xffffc223);
                    short seed7 = (short) (RandomSource.getSeedInt() ^ 0xfffff205);
                    int[] chars4 = new int["".length()];
                    StringCharReader reader4 = new StringCharReader("");
                    int length4 = 0;
                    while (reader4.hasNext()) {
                        int codePoint = reader4.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Adds seed6 + seed7 + index to each code. Example: seeds 1 and 2 at index
                        // 3 add 6.
                        chars4[length4] = transform.charOf(seed6 + length4 + transform.codeOf(codePoint) + seed7);
                        length4++;
                    }
                    String key6 = new String(chars4, 0, length4);
                    object.put(key6, eventObject);
                    liveLog(object.toString());
                } catch (JSONException e) {
                    Logger.LogLevel level = Logger.LogLevel.ERROR;
                    short messageSeed = (short) (LongMixer.getIntValue() ^ 0xffffdce6);
                    int[] messageChars = new int["".length()];
                    StringCharReader messageReader = new StringCharReader("");
                    int messageLength = 0;
                    while (messageReader.hasNext()) {
                        int codePoint = messageReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        messageChars[messageLength] = transform.charOf(messageSeed + messageSeed + messageSeed + messageLength + transform.codeOf(codePoint));
                        messageLength++;
                    }
                    log(level, new String(messageChars, 0, messageLength), e);
                }
                break;
            }
            case 8: {
                // Builds a two-entry state change: the identifiers map under one rebuilt key and
                // the source string under another. There is no JSON here and no try block.
                Map identifiers = (Map) args[0];
                String source = (String) args[1];
                Map<String, Object> stateChanges = new HashMap<>();
                short seed = (short) (RandomSource.getSeedInt() ^ 0xffffece0);
                short seed1 = (short) (RandomSource.getSeedInt() ^ 0xffffdf4a);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    // Subtracts (index * seed1) XOR seed. At index 0 this is just seed.
                    chars[length] = transform.charOf(transform.codeOf(codePoint) - (length * seed1 ^ seed));
                    length++;
                }
                stateChanges.put(new String(chars, 0, length), identifiers);
                short seed2 = (short) (SeedRandom.nextInt2() ^ 0x878);
                int[] chars1 = new int["".length()];
                StringCharReader reader1 = new StringCharReader("");
                int length1 = 0;
                while (reader1.hasNext()) {
                    int codePoint = reader1.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    chars1[length1] = transform.charOf(transform.codeOf(codePoint) - (seed2 ^ length1));
                    length1++;
                }
                // If the two rebuilt keys came out equal, HashMap.put would keep only the source
                // value.
                stateChanges.put(new String(chars1, 0, length1), source);
                delegate.logStateChange(stateChanges);
                break;
            }
            case 9: {
                // Reads one Boolean. It logs a record whose formatted entry depends on that
                // Boolean, then reports the same value to the delegate.
                boolean flag = (Boolean) args[0];
                try {
                    JSONObject object = new JSONObject();
                    String key = CipherTable.decodeMasked("", (short) (LongMixer.getIntValue() ^ 0xffffffcd));
                    short seed = (short) (SeedTable.seedHash() ^ 0x46ca);
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        int code = transform.codeOf(codePoint);
                        // Adds table[index % length] XOR (2 * seed + index) to each code.
                        chars[length] = transform.charOf((CipherTable.table[length % CipherTable.table.length] ^ seed + seed + length) + code);
                        length++;
                    }
                    String value = new String(chars, 0, length);
                    object.put(key, value);
                    short seed1 = (short) (RandomSource3.secureInt() ^ 0x5b57);
                    short seed2 = (short) (RandomSource3.secureInt() ^ 0x1045);
                    int[] chars1 = new int["".length()];
                    StringCharReader reader1 = new StringCharReader("");
                    int length1 = 0;
                    while (reader1.hasNext()) {
                        int codePoint = reader1.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        int code = transform.codeOf(codePoint);
                        // Adds table[index % length] XOR (2 * seed1 + index * seed2). At index 0
                        // the seed2 term drops out.
                        chars1[length1] = transform.charOf((CipherTable.table[length1 % CipherTable.table.length] ^ seed1 + seed1 + length1 * seed2) + code);
                        length1++;
                    }
                    String key1 = new String(chars1, 0, length1);
                    String format = ReflectionUtils.decodeShifted("",
                            (short) (LongStore.getCachedInt() ^ 0xffff9032));
                    String status;
                    // The flag picks between two inline rebuilds with different offsets: XOR of
                    // seed3 with the index when true, and seed3 - seed4 + index when false.
                    if (flag) {
                        short seed3 = (short) (SeedGenerator.nextInt() ^ 0x4c5d);
                        int[] chars2 = new int["".length()];
                        StringCharReader reader2 = new StringCharReader("");
                        int length2 = 0;
                        while (reader2.hasNext()) {
                            int codePoint = reader2.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            chars2[length2] = transform.charOf((seed3 ^ length2) + transform.codeOf(codePoint));
                            length2++;
                        }
                        status = new String(chars2, 0, length2);
                    } else {
                        short seed3 = (short) (SeedRandom.nextInt2() ^ 0x48dd);
                        short seed4 = (short) (SeedRandom.nextInt2() ^ 0x67e4);
                        int[] chars2 = new int["".length()];
                        StringCharReader reader2 = new StringCharReader("");
                        int length2 = 0;
                        while (reader2.hasNext()) {
                            int codePoint = reader2.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            chars2[length2] = transform.charOf(seed3 + length2 + transform.codeOf(codePoint) - seed4);
                            length2++;
                        }
                        status = new String(chars2, 0, length2);
                    }
                    object.put(key1, String.format(format, status));
                    liveLog(object.toString());
                    // The delegate is notified only after liveLog succeeds, so a JSONException
                    // while building the record also suppresses this state change.
                    Map<String, Object> stateChanges = new HashMap<>();
                    String key2 = PortProbe.decodeSingleKey("",
                            (short) (SeedRandom.nextInt2() ^ 0x7ab9));
                    stateChanges.put(key2, flag);
                    delegate.logStateChange(stateChanges);
                } catch (JSONException e) {
                    Logger.LogLevel level = Logger.LogLevel.ERROR;
                    short messageSeed = (short) (SeedGenerator.nextInt() ^ 0x4d39);
                    short messageSeed1 = (short) (SeedGenerator.nextInt() ^ 0x7b39);
                    int[] messageChars = new int["".length()];
                    StringCharReader messageReader = new StringCharReader("");
                    int messageLength = 0;
                    while (messageReader.hasNext()) {
                        int codePoint = messageReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        messageChars[messageLength] = transform.charOf(transform.codeOf(codePoint) - (messageSeed + messageLength) - messageSeed1);
                        messageLength++;
                    }
                    log(level, new String(messageChars, 0, messageLength), e);
                }
                break;
            }
            case 10: {
                // Reads three Booleans. The nested attributes hold a constant true plus the three
                // flags, each under its own key.
                boolean isFirstSession = (Boolean) args[0];
                boolean isResumedSession = (Boolean) args[1];
                boolean bypassedSession = (Boolean) args[2];
                try {
                    JSONObject object = new JSONObject();
                    String key = CipherTable.decodeOffset("", (short) (RandomSource3.secureInt() ^ 0x2229));
                    String value = ContextLocator.decode("", (short) (LongMixer.getIntValue() ^ 0xffffa6b8),
                            (short) (LongMixer.getIntValue() ^ 0xffffe659));
                    object.put(key, value);
                    String key1 = NativeBridge.decode("", (short) (SeedTable.seedHash() ^ 0x1eb6));
                    short seed = (short) (LongMixer.getIntValue() ^ 0xffffddbc);
                    short seed1 = (short) (LongMixer.getIntValue() ^ 0xffff86e2);
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        chars[length] = transform.charOf(transform.codeOf(codePoint)
                                - (CipherTable.table[length % CipherTable.table.length] ^ length * seed1 + seed));
                        length++;
                    }
                    String value1 = new String(chars, 0, length);
                    object.put(key1, value1);
                    JSONObject sessionAttributes = new JSONObject();
                    String key2 = ContextResolver.decode("", (short) (SeedRandom.nextInt2() ^ 0x2ea7),
                            (short) (SeedRandom.nextInt2() ^ 0x451b));
                    sessionAttributes.put(key2, true);
                    short seed2 = (short) (SeedGenerator.nextInt() ^ 0x1c29);
                    int[] chars1 = new int["".length()];
                    StringCharReader reader1 = new StringCharReader("");
                    int length1 = 0;
                    while (reader1.hasNext()) {
                        int codePoint = reader1.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts twice seed2 plus the index.
                        chars1[length1] = transform.charOf(transform.codeOf(codePoint) - (seed2 + seed2 + length1));
                        length1++;
                    }
                    String key3 = new String(chars1, 0, length1);
                    sessionAttributes.put(key3, isFirstSession);
                    String key4 = RuntimeHelper.decode("", (short) (SeedGenerator.nextInt() ^ 0x227b),
                            (short) (SeedGenerator.nextInt() ^ 0x3df9));
                    sessionAttributes.put(key4, isResumedSession);
                    String key5 = ReflectiveHelper.decode("", (short) (RandomSource3.secureInt() ^ 0x47f7));
                    sessionAttributes.put(key5, bypassedSession);
                    short seed3 = (short) (SeedRandom.nextInt2() ^ 0x727c);
                    short seed4 = (short) (SeedRandom.nextInt2() ^ 0x53c3);
                    int[] chars2 = new int["".length()];
                    StringCharReader reader2 = new StringCharReader("");
                    int length2 = 0;
                    while (reader2.hasNext()) {
                        int codePoint = reader2.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts (index * seed4) XOR seed3. At index 0 this is seed3.
                        chars2[length2] = transform.charOf(transform.codeOf(codePoint) - (length2 * seed4 ^ seed3));
                        length2++;
                    }
                    String key6 = new String(chars2, 0, length2);
                    object.put(key6, sessionAttributes);
                    liveLog(object.toString());
                } catch (JSONException e) {
                    // Here the error message comes from a single helper call instead of an inline
                    // loop, and the exception is still attached.
                    log(Logger.LogLevel.ERROR,
                            ReflectionHelper2.decode("",
                            (short) (MersenneRandom.nextRandomInt() ^ 0x3ca8)), e);
                }
                break;
            }
            case 11: {
                // The token key is rebuilt before the try, so the same string names the token in
                // both the logged JSON and the state-change map.
                String pushToken = (String) args[0];
                short seed = (short) (RandomSource3.secureInt() ^ 0x4e2a);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    // Subtracts seed plus the index from each code.
                    chars[length] = transform.charOf(transform.codeOf(codePoint) - (seed + length));
                    length++;
                }
                String tokenKey = new String(chars, 0, length);
                try {
                    JSONObject object = new JSONObject();
                    short seed1 = (short) (LongMixer.getIntValue() ^ 0xffffcee2);
                    int[] chars1 = new int["".length()];
                    StringCharReader reader1 = new StringCharReader("");
                    int length1 = 0;
                    while (reader1.hasNext()) {
                        int codePoint = reader1.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        int code = transform.codeOf(codePoint);
                        // Adds table[index % length] XOR (2 * seed1 + index).
                        chars1[length1] = transform.charOf((CipherTable.table[length1 % CipherTable.table.length] ^ seed1 + seed1 + length1) + code);
                        length1++;
                    }
                    String key = new String(chars1, 0, length1);
                    short seed2 = (short) (SeedTable.seedHash() ^ 0x2362);
                    short seed3 = (short) (SeedTable.seedHash() ^ 0x52c5);
                    int[] chars2 = new int["".length()];
                    StringCharReader reader2 = new StringCharReader("");
                    int length2 = 0;
                    while (reader2.hasNext()) {
                        int codePoint = reader2.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        int code = transform.codeOf(codePoint);
                        // Adds table[index % length] XOR (2 * seed2 + index * seed3).
                        chars2[length2] = transform.charOf((CipherTable.table[length2 % CipherTable.table.length] ^ seed2 + seed2 + length2 * seed3) + code);
                        length2++;
                    }
                    String value = new String(chars2, 0, length2);
                    object.put(key, value);
                    short seed4 = (short) (SeedTable.seedHash() ^ 0x6972);
                    int[] chars3 = new int["".length()];
                    StringCharReader reader3 = new StringCharReader("");
                    int length3 = 0;
                    while (reader3.hasNext()) {
                        int codePoint = reader3.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Adds seed4 plus the index to each code.
                        chars3[length3] = transform.charOf(seed4 + length3 + transform.codeOf(codePoint));
                        length3++;
                    }
                    String key1 = new String(chars3, 0, length3);
                    short seed5 = (short) (MersenneRandom.nextRandomInt() ^ 0x4ed8);
                    int[] chars4 = new int["".length()];
                    StringCharReader reader4 = new StringCharReader("");
                    int length4 = 0;
                    while (reader4.hasNext()) {
                        int codePoint = reader4.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        chars4[length4] = transform.charOf((seed5 ^ length4) + transform.codeOf(codePoint));
                        length4++;
                    }
                    String value1 = new String(chars4, 0, length4);
                    object.put(key1, value1);
                    JSONObject tokenObject = new JSONObject();
                    // A null pushToken makes put remove the mapping, so the nested object logs
                    // empty, while the HashMap below still holds a null value under tokenKey.
                    tokenObject.put(tokenKey, pushToken);
                    String key2 = ReflectionUtils.decode("",
                            (short) (LongStore.getCachedInt() ^ 0xfffffa1d),
                            (short) (LongStore.getCachedInt() ^ 0xffffd361));
                    object.put(key2, tokenObject);
                    liveLog(object.toString());
                    Map<String, Object> stateChanges = new HashMap<>();
                    stateChanges.put(tokenKey, pushToken);
                    // As in the one-Boolean branch, the state change is sent only when building
                    // and logging the JSON did not throw.
                    delegate.logStateChange(stateChanges);
                } catch (JSONException e) {
                    Logger.LogLevel level = Logger.LogLevel.ERROR;
                    short messageSeed = (short) (SeedRandom.nextInt2() ^ 0x25f3);
                    int[] messageChars = new int["".length()];
                    StringCharReader messageReader = new StringCharReader("");
                    int messageLength = 0;
                    while (messageReader.hasNext()) {
                        int codePoint = messageReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        messageChars[messageLength] = transform.charOf(messageSeed + messageSeed + messageLength + transform.codeOf(codePoint));
                        messageLength++;
                    }
                    log(level, new String(messageChars, 0, messageLength), e);
                }
                break;
            }
            case 12: {
                // Takes no arguments and logs a fixed two-entry record, with each key rebuilt
                // inline and each value taken from a helper.
                try {
                    JSONObject object = new JSONObject();
                    short seed = (short) (LongMixer.getIntValue() ^ 0xffffa2ac);
                    short seed1 = (short) (LongMixer.getIntValue() ^ 0xfffffaef);
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts (seed + index) and then seed1, the same shape as the second
                        // loop of the first branch.
                        chars[length] = transform.charOf(transform.codeOf(codePoint) - (seed + length) - seed1);
                        length++;
                    }
                    String key = new String(chars, 0, length);
                    String value = CipherTable.decodeOffset("", (short) (SeedTable.seedHash() ^ 0x1e9));
                    object.put(key, value);
                    short seed2 = (short) (LongMixer.getIntValue() ^ 0xfffff51a);
                    short seed3 = (short) (LongMixer.getIntValue() ^ 0xffff817e);
                    int[] chars1 = new int["".length()];
                    StringCharReader reader1 = new StringCharReader("");
                    int length1 = 0;
                    while (reader1.hasNext()) {
                        int codePoint = reader1.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Adds (index * seed3) XOR seed2.
                        chars1[length1] = transform.charOf((length1 * seed3 ^ seed2) + transform.codeOf(codePoint));
                        length1++;
                    }
                    String key1 = new String(chars1, 0, length1);
                    String value1 = NativeBridge.decode("",
                            (short) (LongStore.getCachedInt() ^ 0xffffe37e));
                    object.put(key1, value1);
                    liveLog(object.toString());
                } catch (JSONException e) {
                    Logger.LogLevel level = Logger.LogLevel.ERROR;
                    short messageSeed = (short) (RandomSource3.secureInt() ^ 0x49ac);
                    short messageSeed1 = (short) (RandomSource3.secureInt() ^ 0x18b4);
                    int[] messageChars = new int["".length()];
                    StringCharReader messageReader = new StringCharReader("");
                    int messageLength = 0;
                    while (messageReader.hasNext()) {
                        int codePoint = messageReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts table[index % length] XOR (index * messageSeed1 + messageSeed)
                        // to build the error text.
                        messageChars[messageLength] = transform.charOf(transform.codeOf(codePoint) - (CipherTable.table[messageLength % CipherTable.table.length] ^ messageLength * messageSeed1 + messageSeed));
                        messageLength++;
                    }
                    log(level, new String(messageChars, 0, messageLength), e);
                }
                break;
            }
            default:
                // Forwards the reduced selector, not the original id, to the parent. With a
                // divisor of 1000, id 66702 reaches the parent as 702.
                return super.dispatch(selector, args);
        }
        // Reached by every handled branch, so those paths return null to any caller of dispatch.
        return null;
    }

    public static Object handleStatic(int id, Object... args) {
        // Same reduction as handle, with its own call to nextRandomInt. Only remainder 14 creates
        // or returns the shared logger, and every other remainder returns null without touching
        // INSTANCE.
        switch (id % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 14: {
                LocalyticsDelegate delegate = (LocalyticsDelegate) args[0];
                // A logger is created only while INSTANCE is null. Later calls return the existing
                // one and ignore the delegate they pass, so the first delegate that reaches here
                // is the one kept.
                if (INSTANCE == null) {
                    INSTANCE = new AnalyticsLogger(delegate);
                }
                return INSTANCE;
            }
            default:
                return null;
        }
    }
}
