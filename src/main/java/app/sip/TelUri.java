/*
 * Declares a SIP URI with parameters that exposes a phone number and dispatch.
 */
package app.sip;

import com.talmelix.javax.sip.address.URI;
import com.talmelix.javax.sip.header.Parameters;

public interface TelUri extends URI, Parameters {
    String getPhoneNumber();

    @Override
    Object dispatch(int code, Object... args);
}
