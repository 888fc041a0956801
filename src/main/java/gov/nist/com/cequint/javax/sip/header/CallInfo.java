/*
 * Holds a Call-Info URI and its parameters; toString writes one header line, "Call-Info:
 * <uri>;params", ending in CRLF. The no-argument constructor starts with no URI and an empty map.
 */
package gov.nist.com.cequint.javax.sip.header;

import com.talmelix.javax.sip.address.URI;
import com.talmelix.javax.sip.header.Header;
import com.talmelix.javax.sip.header.Parameters;

import gov.nist.com.cequint.javax.sip.address.ParameterMap;

/** The Call-Info header (RFC 3261 20.9): "&lt;uri&gt;;purpose=icon". */
public class CallInfo implements Header, Parameters {
    private URI info;
    private ParameterMap params = new ParameterMap();

    public CallInfo() {
    }

    public CallInfo(URI info, String params) {
        this.info = info;
        // The text after '>' is parsed as it stands, e.g. ";purpose=icon" yields purpose → icon;
        // null or empty text gives an empty map.
        this.params = ParameterMap.parse(params);
    }

    public URI getInfo() {
        return info;
    }

    public void setInfo(URI info) {
        this.info = info;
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
    public String getName() {
        return "Call-Info";
    }

    @Override
    public String toString() {
        // A null info is written as <null>.
        return params.encode(new StringBuilder("Call-Info: <").append(info).append('>')).append("\r\n").toString();
    }
}
