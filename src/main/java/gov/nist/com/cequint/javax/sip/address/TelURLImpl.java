/*
 * Splits tel: text into the number and its parameters, and writes them back in toString under the
 * lower-case "tel" scheme, whatever case the input used. dispatch maps numeric codes to the
 * accessors.
 */
package gov.nist.com.cequint.javax.sip.address;

import app.sip.TelUri;

/** A tel: URI (RFC 3966): the number, then ";name=value" parameters. */
public class TelURLImpl implements TelUri {
    private final String phoneNumber;
    private final ParameterMap params;

    public TelURLImpl(String text) {
        // The scheme is not checked here; everything after the first ':' is taken, so
        // "tel:+1555;ext=2" gives "+1555;ext=2".
        String rest = text.substring(text.indexOf(':') + 1);
        int semi = rest.indexOf(';');
        // The number is trimmed, but any separators inside it are kept as written.
        phoneNumber = (semi < 0 ? rest : rest.substring(0, semi)).trim();
        params = ParameterMap.parse(semi < 0 ? null : rest.substring(semi + 1));
    }

    @Override
    public String getScheme() {
        return "tel";
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getParameter(String name) {
        return params.get(name);
    }

    @Override
    public void setParameter(String name, String value) {
        params.set(name, value);
    }

    @Override
    public String toString() {
        return params.encode(new StringBuilder("tel:").append(phoneNumber)).toString();
    }

    @Override
    public Object dispatch(int code, Object... args) {
        switch (code) {
            case 0: return getScheme();
            case 1: return getPhoneNumber();
            case 2: return getParameter((String) args[0]);
            case 3: setParameter((String) args[0], (String) args[1]); return null;
            default: throw new IllegalArgumentException("unknown operation " + code);
        }
    }
}
