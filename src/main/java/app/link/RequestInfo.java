/*
 * Turns raw SIP request text into a JAIN SIP Request and pulls identity, credential, contact and
 * routing values out of it for the getters. The constructor parses leniently and stops early for
 * unaccepted methods. Otherwise it adds extra headers and then runs the extraction helpers in a
 * fixed order, so later helpers see what earlier ones stored. Most getters check for an override
 * first: in the JsonCache held in digest, then in the LinkHolder in fallback. Only then do they
 * use the value parsed from the request, so one object can serve both parsed and overridden data.
 */
package app.link;

import app.log3.AppLogger;

import com.talmelix.javax.sip.PeerUnavailableException;
import com.talmelix.javax.sip.SipFactory;
import com.talmelix.javax.sip.header.Header;
import com.talmelix.javax.sip.message.Request;

import gov.nist.com.cequint.javax.sip.message.MessageFactoryImpl;

import java.text.ParseException;

import app.util3.ActionProvider;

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
 * Public mutable holder; every field below is filled only by the constructor and its private
 * helpers, and stays null when parsing fails or the method is rejected.
 */
public class RequestInfo {
    public Request request;
    /**
     * Assigned only after a request is parsed and passes the method check; most getters call it
     * directly, so they need a fully built instance.
     */
    public JsonCache digest = null;
    public AssertedIdentity challenge;

    public String username;
    public String opaque;
    public String host;
    public String nonce;
    public HeaderParseResult contactInfo;
    public String realm;

    public String displayName;
    /**
     * Created empty here; getRealm, getNonce and getUsername read it only when hasValues returns
     * true.
     */
    public LinkHolder fallback = new LinkHolder();
    public SipRequestHeaders routing;

