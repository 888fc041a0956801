package com.talmelix.javax.sip.address;

/** A URI of a SIP message: sip:, sips:, tel: or any other scheme. */
public interface URI {
    String getScheme();

    /** The URI as written in a message. */
    @Override
    String toString();

    /** Runs the member numbered {@code code} (in the order the URI types declare them) on {@code args}. */
    Object dispatch(int code, Object... args);
}
