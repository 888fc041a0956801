/*
 * A SIP URI that also carries parameters and exposes its user part.
 */
package app.sip;

import com.talmelix.javax.sip.address.URI;
import com.talmelix.javax.sip.header.Parameters;

public interface SipUri extends URI, Parameters {
    String getUser();

    @Override
    Object dispatch(int code, Object... args);
}