    /**
     * All parse failures are logged rather than thrown, except the declared ParseException;
     * callers must check whether request is null to learn whether parsing succeeded.
     */
    public RequestInfo(String request) throws ParseException {
        AppLogger logger = AppLogger.INSTANCE;
        // The log message gives the input's length, or a fixed text when the input is null, so the
        // raw request body never goes into this log line.
        String message = new StringBuilder().append(ReflectionUtils.decodeString("", (short) (RandomSource.getSeedInt() ^ 0xffffebe3))).append(request == null ? (Object) PortProbe.decodeWithKey("", (short) (SeedTable.seedHash() ^ 0x4329), (short) (SeedTable.seedHash() ^ 0x5f18)) : (Object) Integer.valueOf(request.length())).toString();
        String tag = ReflectionUtils.xorString("", (short) (LongMixer.getIntValue() ^ 0xffffc124));
        logger.debug(tag, message);
        MessageFactoryImpl factory = null;

        try {
            SipFactory sipFactory = SipFactory.getInstance();
            // decode the path name
            short key = (short) (SeedRandom.nextInt2() ^ 0x6cc7);
            // Each character from the reader is mapped by CharTransform to an index, shifted by
            // key XOR its position, and mapped back; the array has the source string's length
            // because the mapping is one character to one code.
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int index = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[index] = transform.fromIndex((key ^ index) + transform.toIndex(ch));
                index++;
            }
            sipFactory.setPathName(new String(codes, 0, index));
            factory = (MessageFactoryImpl) sipFactory.createMessageFactory();
            // Non-strict mode lets the factory accept requests that break the grammar in minor
            // ways instead of rejecting them outright.
            factory.setStrict(false);
        } catch (PeerUnavailableException ex) {
            short first = (short) (MersenneRandom.nextRandomInt() ^ 0x1c01);
            short second = (short) (MersenneRandom.nextRandomInt() ^ 0x6368);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int index = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                // Same per-character mapping as above, but the shift is first + position − second.
                codes[index] = transform.fromIndex(first + index + transform.toIndex(ch) - second);
                index++;
            }
            AppLogger.INSTANCE.errorWithException(tag, new String(codes, 0, index), ex);
        }

        if (factory != null) {
            try {
                this.request = factory.createRequest(request);
            } catch (Throwable ex) {
                AppLogger errorLogger = AppLogger.INSTANCE;
                errorLogger.debug(tag, PortProbe.decodeString("", (short) (RandomSource3.secureInt() ^ 0x3e27)) + ex);
                errorLogger.errorWithThrowable(tag, CompatUtil.decodeString("", (short) (SeedRandom.nextInt2() ^ 0x3a7a), (short) (SeedRandom.nextInt2() ^ 0x1fbe)) + ex, ex);
            }

            Request current = this.request;
            if (current != null) {
                // other request methods are not parsed
                if (!current.getMethod().equals(CipherTable.decodeOffset("", (short) (SeedRandom.nextInt2() ^ 0x3b6a)))) {
                    // Reached only when the first accepted method did not match; a second accepted
                    // method name is built below, and any other method returns with only request
                    // set.
                    String method = this.request.getMethod();
                    short key = (short) (SeedGenerator.nextInt() ^ 0xdbb);
                    short step = (short) (SeedGenerator.nextInt() ^ 0x2de2);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.forChar(ch);
                        // Shift here is (position × step) XOR key, so each character gets a
                        // different offset.
                        codes[index] = transform.fromIndex((index * step ^ key) + transform.toIndex(ch));
                        index++;
                    }
                    if (!method.equals(new String(codes, 0, index))) {
                        return;
                    }
                }

                // Must run before AssertedIdentity.fromRequest and the other parsers, because it
                // adds headers to this.request that those parsers then read.
                this.addAuthHeaders();
                this.challenge = AssertedIdentity.fromRequest(this.request);
                this.digest = new JsonCache(this.challenge.getDisplayName());
                this.routing = SipRequestHeaders.parse(this.request);
                // loadAuthInfo runs before parseCredentials so that values from AuthInfo win:
                // parseCredentials does nothing once username is set.
                this.loadAuthInfo();
                this.parseCredentials();
                this.loadContactInfo();
                this.parseDisplayName();
            }
        }

    }

    /**
     * Copies up to two headers chosen by ErrorHandler into the request; each is added only when
     * its getter returns non-null, and nothing is added unless hasIdentity is true.
     */
    private void addAuthHeaders() {
        ErrorHandler errorHandler = new ErrorHandler(this.request);
        if (errorHandler.hasIdentity()) {
            AppLogger logger = AppLogger.INSTANCE;
            String message = ReflectionUtil2.decodeString("", (short) (LongMixer.getIntValue() ^ 0xffffb951), (short) (LongMixer.getIntValue() ^ 0xffffa566));
            short key = (short) (LongMixer.getIntValue() ^ 0xffff818c);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int index = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                codes[index] = transform.fromIndex(transform.toIndex(ch) - (key ^ index));
                index++;
            }
            String tag = new String(codes, 0, index);
            logger.debug(tag, message);
            Header header;
            if ((header = errorHandler.getAssertedIdentity()) != null) {
                logger.debug(tag, header.toString());
                // The header is appended to the live request object, so later parsing in the
                // constructor and any caller of request see it.
                this.request.addHeader(header);
            }

            if ((header = errorHandler.getCallInfo()) != null) {
                logger.debug(tag, header.toString());
                this.request.addHeader(header);
            }
        }

    }

    /**
     * Fallback credential parsing, used only when the request yields a HeaderValue and
     * loadAuthInfo left username null.
     */
    private void parseCredentials() {
        HeaderValue credentials = HeaderValue.fromRequest(this.request);
        if (credentials != null && this.username == null) {
            String value = credentials.getValue();
            AppLogger logger = AppLogger.INSTANCE;
            String message = CipherTable.decodeXor("", (short) (SeedTable.seedHash() ^ 0x64ae)) + value;
            short key = (short) (MersenneRandom.nextRandomInt() ^ 0x1aa3);
            int[] tagCodes = new int["".length()];
            StringCharReader tagReader = new StringCharReader("");
            int tagIndex = 0;
            while (tagReader.hasNext()) {
                int ch = tagReader.next();
                CharTransform transform = CharTransform.forChar(ch);
                int offset = transform.toIndex(ch);
                // Java precedence makes this TABLE[i % len] ^ (key + key + i); the table index
                // wraps so any string length stays in bounds.
                tagCodes[tagIndex] = transform.fromIndex((CipherTable.TABLE[tagIndex % CipherTable.TABLE.length] ^ key + key + tagIndex) + offset);
                tagIndex++;
            }
            String tag = new String(tagCodes, 0, tagIndex);
            logger.warn(tag, message);
            // A present header with a null value clears username, realm and nonce, including any
            // partial values loadAuthInfo may have set.
            if (value == null) {
                this.username = null;
                this.realm = null;
                this.nonce = null;
                return;
            }

            String decoded = UrlParser.decode(value);
            // The decoded form is logged only when URL-decoding changed the text, so plain values
            // produce a single warning line.
            if (!value.equals(decoded)) {
                StringBuilder builder = new StringBuilder();
                short base = (short) (LongMixer.getIntValue() ^ 0xffffb4e7);
                short step = (short) (LongMixer.getIntValue() ^ 0xffffee41);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.forChar(ch);
                    int offset = transform.toIndex(ch);
                    codes[index] = transform.fromIndex((CipherTable.TABLE[index % CipherTable.TABLE.length] ^ base + base + index * step) + offset);
                    index++;
                }
                logger.warn(tag, builder.append(new String(codes, 0, index)).append(decoded).toString());
            }

            UrlParser parser = new UrlParser(decoded);
            // UrlParser results map as stored: getUrl to username, getKey to realm, getKind to
            // nonce.
            this.username = parser.getUrl();
            this.realm = parser.getKey();
            this.nonce = parser.getKind();
        }

    }

    /**
     * opaque is reset first so it is null whenever AuthInfo is not used, even if the identity is
     * missing or invalid.
     */
    private void loadAuthInfo() {
        this.opaque = null;
        if (this.challenge != null && this.challenge.isValid()) {
            AuthInfo authInfo = AuthInfo.fromRequest(this.request);
            // With no AuthInfo, username stays null and parseCredentials gets its chance to fill
            // the fields.
            if (authInfo == null) {
                return;
            }

            this.username = authInfo.getUsername();
            this.realm = authInfo.getRealm();
            this.nonce = authInfo.getNonce();
            this.opaque = authInfo.getOpaque();
        }

    }

    private void loadContactInfo() {
        this.contactInfo = HeaderParseResult.fromRequest(this.request);
    }

    /**
     * Extracts host and displayName from one header's text by two successive splits; any exception
     * along the way, such as a missing header or too few parts, is caught and logged, leaving both
     * fields as they were.
     */
    private void parseDisplayName() {
        try {
            Request current = this.request;
            short nameKey = (short) (RandomSource3.secureInt() ^ 0x5e00);
            int[] nameCodes = new int["".length()];
            StringCharReader nameReader = new StringCharReader("");
            int nameIndex = 0;
            while (nameReader.hasNext()) {
                int ch = nameReader.next();
                CharTransform transform = CharTransform.forChar(ch);
                nameCodes[nameIndex] = transform.fromIndex(transform.toIndex(ch) - (CipherTable.TABLE[nameIndex % CipherTable.TABLE.length] ^ nameKey + nameIndex));
                nameIndex++;
            }
            // toString gives the whole header as text, so the split below works on the serialized
            // form rather than on parsed fields.
            String header = current.getHeader(new String(nameCodes, 0, nameIndex)).toString();

            short separatorBase = (short) (SeedRandom.nextInt2() ^ 0x5d41);
            short separatorStep = (short) (SeedRandom.nextInt2() ^ 0x5bf6);
            int[] separatorCodes = new int["\r".length()];
            StringCharReader separatorReader = new StringCharReader("\r");
            int separatorIndex = 0;
            while (separatorReader.hasNext()) {
                int ch = separatorReader.next();
                CharTransform transform = CharTransform.forChar(ch);
                separatorCodes[separatorIndex] = transform.fromIndex(transform.toIndex(ch)
                        - (CipherTable.TABLE[separatorIndex % CipherTable.TABLE.length] ^ separatorIndex * separatorStep + separatorBase));
                separatorIndex++;
            }
            // String.split treats its argument as a regular expression, so the built separator is
            // matched as a pattern, not a literal.
            String[] parts = header.split(new String(separatorCodes, 0, separatorIndex));
            if (parts.length <= 1) {
                return;
            }
            // Takes the third field; for example, a header splitting into four parts uses
            // parts[2].
            String value = parts[2].trim();

            short tokenFirst = (short) (SeedTable.seedHash() ^ 0x523c);
            short tokenSecond = (short) (SeedTable.seedHash() ^ 0x6632);
            int[] tokenCodes = new int["\t".length()];
            StringCharReader tokenReader = new StringCharReader("\t");
            int tokenIndex = 0;
            while (tokenReader.hasNext()) {
                int ch = tokenReader.next();
                CharTransform transform = CharTransform.forChar(ch);
                tokenCodes[tokenIndex] = transform.fromIndex(transform.toIndex(ch) - (tokenFirst + tokenIndex) + tokenSecond);
                tokenIndex++;
            }
            String[] values = value.split(new String(tokenCodes, 0, tokenIndex));
            // split returns an empty array when value consists only of separator matches, so
            // values[0] would not exist.
            if (values.length <= 0) {
                return;
            }
            // host keeps the normalized first token, and displayName is derived from it below.
            String hostValue = this.host = ActionProvider.normalize(values[0]);

            short removeKey = (short) (SeedGenerator.nextInt() ^ 0x6575);
            int[] removeCodes = new int["".length()];
            StringCharReader removeReader = new StringCharReader("");
            int removeIndex = 0;
            while (removeReader.hasNext()) {
                int ch = removeReader.next();
                CharTransform transform = CharTransform.forChar(ch);
                removeCodes[removeIndex] = transform.fromIndex(transform.toIndex(ch) - (removeKey + removeKey + removeIndex));
                removeIndex++;
            }
            // String.replace removes every literal occurrence, not just the first.
            this.displayName = hostValue.replace(new String(removeCodes, 0, removeIndex), "");
        } catch (Exception ex) {
            AppLogger.INSTANCE.errorWithException(RuntimeHelper.decodeTable("", (short) (SeedRandom.nextInt2() ^ 0x459c), (short) (SeedRandom.nextInt2() ^ 0x6c52)), ReflectiveHelper.decodeString("", (short) (SeedGenerator.nextInt() ^ 0x48bd)), ex);
        }

    }

    /**
     * Returns the override stored in digest under a built key when checkUnset accepts it,
     * otherwise the body of ResponseInfo parsed from the request, or null when none is found.
     */
    public String getAuthUri() {
        JsonCache digest = this.digest;
        short key = (short) (LongMixer.getIntValue() ^ 0xffffc1c1);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.forChar(ch);
            // Shift is key + position, added to each character's index.
            codes[index] = transform.fromIndex(key + index + transform.toIndex(ch));
            index++;
        }
        String uri = digest.getObject(new String(codes, 0, index));
        if (JsonCache.checkUnset(uri)) {
            return uri;
        }

        ResponseInfo resp = ResponseInfo.fromRequest(this.request);
        return resp == null ? null : resp.getBody();
    }

    /**
     * Packs routing state into bits: 8 for isValid, 1 for isRequired, 2 for isPresent; for
     * example, valid and present but not required gives 8 | 2 = 10. Without routing the result is
     * 0, and the largest value, 11, fits in a byte.
     */
    public byte getFlags() {
        int flags = 0;
        if (this.routing != null) {
            flags = (this.routing.isValid() ? 8 : 0) | (this.routing.isRequired() ? 1 : 0);
            if (this.routing.isPresent()) {
                flags |= 2;
            }
        }

        return (byte) flags;
    }

    /**
     * Same override-then-request pattern as getAuthUri, falling back to the value of a
     * CnonceHeader.
     */
    public String getCnonce() {
        String cnonce = this.digest.getObject(ReflectionUtils.decodeWithKeys("", (short) (MersenneRandom.nextRandomInt() ^ 0x4e41), (short) (MersenneRandom.nextRandomInt() ^ 0x112e)));
        if (JsonCache.checkUnset(cnonce)) {
            return cnonce;
        }

        CnonceHeader header = CnonceHeader.fromRequest(this.request);
        return header == null ? null : header.getValue();
    }

    /**
     * Override from digest first, then the asserted identity's URI; null when neither is
     * available.
     */
    public String getIdentityUri() {
        JsonCache digest = this.digest;
        short key = (short) (SeedTable.seedHash() ^ 0x1969);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.forChar(ch);
            codes[index] = transform.fromIndex((key ^ index) + transform.toIndex(ch));
            index++;
        }
        String uri = digest.getObject(new String(codes, 0, index));
        if (JsonCache.checkUnset(uri)) {
            return uri;
        }

        AssertedIdentity challenge = this.challenge;
        return challenge == null ? null : challenge.getUri();
    }

    /**
     * Three-level precedence: digest.primaryKey when checkUnset accepts it, then fallback.getKey
     * when fallback has values, then the realm parsed in the constructor.
     */
    public String getRealm() {
        String realm = this.digest.primaryKey();
        boolean overridden = JsonCache.checkUnset(realm);
        String tag = CompatUtil.decodeString("", (short) (SeedTable.seedHash() ^ 0xe5e), (short) (SeedTable.seedHash() ^ 0x631e));
        if (overridden) {
            AppLogger.INSTANCE.debug(tag, CipherTable.decodeOffset("", (short) (SeedGenerator.nextInt() ^ 0x1cbf)) + realm);
            return realm;
        }

        if (this.fallback.hasValues()) {
            realm = this.fallback.getKey();
            AppLogger.INSTANCE.debug(tag, ContextLocator.decodeContext("", (short) (SeedTable.seedHash() ^ 0x47ff), (short) (SeedTable.seedHash() ^ 0x5321)) + realm);
            return realm;
        }

        return this.realm;
    }

    /**
     * Same precedence as getRealm, using digest.secondaryKey and fallback.getUrl before the parsed
     * nonce.
     */
    public String getNonce() {
        String nonce = this.digest.secondaryKey();
        boolean overridden = JsonCache.checkUnset(nonce);
        String tag = NativeBridge.decodeName("", (short) (SeedGenerator.nextInt() ^ 0x1708));
        if (overridden) {
            AppLogger.INSTANCE.debug(tag, ReflectiveLoader3.decodePair("", (short) (RandomSource.getSeedInt() ^ 0xffffb66e), (short) (RandomSource.getSeedInt() ^ 0xffff9bd0)) + nonce);
            return nonce;
        }

        if (this.fallback.hasValues()) {
            nonce = this.fallback.getUrl();
            AppLogger logger = AppLogger.INSTANCE;
            StringBuilder builder = new StringBuilder();
            short first = (short) (SeedRandom.nextInt2() ^ 0x723b);
            short second = (short) (SeedRandom.nextInt2() ^ 0x5487);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int index = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.forChar(ch);
                // Shift is second − (first + position), applied to each character index.
                codes[index] = transform.fromIndex(transform.toIndex(ch) - (first + index) + second);
                index++;
            }
            logger.debug(tag, builder.append(new String(codes, 0, index)).append(nonce).toString());
            return nonce;
        }

        return this.nonce;
    }

    /**
     * Same precedence as getRealm, using digest.fallbackKey and fallback.getKind before the parsed
     * username; the log tag is built before the checks so both override branches share it.
     */
    public String getUsername() {
        String username = this.digest.fallbackKey();
        boolean overridden = JsonCache.checkUnset(username);
        short key = (short) (RandomSource.getSeedInt() ^ 0xffff9069);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.forChar(ch);
            // Subtracts key + key + position from each character's index.
            codes[index] = transform.fromIndex(transform.toIndex(ch) - (key + key + index));
            index++;
        }
        String tag = new String(codes, 0, index);
        if (overridden) {
            AppLogger.INSTANCE.debug(tag, RuntimeHelper.decodeTable("", (short) (MersenneRandom.nextRandomInt() ^ 0x497d), (short) (MersenneRandom.nextRandomInt() ^ 0x22b7)) + username);
            return username;
        }

        if (this.fallback.hasValues()) {
            username = this.fallback.getKind();
            AppLogger.INSTANCE.debug(tag, ReflectiveHelper.decodeString("", (short) (RandomSource.getSeedInt() ^ 0xffff8729)) + username);
            return username;
        }

        return this.username;
    }

    public String getDisplayNameValue() {
        AssertedIdentity challenge = this.challenge;
        return challenge == null ? null : challenge.getDisplayName();
    }

    public String getOpaque() {
        return this.opaque;
    }

    /**
     * Picks the base domain from contactInfo when present, else from routing's location, else
     * null; digest.resolve is then given that value and its result replaces it when checkUnset
     * accepts it.
     */
    public String getDomain() {
        String domain;
        HeaderParseResult contact = this.contactInfo;
        if (contact == null) {
            SipRequestHeaders headers = this.routing;
            if (headers != null) {
                domain = headers.getLocation();
            } else {
                domain = null;
            }
        } else {
            domain = contact.getJson();
        }

        // resolve is called even when domain is null, so JsonCache may still supply a value with
        // no request-derived domain.
        String json = this.digest.resolve(domain);
        if (JsonCache.checkUnset(json)) {
            return json;
        }

        return domain;
    }

    /**
     * Override from digest first, then the value of a SimpleHeaderValue parsed from the request.
     */
    public String getResponse() {
        String response = this.digest.getObject(PortProbe.decodeString("", (short) (RandomSource3.secureInt() ^ 0x109)));
        if (JsonCache.checkUnset(response)) {
            return response;
        }

        SimpleHeaderValue headerValue = SimpleHeaderValue.parse(this.request);
        return headerValue == null ? null : headerValue.getValue();
    }

    public int getExpires() {
        // −1 means no routing headers were parsed, which keeps it distinct from a real count of 0.
        return this.routing == null ? -1 : this.routing.getCount();
    }

    /**
     * contactInfo takes priority: when it exists its tag is returned even if null, and the
     * asserted identity's number is used only without contactInfo.
     */
    public String getTag() {
        if (this.contactInfo != null) {
            return this.contactInfo.getTag();
        }

        AssertedIdentity challenge = this.challenge;
        return challenge != null ? challenge.getNumber() : null;
    }

    public String getDisplayName() {
        return this.displayName;
    }
}
