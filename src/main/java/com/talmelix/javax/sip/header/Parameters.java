package com.talmelix.javax.sip.header;

/** The ";name=value" parameters of a URI or header. */
public interface Parameters {
    /** The value of a parameter ("" for a flag), or null if it is absent. */
    String getParameter(String name);

    void setParameter(String name, String value);
}
