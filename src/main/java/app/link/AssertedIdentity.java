/*
 * Collects a caller's asserted identity from a SIP request. A static routine walks the request's
 * headers as PAssertedIdentity objects and routes each address into a tel branch or a SIP branch
 * by URI scheme. It fills one fresh instance with display name, user and number, and logs when a
 * later header carries a different number. Instances hold a primary and a fallback value for both
 * URI and number, plus a display name; the readers prefer the primary value and fall back when it
 * is null or empty. Each accessor and setter passes a fixed action code to dispatch, which selects
 * its case by that code modulo a divisor mixed with MersenneRandom.nextRandomInt().
 */
package app.link;

import app.log3.AppLogger;

import app.sip.SipUri;
import app.sip.TelUri;

import com.talmelix.javax.sip.address.Address;
import com.talmelix.javax.sip.address.URI;
import com.talmelix.javax.sip.message.Request;

import gov.nist.com.cequint.javax.sip.address.TelURLImpl;
import gov.nist.com.cequint.javax.sip.header.ims.PAssertedIdentity;

import java.util.ListIterator;

import app.util3.ActionProvider;
import app.util3.Strings;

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
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.RuntimeHelper;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.RandomSource3;

public class AssertedIdentity {
    /**
     * Primary URI, written by case 8 of dispatch after ActionProvider.normalize and read first by
     * case 2.
     */
    public String primaryUri;
    public String primaryNumber;
    /**
     * Fallback URI, taken by case 6 from the first segment of a split header and read by case 2
     * only when primaryUri is null or empty.
     */
    public String fallbackUri;
    /**
     * Fallback number, stored unquoted by case 5 and used by case 1 only when primaryNumber is
     * null or empty.
     */
    public String fallbackNumber;
    public String displayName = null;

