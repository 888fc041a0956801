/*
 * Turns URI and address text into objects. createURI picks the class by scheme, ignoring case, and
 * createAddress finds the URI inside angle brackets and the optional display name before them.
 * dispatch maps numeric codes to those two methods.
 */
package gov.nist.com.cequint.javax.sip.address;

import app.sip.UriFactory;

import com.talmelix.javax.sip.address.URI;

import java.text.ParseException;

/** Builds URIs and addresses from their text. */
public class AddressFactoryImpl implements UriFactory {
    @Override
    public URI createURI(String uri) throws ParseException {
        String text = uri == null ? "" : uri.trim();
        int colon = text.indexOf(':');
        // colon <= 0 rejects both a missing colon and a leading one, e.g. ":x" has no scheme; null
        // input becomes empty text and fails here.
        if (colon <= 0) throw new ParseException("URI without a scheme: " + uri, 0);
        String scheme = text.substring(0, colon);
        if (scheme.equalsIgnoreCase("tel")) return new TelURLImpl(text);
        if (scheme.equalsIgnoreCase("sip") || scheme.equalsIgnoreCase("sips")) return new SipUriImpl(text);
        return new GenericURI(text);
    }

    /** Parses a name-addr ("Display Name" &lt;uri&gt;) or a bare addr-spec; header parameters are dropped. */
    public AddressImpl createAddress(String text) throws ParseException {
        String s = text.trim();
        // The '<' is searched for outside quotes, so a display name such as "a<b" stays intact.
        int lt = SipText.indexOutsideQuotes(s, '<');
        if (lt < 0) return new AddressImpl(null, createURI(s));
        int gt = s.indexOf('>', lt);
        if (gt < 0) throw new ParseException("unclosed '<' in " + text, lt);
        String name = s.substring(0, lt).trim();
        return new AddressImpl(name.isEmpty() ? null : SipText.unquote(name), createURI(s.substring(lt + 1, gt)));
    }

    @Override
    public Object dispatch(int code, Object... args) throws ParseException {
        switch (code) {
            case 0: return createURI((String) args[0]);
            case 1: return createAddress((String) args[0]);
            default: throw new IllegalArgumentException("unknown operation " + code);
        }
    }
}
