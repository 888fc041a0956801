package app.link;

import app.log3.AppLogger;

import com.talmelix.javax.sip.header.Header;
import com.talmelix.javax.sip.message.Request;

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
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.ReflectionHelper2;
import app.loader2.LongStore;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.ContextLocator;
import app.loader2.RandomSource3;

public class SipRequestHeaders {

    public static final String[] KNOWN_NAMES;

    public boolean firstKeySeen = false;
    public boolean secondKeySeen = false;
    public boolean thirdKeySeen = false;
    public boolean fourthKeySeen = false;
    public boolean fifthKeySeen = false;
    public boolean sixthKeySeen = false;
    public boolean seventhKeySeen = false;
    public boolean isValid = false;
    public boolean isRequired = false;
    public boolean isPresent = false;
    public String location = null;
    public String label = null;
    public int count = -1;
    public String token = null;

    // Parameter names whose values are collected into the JSON location value
    static {
        short nameShift = (short) (RandomSource3.nextRandomInt() ^ 0x6a38);
        int[] nameCodes = new int["".length()];
        StringCharReader nameReader = new StringCharReader("");
        int nameLen = 0;
        while (nameReader.hasNext()) {
            int ch = nameReader.nextChar();
            CharTransform transform = CharTransform.forChar(ch);
            nameCodes[nameLen] = transform.fromCode(transform.toCode(ch) - (nameShift + nameLen));
            nameLen++;
        }
        String[] names = new String[6];
        String fifthName = new String(nameCodes, 0, nameLen);
        String sixthName = ReflectionUtils.decode("", (short) (SeedTable.nextRandomInt() ^ 0x795d));
        names[0] = PortProbe.decodePair("", (short) (SeedTable.nextRandomInt() ^ 0x3b3e), (short) (SeedTable.nextRandomInt() ^ 0x75eb));
        names[1] = ReflectionUtils.decodeShifted("", (short) (LongMixer.nextRandomInt() ^ 0xffff8004));
        names[2] = ContextResolver.decode("", (short) (RandomSource3.nextRandomInt() ^ 0x4e35));
        names[3] = ReflectionUtils.decodePair("", (short) (LongStore.nextRandomInt() ^ 0xffffd513),
                (short) (LongStore.nextRandomInt() ^ 0xffffd17e));
        names[4] = fifthName;
        names[5] = sixthName;
        KNOWN_NAMES = names;
    }

