package com.talmelix.javax.sip.message;

import sip.SipMessage;

/** A SIP request: its method and the message's headers. */
public interface Request extends SipMessage {
    String getMethod();
}