    /**
     * Holds two static routines that both read p[0]. Case 12 pulls a value out of a key/value
     * string and case 11 builds an instance from a Request. Any other remainder returns null, and
     * the remainder for a given code depends on the value MersenneRandom yields at run time.
     */
    public static Object dispatchStatic(int action, Object... p) {
        switch (action % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 12: {
                String header = (String) p[0];
                // A null header gives null before any splitting.
                if (header == null) {
                    return null;
                }
                // Builds the outer separator one code point at a time by moving each point down by
                // three times sepKey plus its index. For example, with sepKey 1 the third point
                // drops by 1+1+1+2 = 5.
                short sepKey = (short) (SeedTable.nextRandomInt() ^ 0x738c);
                int[] sepCodes = new int["".length()];
                StringCharReader sepReader = new StringCharReader("");
                int sepLength = 0;
                while (sepReader.hasNext()) {
                    int ch = sepReader.next();
                    CharTransform transform = CharTransform.forChar(ch);
                    sepCodes[sepLength] = transform.fromCode(
                            transform.toCode(ch) - (sepKey + sepKey + sepKey + sepLength));
                    sepLength++;
                }
                String sep = new String(sepCodes, 0, sepLength);
                // String.split reads sep as a regular expression, so its characters are matched as
                // a pattern.
                String[] parts = header.split(sep);

                // Only the first part whose key matches and whose trimmed value is non-empty is
                // returned, and later parts are not looked at.
                for (String part : parts) {
                    short pairKey = (short) (MersenneRandom.nextRandomInt() ^ 0x6fd5);
                    short pairStep = (short) (MersenneRandom.nextRandomInt() ^ 0x5bac);
                    int[] pairCodes = new int["".length()];
                    StringCharReader pairReader = new StringCharReader("");
                    int pairLength = 0;
                    while (pairReader.hasNext()) {
                        int ch = pairReader.next();
                        CharTransform transform = CharTransform.forChar(ch);
                        pairCodes[pairLength] = transform.fromCode(
                                (pairLength * pairStep ^ pairKey) + transform.toCode(ch));
                        pairLength++;
                    }
                    String[] kv = part.split(new String(pairCodes, 0, pairLength));
                    // A part counts only when it splits into exactly two pieces. The key is
                    // compared case-sensitively against the untrimmed kv[0].
                    if (kv.length == 2 && NativeBridge
                            .decodeLiteral("", (short) (LongMixer.nextRandomInt() ^ 0xfffffaee))
                            .equals(kv[0])) {
                        String uri = kv[1].trim();
                        if (!uri.isEmpty()) {
                            return uri;
                        }
                    }
                }
                // Reached when no part matches, including when every matching value is blank after
                // trimming.
                return null;
            }

            case 11: {
                // Builds an identity from every header returned under the name below. It returns
                // null only when getHeaders gives null; otherwise it returns an instance, which
                // may have no field set.
                Request request = (Request) p[0];

                ListIterator iter = request
                        .getHeaders(ReflectiveHelper
                                .decodeField("", (short) (LongMixer.nextRandomInt() ^ 0xffffc691)));
                if (iter == null) {
                    return null;
                }
                AssertedIdentity aid = new AssertedIdentity();
                while (iter.hasNext()) {
                    // An element that is not a PAssertedIdentity throws ClassCastException here.
                    PAssertedIdentity pAssertedIdentity = (PAssertedIdentity) iter
                            .next();
                    Address address = pAssertedIdentity
                            .getAddress();

                    URI addressURI = address.getURI();

                    String scheme = addressURI.getScheme();

                    boolean sipUri;
                    boolean telUri;

                    // Rebuilds the tel scheme name by subtracting (index * telStep) ^ telKey from
                    // each code point. Multiplication binds tighter than XOR, so the product is
                    // formed first. The scheme is then compared ignoring case.
                    short telKey = (short) (LongMixer.nextRandomInt() ^ 0xffffbe2b);
                    short telStep = (short) (LongMixer.nextRandomInt() ^ 0xffff8165);
                    int[] telCodes = new int["".length()];
                    StringCharReader telReader = new StringCharReader("");
                    int telLength = 0;
                    while (telReader.hasNext()) {
                        int ch = telReader.next();
                        CharTransform transform = CharTransform.forChar(ch);
                        telCodes[telLength] = transform.fromCode(
                                transform.toCode(ch) - (telLength * telStep ^ telKey));
                        telLength++;
                    }
                    telUri = new String(telCodes, 0, telLength)
                            .equalsIgnoreCase(scheme);
                    // Both values are rebuilt per header and shared by the two branches. paramName
                    // names the URI parameter that may become the number, and failMessage is the
                    // first argument of every log call below.
                    String paramName = ReflectionHelper2
                            .readStaticField("", (short) (SeedRandom.nextRandomInt() ^ 0x309b));

                    String failMessage = CipherTable
                            .decodeXor("", (short) (MersenneRandom.nextRandomInt() ^ 0x3ae));

                    // The tel branch casts the same URI to both TelUri and TelURLImpl, so both
                    // casts must succeed.
                    if (telUri) {
                        String displayName = address.getDisplayName();
                        aid.setTelDisplayName(
                                (displayName == null) ? null
                                        : displayName.trim());
                        TelUri telUriXxx = (TelUri) addressURI;
                        aid.setTelNumber(telUriXxx.getPhoneNumber());
                        TelURLImpl telUrlImpl = (TelURLImpl) addressURI;
                        String param = telUrlImpl
                                .getParameter(paramName);
                        // The first header that supplies a number keeps it, and a later, different
                        // value is only logged as a notice. Here a null param after a number is
                        // set counts as different, because equals(null) is false.
                        if (aid.getNumber() == null) {
                            aid.setNumber(param);
                        } else if (!aid.getNumber()
                                .equals(param)) {

                            // Each notice code point is raised by KEYS[index % KEYS.length] ^ (2 *
                            // noticeKey + index), since addition binds tighter than XOR. For
                            // example, index 3 with a two-entry table uses KEYS[1].
                            short noticeKey = (short) (RandomSource.nextRandomInt() ^ 0xffffaaa4);
                            int[] noticeCodes = new int["".length()];
                            StringCharReader noticeReader = new StringCharReader("");
                            int noticeLength = 0;
                            while (noticeReader.hasNext()) {
                                int ch = noticeReader.next();
                                CharTransform transform = CharTransform.forChar(ch);
                                int code = transform.toCode(ch);
                                noticeCodes[noticeLength] = transform.fromCode(
                                        (CipherTable.KEYS[noticeLength % CipherTable.KEYS.length]
                                                ^ noticeKey + noticeKey + noticeLength) + code);
                                noticeLength++;
                            }
                            AppLogger.instance.logNotice(
                                    failMessage,
                                    new String(noticeCodes, 0, noticeLength)
                                            + param
                                            + PortProbe
                                            .decodeWithKey(
                                                    "",
                                                    (short) (SeedGenerator.nextRandomInt() ^ 0x4e55),
                                                    (short) (SeedGenerator.nextRandomInt() ^ 0x5899)));

                        }
                    } else {
                        // Outside the tel scheme, an address is kept only if its scheme matches
                        // one of two names ignoring case. Any other scheme skips the header
                        // through continue and leaves aid untouched.
                        sipUri = ReflectionUtils
                                .xorString("", (short) (MersenneRandom.nextRandomInt() ^ 0x4294))
                                .equalsIgnoreCase(scheme);
                        if (!sipUri) {
                            // second accepted scheme for the SIP branch
                            short altKey = (short) (SeedGenerator.nextRandomInt() ^ 0x7c0);
                            int[] altCodes = new int["".length()];
                            StringCharReader altReader = new StringCharReader("");
                            int altLength = 0;
                            while (altReader.hasNext()) {
                                int ch = altReader.next();
                                CharTransform transform = CharTransform.forChar(ch);
                                // Each alternate-name code point is raised by altKey ^ index.
                                altCodes[altLength] = transform.fromCode(
                                        (altKey ^ altLength) + transform.toCode(ch));
                                altLength++;
                            }
                            if (!new String(altCodes, 0, altLength).equalsIgnoreCase(scheme)) {
                                continue;
                            }
                        }

                        String displayName = address.getDisplayName();
                        aid.setSipDisplayName(
                                (displayName == null) ? null
                                        : displayName.trim());
                        // Both accepted schemes must give a SipUri object, or this cast throws.
                        SipUri sipUriXxx = (SipUri) addressURI;
                        String param = sipUriXxx
                                .getParameter(paramName);

                        // The trimmed user is stored, but the untrimmed value is what goes to
                        // extractUser.
                        String extracted = sipUriXxx.getUser();
                        aid.setSipUser((extracted == null)
                                ? null : extracted.trim());

                        // When the URI has no such parameter, the number is drawn from the user
                        // part and logged at debug level. param may still be null afterwards.
                        if (param == null) {
                            param = AssertedIdentity
                                    .extractUser(extracted);
                            short userKey = (short) (SeedRandom.nextRandomInt() ^ 0x2b0d);
                            short userOffset = (short) (SeedRandom.nextRandomInt() ^ 0x130c);
                            int[] userCodes = new int["".length()];
                            StringCharReader userReader = new StringCharReader("");
                            int userLength = 0;
                            while (userReader.hasNext()) {
                                int ch = userReader.next();
                                CharTransform transform = CharTransform.forChar(ch);
                                userCodes[userLength] = transform.fromCode(
                                        userKey + userLength + transform.toCode(ch) - userOffset);
                                userLength++;
                            }
                            AppLogger.instance.debug(
                                    failMessage,
                                    new String(userCodes, 0, userLength)
                                            + param);
                        }
                        // When no number is stored yet, param goes to setNumber even if it is
                        // null. Once a number exists, only a non-null, different param is logged,
                        // unlike the tel branch.
                        if (aid.getNumber() == null) {
                            aid.setNumber(param);
                        } else if (param != null &&
                                !aid.getNumber().equals(param)) {

                            AppLogger.instance.debug(failMessage,

                                    PortProbe
                                            .decodeString("", (short) (RandomSource3.nextRandomInt() ^ 0x1432))
                                            + param
                                            + CompatUtil
                                            .combineField(
                                                    "",
                                                    (short) (MersenneRandom.nextRandomInt() ^ 0x63b2),
                                                    (short) (MersenneRandom.nextRandomInt() ^ 0x39c7)));

                        }
                    }
                }

                // Returned even when no header matched, so the result is non-null whenever the
                // header iterator exists.
                return aid;
            }
        }
        return null;
    }