    public static SipRequestHeaders parse(Request request) {

        Header header = request.getHeader(PortProbe.decode("", (short) (SeedGenerator.nextRandomInt() ^ 0x783a)));

        JSONObject d = new JSONObject();
        SipRequestHeaders headers = null;

        if (header != null) {
            String hdrStr = header.toString();
            // runtime-decoded separator between the header name and its parameters
            short sepShift = (short) (LongStore.nextRandomInt() ^ 0xffff96d8);
            short sepOffset = (short) (LongStore.nextRandomInt() ^ 0xffffa5de);
            int[] sepCodes = new int["".length()];
            StringCharReader sepReader = new StringCharReader("");
            int sepLen = 0;
            while (sepReader.hasNext()) {
                int ch = sepReader.nextChar();
                CharTransform transform = CharTransform.forChar(ch);
                sepCodes[sepLen] = transform.fromCode(transform.toCode(ch) - (sepShift + sepLen) - sepOffset);
                sepLen++;
            }
            String[] hdrParts = hdrStr.split(new String(sepCodes, 0, sepLen));
            int kvPartsLen = hdrParts.length;
            String p = CipherTable.decode("", (short) (SeedGenerator.nextRandomInt() ^ 0x57e6));

            if (kvPartsLen == 2) {

                headers = new SipRequestHeaders();

                String[] nvrPairs = hdrParts[1].trim().split(ContextLocator.decodePair("", (short) (RandomSource.nextRandomInt() ^ 0xfffffefc), (short) (RandomSource.nextRandomInt() ^ 0xffffb47e)));
                for (int i = 0; i < nvrPairs.length; i++) {

                    String nvrPair = nvrPairs[i];

                    String separator = NativeBridge.decode("", (short) (SeedRandom.nextRandomInt() ^ 0x4bfa));
                    String[] pieces = nvrPair.split(separator);
                    if (pieces.length == 2) {
                        String name = pieces[0].trim();
                        String value = pieces[1].trim();
                        short tokenOffset = (short) (LongMixer.nextRandomInt() ^ 0xfffff496);
                        short tokenStep = (short) (LongMixer.nextRandomInt() ^ 0xffffd3c9);
                        int[] tokenCodes = new int["".length()];
                        StringCharReader tokenReader = new StringCharReader("");
                        int tokenLen = 0;
                        while (tokenReader.hasNext()) {
                            int ch = tokenReader.nextChar();
                            CharTransform transform = CharTransform.forChar(ch);
                            tokenCodes[tokenLen] = transform.fromCode(transform.toCode(ch)
                                    - (CipherTable.KEYS[tokenLen % CipherTable.KEYS.length] ^ tokenLen * tokenStep + tokenOffset));
                            tokenLen++;
                        }
                        String tokenKey = new String(tokenCodes, 0, tokenLen);
                        if (name.equalsIgnoreCase(tokenKey)) {
                            headers.setToken(value);
                            headers.setLastKey(tokenKey);
                        } else {
                            String labelKey = ContextResolver.decodePair("", (short) (SeedGenerator.nextRandomInt() ^ 0x1876), (short) (SeedGenerator.nextRandomInt() ^ 0x152f));
                            if (name.equalsIgnoreCase(labelKey)) {
                                headers.setLabel(value);
                                headers.setLastKey(labelKey);
                            } else {
                                short countShift = (short) (LongMixer.nextRandomInt() ^ 0xffff870f);
                                int[] countCodes = new int["".length()];
                                StringCharReader countReader = new StringCharReader("");
                                int countLen = 0;
                                while (countReader.hasNext()) {
                                    int ch = countReader.nextChar();
                                    CharTransform transform = CharTransform.forChar(ch);
                                    countCodes[countLen] = transform.fromCode(transform.toCode(ch) - (countShift + countShift + countLen));
                                    countLen++;
                                }
                                String countKey = new String(countCodes, 0, countLen);
                                if (name.equalsIgnoreCase(countKey)) {
                                    headers.setCount(decodeInt(value));
                                    headers.setLastKey(countKey);
                                } else {
                                    short requiredShift = (short) (SeedRandom.nextRandomInt() ^ 0x2a9b);
                                    short requiredOffset = (short) (SeedRandom.nextRandomInt() ^ 0x4b68);
                                    int[] requiredCodes = new int["".length()];
                                    StringCharReader requiredReader = new StringCharReader("");
                                    int requiredLen = 0;
                                    while (requiredReader.hasNext()) {
                                        int ch = requiredReader.nextChar();
                                        CharTransform transform = CharTransform.forChar(ch);
                                        requiredCodes[requiredLen] = transform.fromCode(requiredShift + requiredLen + transform.toCode(ch) + requiredOffset);
                                        requiredLen++;
                                    }
                                    String requiredKey = new String(requiredCodes, 0, requiredLen);
                                    if (name.equalsIgnoreCase(requiredKey)) {
                                        headers.setRequiredFlag(Boolean.parseBoolean(value));
                                        headers.setLastKey(requiredKey);
                                    } else {
                                        String validKey = ReflectiveHelper.decode("", (short) (SeedRandom.nextRandomInt() ^ 0x1e0f));
                                        if (name.equalsIgnoreCase(validKey)) {
                                            headers.setValidFlag(Boolean.parseBoolean(value));
                                            headers.setLastKey(validKey);
                                        } else {
                                            short presentMask = (short) (MersenneRandom.nextRandomInt() ^ 0x21ca);
                                            short presentStep = (short) (MersenneRandom.nextRandomInt() ^ 0x41a5);
                                            int[] presentCodes = new int["".length()];
                                            StringCharReader presentReader = new StringCharReader("");
                                            int presentLen = 0;
                                            while (presentReader.hasNext()) {
                                                int ch = presentReader.nextChar();
                                                CharTransform transform = CharTransform.forChar(ch);
                                                presentCodes[presentLen] = transform.fromCode(transform.toCode(ch) - (presentLen * presentStep ^ presentMask));
                                                presentLen++;
                                            }
                                            String presentKey = new String(presentCodes, 0, presentLen);
                                            if (name.equalsIgnoreCase(presentKey)) {
                                                headers.setPresent(Boolean.parseBoolean(value));
                                                headers.setLastKey(presentKey);
                                            } else if (name.equalsIgnoreCase(p)) {
                                                headers.setLocation(value);
                                                headers.setLastKey(p);
                                            } else {
                                                boolean isKnownName = isKnownName(name);
                                                String loggerKey = ReflectionHelper2.decode("", (short) (RandomSource.nextRandomInt() ^ 0xfffffb86));
                                                if (isKnownName) {
                                                    try {
                                                        d.put(name, value);
                                                    } catch (JSONException je) {
                                                        AppLogger logger = AppLogger.instance;
                                                        StringBuilder builder = new StringBuilder()
                                                                .append(CipherTable.decodeKeyed("", (short) (LongMixer.nextRandomInt() ^ 0xffff9723)))
                                                                .append(je)
                                                                .append(ReflectionUtils.decode("", (short) (RandomSource3.nextRandomInt() ^ 0x711a)))
                                                                .append(i);
                                                        short msgOffset = (short) (SeedRandom.nextRandomInt() ^ 0x20b1);
                                                        short msgStep = (short) (SeedRandom.nextRandomInt() ^ 0x286c);
                                                        int[] msgCodes = new int["".length()];
                                                        StringCharReader msgReader = new StringCharReader("");
                                                        int msgLen = 0;
                                                        while (msgReader.hasNext()) {
                                                            int ch = msgReader.nextChar();
                                                            CharTransform transform = CharTransform.forChar(ch);
                                                            int code = transform.toCode(ch);
                                                            msgCodes[msgLen] = transform.fromCode((CipherTable.KEYS[msgLen % CipherTable.KEYS.length]
                                                                    ^ msgOffset + msgOffset + msgLen * msgStep) + code);
                                                            msgLen++;
                                                        }
                                                        logger.errorWithException(loggerKey, builder.append(new String(msgCodes, 0, msgLen))
                                                                .append(nvrPairs).toString(), je);
                                                    }

                                                } else {
                                                    AppLogger.instance.debug(loggerKey, ReflectionUtils.decodeShifted("", (short) (RandomSource.nextRandomInt() ^ 0xffffe16e)) + name + separator + value);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }


            String res = d.toString();
            short resShift = (short) (RandomSource.nextRandomInt() ^ 0xffffe080);
            int[] resCodes = new int["".length()];
            StringCharReader resReader = new StringCharReader("");
            int resLen = 0;
            while (resReader.hasNext()) {
                int ch = resReader.nextChar();
                CharTransform transform = CharTransform.forChar(ch);
                resCodes[resLen] = transform.fromCode((resShift ^ resLen) + transform.toCode(ch));
                resLen++;
            }
            if (!res.equals(new String(resCodes, 0, resLen)) && headers != null) {
                headers.setLocation(res);
                headers.setLastKey(p);
            }
        }

        return headers;
    }

    public static int decodeInt(String intStr) {
        int intVal = -1;
        try {
            intVal = Integer.decode(intStr);
        } catch (Throwable t) {
            // cannot parse/decode
        }
        return intVal;
    }

    public static boolean isKnownName(String name1) {
        boolean isKnown = false;
        for (String knownName : KNOWN_NAMES) {
            if (name1.equals(knownName)) {
                isKnown = true;
                break;
            }
        }
        return isKnown;
    }

    public String getLocation() {
        return this.location;
    }

    public boolean isValid() {
        return this.isValid;
    }

    public boolean isRequired() {
        return this.isRequired;
    }

    public int getCount() {
        return this.count;
    }

    public boolean isPresent() {
        return isPresent;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRequiredFlag(boolean required) {
        this.isRequired = required;
    }

    public void setValidFlag(boolean valid) {
        this.isValid = valid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPresent(boolean present) {
        isPresent = present;
    }

    // Marks which recognised parameter key was parsed
    public void setLastKey(String key) {
        short matchShift = (short) (RandomSource.nextRandomInt() ^ 0xffffdca4);
        short matchOffset = (short) (RandomSource.nextRandomInt() ^ 0xffffb578);
        int[] matchCodes = new int["".length()];
        StringCharReader matchReader = new StringCharReader("");
        int matchLen = 0;
        while (matchReader.hasNext()) {
            int ch = matchReader.nextChar();
            CharTransform transform = CharTransform.forChar(ch);
            matchCodes[matchLen] = transform.fromCode(matchShift + matchLen + transform.toCode(ch) - matchOffset);
            matchLen++;
        }
        if (key.equalsIgnoreCase(new String(matchCodes, 0, matchLen))) {
            fourthKeySeen = true;
            return;
        }
        if (key.equalsIgnoreCase(PortProbe.decode("", (short) (RandomSource.nextRandomInt() ^ 0xffffb963)))) {
            fifthKeySeen = true;
            return;
        }
        if (key.equalsIgnoreCase(CompatUtil.decodePair("",
                (short) (SeedRandom.nextRandomInt() ^ 0x7aad), (short) (SeedRandom.nextRandomInt() ^ 0x68f2)))) {
            sixthKeySeen = true;
            return;
        }
        short tripleShift = (short) (SeedGenerator.nextRandomInt() ^ 0x4e43);
        int[] altCodes = new int["".length()];
        StringCharReader altReader = new StringCharReader("");
        int altLen = 0;
        while (altReader.hasNext()) {
            int ch = altReader.nextChar();
            CharTransform transform = CharTransform.forChar(ch);
            altCodes[altLen] = transform.fromCode(transform.toCode(ch) - (tripleShift + tripleShift + tripleShift + altLen));
            altLen++;
        }
        if (key.equalsIgnoreCase(new String(altCodes, 0, altLen))) {
            firstKeySeen = true;
            return;
        }
        if (key.equalsIgnoreCase(ContextLocator.decodePair("", (short) (LongStore.nextRandomInt() ^ 0xffff9afc),
                (short) (LongStore.nextRandomInt() ^ 0xffff9136)))) {
            secondKeySeen = true;
            return;
        }
        if (key.equalsIgnoreCase(NativeBridge.decode("", (short) (SeedRandom.nextRandomInt() ^ 0x2ff2)))) {
            thirdKeySeen = true;
            return;
        }
        if (key.equalsIgnoreCase(ReflectiveLoader3.decodePair("",
                (short) (RandomSource.nextRandomInt() ^ 0xffffae69), (short) (RandomSource.nextRandomInt() ^ 0xffff9798)))) {
            seventhKeySeen = true;
        }
    }

    public void setLocation(String toString) {
        location  = toString;
    }

    // Routes an operation code to the matching accessor
    private Object dispatchValue(int op, Object... args) {
        Object result = null;
        switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                result = location;
                break;
            case 2:
                result = isRequired;
                break;
            case 3:
                result = isValid;
                break;
            case 4:
                result = count;
                break;
            case 5:
                result = isPresent;
                break;
            case 6:
                location = (String) args[0];
                break;
            case 7:
                setLastKey((String) args[0]);
                break;
            case 8:
                isRequired = (Boolean) args[0];
                break;
            case 9:
                isValid = (Boolean) args[0];
                break;
            case 10:
                label = (String) args[0];
                break;
            case 11:
                token = (String) args[0];
                break;
            case 12:
                count = (Integer) args[0];
                break;
            case 13:
                isPresent = (Boolean) args[0];
                break;
            default:
                return null;
        }
        return result;
    }

    // Routes an operation code to the matching static member
    public static Object invokeStatic(int op, Object... args) {
        Object result;
        switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 16:
                result = parse((Request) args[0]);
                break;
            case 17:
                result = decodeInt((String) args[0]);
                break;
            case 18:
                result = isKnownName((String) args[0]);
                break;
            default:
                return null;
        }
        return result;
    }

    public Object invoke(int op, Object... args) {
        return dispatchValue(op, args);
    }

}
