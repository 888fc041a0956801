/*
 * Splits sip: or sips: text into scheme, user, host and port, parameters and headers, and rebuilds
 * the text in toString. The parameters are the only part that can change, through setParameter.
 * dispatch maps numeric codes to the getters and the setter.
 */
package gov.nist.com.cequint.javax.sip.address;

import app.sip.SipUri;

/** A sip: or sips: URI (RFC 3261 19.1): [user[:password]@]host[:port] then ";name=value" parameters and "?headers". */
public class SipUriImpl implements SipUri {
    private final String scheme;
    private final String user;
    private final String hostPort;
    private final ParameterMap params;
    private final String headers;

    public SipUriImpl(String text) {
        int colon = text.indexOf(':');
        scheme = text.substring(0, colon);
        String rest = text.substring(colon + 1);
        // Headers are cut off first, so a '?' section never reaches the '@' or ';' searches.
        int q = rest.indexOf('?');
        headers = q < 0 ? null : rest.substring(q + 1);
        if (q >= 0) rest = rest.substring(0, q);
        // With no '@', at is -1 and substring(0) keeps the whole rest, e.g. "sip:host;lr" has no
        // user.
        int at = rest.lastIndexOf('@');
        String userInfo = at < 0 ? null : rest.substring(0, at);
        rest = rest.substring(at + 1);
        int semi = rest.indexOf(';');
        hostPort = semi < 0 ? rest : rest.substring(0, semi);
        params = ParameterMap.parse(semi < 0 ? null : rest.substring(semi + 1));
        // Only the part before the first ':' of the user info is kept, so "alice:pw" gives the
        // user "alice".
        user = userInfo == null ? null : userInfo.split(":", 2)[0];
    }

    @Override
    public String getScheme() {
        return scheme;
    }

    @Override
    public String getUser() {
        return user;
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
        StringBuilder out = new StringBuilder(scheme).append(':');
        if (user != null) out.append(user).append('@');
        // hostPort is appended before params.encode, which writes each parameter with its leading
        // ';'.
        params.encode(out.append(hostPort));
        return headers == null ? out.toString() : out.append('?').append(headers).toString();
    }

    @Override
    public Object dispatch(int code, Object... args) {
        switch (code) {
            case 0: return getScheme();
            case 1: return getUser();
            case 2: return getParameter((String) args[0]);
            case 3: setParameter((String) args[0], (String) args[1]); return null;
            default: throw new IllegalArgumentException("unknown operation " + code);
        }
    }
}
