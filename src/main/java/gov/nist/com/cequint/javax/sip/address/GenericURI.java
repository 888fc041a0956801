package gov.nist.com.cequint.javax.sip.address;

import com.talmelix.javax.sip.address.URI;

/** A URI of a scheme other than sip:, sips: and tel: (e.g. the http: of a Call-Info header). */
public class GenericURI implements URI {
    protected final String text;

    public GenericURI(String text) {
        this.text = text;
    }

    @Override
    public String getScheme() {
        int colon = text.indexOf(':');
        return colon < 0 ? "" : text.substring(0, colon);
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public Object dispatch(int code, Object... args) {
        if (code == 0) return getScheme();
        throw new IllegalArgumentException("unknown operation " + code);
    }
}
