package com.talmelix.javax.sip.header;

/** The Expires header: a number of seconds. */
public interface ExpiresHeader extends Header {
    int getExpires();
}
