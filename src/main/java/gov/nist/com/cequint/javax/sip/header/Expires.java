/*
 * Parses the Expires value as a decimal int and rejects anything else with a ParseException.
 */
package gov.nist.com.cequint.javax.sip.header;

import com.talmelix.javax.sip.header.ExpiresHeader;

import java.text.ParseException;

/** The Expires header: delta-seconds. */
public class Expires extends SIPHeader implements ExpiresHeader {
    private final int expires;

    public Expires(String value) throws ParseException {
        super("Expires", value.trim());
        try {
            // this.value is the trimmed text stored by super, so " 3600 " parses to 3600.
            expires = Integer.parseInt(this.value);
        } catch (NumberFormatException e) {
            throw new ParseException("bad Expires value: " + value, 0);
        }
    }

    @Override
    public int getExpires() {
        return expires;
    }
}
