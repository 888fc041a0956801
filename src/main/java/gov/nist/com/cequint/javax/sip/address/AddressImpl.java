/*
 * Holds a display name and a URI; toString writes the name as a quoted string, followed by the URI
 * in angle brackets.
 */
package gov.nist.com.cequint.javax.sip.address;

import com.talmelix.javax.sip.address.Address;
import com.talmelix.javax.sip.address.URI;

/** A display name and a URI, written "Name" &lt;uri&gt;. */
public class AddressImpl implements Address {
    private String displayName;
    private URI uri;

    public AddressImpl(String displayName, URI uri) {
        this.displayName = displayName;
        this.uri = uri;
    }

    @Override
    public URI getURI() {
        return uri;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        // A null name writes only the bracketed URI, e.g. <sip:a@b>; the name Bob gives "Bob"
        // <sip:a@b>.
        return (displayName == null ? "" : SipText.quote(displayName) + " ") + "<" + uri + ">";
    }
}
