/*
 * Declares lookup of the next hop for a SIP request, plus code-based dispatch.
 */
package app.sip;

import com.talmelix.javax.sip.message.Request;

public interface HopResolver {
    NextHop getNextHop(Request r);

    NextHop getOutboundProxy();

    Object dispatch(int code, Object... args);
}
