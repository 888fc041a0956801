package gov.nist.com.cequint.javax.sip.header;

import com.talmelix.javax.sip.header.Header;

/** A header kept as its name and the text of its value. */
public class SIPHeader implements Header {
    protected final String name;
    protected String value;

    public SIPHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The header's value, as written after the colon. */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + getValue() + "\r\n";
    }
}