    /**
     * Returns the trimmed value of the matching key/value pair in the given string, or null.
     */
    public static String extractUser(String user) {
        // Forwards user as p[0] to dispatchStatic under a fixed code.
        return (String) dispatchStatic(76962, user);
    }

    /**
     * Each case reads or writes this instance's fields. Setter cases break and fall through to
     * return null, and getter cases return a field or a Boolean.
     */
    private Object dispatch(int action, Object... p) {
        switch (action % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                // Returns primaryNumber if it is non-empty, else a non-empty fallbackNumber, else
                // null. For example, primary "" with fallback "123" yields "123".
                if (primaryNumber != null
                        && !primaryNumber.isEmpty()) {
                    return primaryNumber;
                } else if (fallbackNumber != null
                        && !fallbackNumber.isEmpty()) {
                    return fallbackNumber;
                }
                return null;
            }
            case 4: {

                // equals is called on the rebuilt constant with displayName as its argument, so a
                // null displayName gives false instead of throwing.
                return ReflectiveLoader3
                        .decodeXorPair("",
                                (short) (RandomSource3.nextRandomInt() ^ 0x64eb),
                                (short) (RandomSource3.nextRandomInt() ^ 0x5afc))
                        .equals(displayName);
            }
            case 6: {
                String header = (String) p[0];
                // Null or empty input clears fallbackUri.
                if (header == null || header.isEmpty()) {
                    fallbackUri = null;
                } else {
                    String sep = ContextResolver
                            .decodeSplit("",
                                    (short) (SeedTable.nextRandomInt() ^ 0x1a4),
                                    (short) (SeedTable.nextRandomInt() ^ 0x212c));
                    String[] parts = header.split(sep);

                    // Input made only of separators splits to an empty array, and that case also
                    // clears fallbackUri. Otherwise only the first segment is kept, and both the
                    // raw and the normalized text are logged.
                    if (parts.length > 0) {
                        fallbackUri = ActionProvider
                                .normalize(parts[0]);
                        short prefixKey = (short) (SeedGenerator.nextRandomInt() ^ 0x5251);
                        int[] prefixCodes = new int["".length()];
                        StringCharReader prefixReader = new StringCharReader("");
                        int prefixLength = 0;
                        while (prefixReader.hasNext()) {
                            int ch = prefixReader.next();
                            CharTransform transform = CharTransform.forChar(ch);
                            prefixCodes[prefixLength] = transform.fromCode(
                                    transform.toCode(ch) - (prefixKey + prefixKey + prefixLength));
                            prefixLength++;
                        }
                        AppLogger.instance.debug(ReflectiveHelper
                                .decodeField("", (short) (RandomSource3.nextRandomInt() ^ 0x2d34)),
                                new String(prefixCodes, 0, prefixLength)
                                        + parts[0]
                                        + RuntimeHelper
                                        .decodeSeparator(
                                                "",
                                                (short) (RandomSource3.nextRandomInt() ^ 0x4bf8),
                                                (short) (RandomSource3.nextRandomInt() ^ 0xd6d)) +
                                        fallbackUri);

                    } else {
                        fallbackUri = null;
                    }
                }
                break;
            }
            case 8: {
                String ident = (String) p[0];
                if (ident == null || ident.isEmpty()) {
                    primaryUri = null;
                } else {
                    // The raw ident and the normalized result are both written to the debug log.
                    primaryUri = ActionProvider.normalize(ident);
                    short sepKey = (short) (MersenneRandom.nextRandomInt() ^ 0x5784);
                    int[] sepCodes = new int["".length()];
                    StringCharReader sepReader = new StringCharReader("");
                    int sepLength = 0;
                    while (sepReader.hasNext()) {
                        int ch = sepReader.next();
                        CharTransform transform = CharTransform.forChar(ch);
                        sepCodes[sepLength] = transform.fromCode(
                                transform.toCode(ch) - (sepKey ^ sepLength));
                        sepLength++;
                    }
                    AppLogger.instance.debug(CipherTable
                            .decodeXor("", (short) (RandomSource3.nextRandomInt() ^ 0x1fa4)),

                            ReflectionUtil2.decodeString(
                                    "",
                                    (short) (SeedGenerator.nextRandomInt() ^ 0x4392),
                                    (short) (SeedGenerator.nextRandomInt() ^ 0x2b0c)) + ident +
                                    new String(sepCodes, 0, sepLength) +
                                    primaryUri);

                }
                break;
            }
            case 9: {
                // Stores the value as given, without trimming; null is allowed.
                displayName = (String) p[0];
                break;
            }
            case 5: {
                String nr = (String) p[0];
                if (nr == null || nr.isEmpty()) {
                    fallbackNumber = null;
                } else {
                    // Strings.unquote runs only on non-empty input, while null and empty both
                    // clear the slot. Case 7 does the same for primaryNumber.
                    fallbackNumber = Strings.unquote(nr);
                }
                break;
            }
            case 7: {
                String nr = (String) p[0];
                if (nr == null || nr.isEmpty()) {
                    primaryNumber = null;
                } else {
                    primaryNumber = Strings.unquote(nr);
                }
                break;
            }
            case 2: {
                // Same order as case 1: a non-empty primaryUri first, then a non-empty
                // fallbackUri, then null.
                if (primaryUri != null
                        && !primaryUri.isEmpty()) {
                    return primaryUri;
                } else if (fallbackUri != null
                        && !fallbackUri.isEmpty()) {
                    return fallbackUri;
                }
                return null;
            }
            case 3: {
                // Returns the stored name without the check that case 4 makes.
                return displayName;
            }
        }
        return null;
    }

    /**
     * get asserted identity from SIP message.
     *
     * @param request Request message from which to get asserted identity
     * @return asserted identity
     */
    public static AssertedIdentity fromRequest(
            Request request) {
        // Passes request as p[0] to dispatchStatic and casts the result, so a case returning
        // another type would throw ClassCastException.
        return (AssertedIdentity) dispatchStatic(112871,
                request);
    }

    /**
     * Casts whatever the chosen dispatch case returns to String.
     */
    public String getUri() {
        return (String) dispatch(292411);
    }

    public String getDisplayName() {
        return (String) dispatch(174422);
    }

    public String getNumber() {
        return (String) dispatch(153903);
    }

    /**
     * Compares the stored display name with a fixed value.
     */
    public boolean isValid() {
        // Unboxes the result, so a case that returns null, as the setter cases do, throws
        // NullPointerException here.
        return (Boolean) dispatch(302674);
    }

    /**
     * set SIP display name.
     *
     * @param displayName display name
     */
    public void setSipDisplayName(String displayName) {
        dispatch(138515, displayName);
    }

    /**
     * set SIP user portion.
     *
     * @param user user portion of URI
     */
    public void setSipUser(String user) {
        dispatch(225726, user);
    }

    /**
     * set Tel display name.
     *
     * @param displayName display name
     */
    public void setTelDisplayName(String displayName) {
        dispatch(420667, displayName);
    }

    /**
     * set TEL number.
     *
     * @param phoneNumber phone number
     */
    public void setTelNumber(String phoneNumber) {
        dispatch(210338, phoneNumber);
    }

    /**
     * set number.
     *
     * @param number number
     */
    public void setNumber(String number) {
        dispatch(343719, number);
    }

    /**
     * Passes args on as the varargs array itself, so p[0] in dispatch is args[0].
     */
    public Object invoke(int actionId, Object... args) {
        return dispatch(actionId, args);
    }

}
