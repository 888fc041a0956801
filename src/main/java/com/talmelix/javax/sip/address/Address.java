package com.talmelix.javax.sip.address;

/** A name-addr of a SIP header: an optional display name and a URI. */
public interface Address {
    URI getURI();

    String getDisplayName();

    void setDisplayName(String displayName);
}
