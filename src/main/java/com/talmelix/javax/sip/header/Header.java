package com.talmelix.javax.sip.header;

/** A SIP header; {@link #toString()} gives it as written in a message, "Name: value". */
public interface Header {
    String getName();

    @Override
    String toString();
}
