/*
 * Wraps one address as a P-Asserted-Identity header; toString writes it on one CRLF-ended line,
 * using the address's own text.
 */
package gov.nist.com.cequint.javax.sip.header.ims;

import com.talmelix.javax.sip.address.Address;
import com.talmelix.javax.sip.header.Header;

/** The P-Asserted-Identity header (RFC 3325): the identity the network asserts for the caller. */
public class PAssertedIdentity implements Header {
    private Address address;

    public PAssertedIdentity(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    @Override
    public String getName() {
        return "P-Asserted-Identity";
    }

    @Override
    public String toString() {
        // The message parser splits a line holding several identities into one of these objects
        // per identity.
        return "P-Asserted-Identity: " + address + "\r\n";
    }
}
