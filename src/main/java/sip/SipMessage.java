/*
 * Contract for a cloneable, serializable SIP message. Implementations support adding and setting
 * headers, reading a header or iterating headers by name, and reading the Expires header directly;
 * dispatch is an opcode entry point.
 */
package sip;

import com.talmelix.javax.sip.header.ExpiresHeader;
import com.talmelix.javax.sip.header.Header;

import java.io.Serializable;
import java.util.ListIterator;

public interface SipMessage extends Cloneable, Serializable {
    public void addHeader(Header hx);

    public void setHeader(Header header);

    public ExpiresHeader getExpires();

    public Header getHeader(String name);

    public ListIterator getHeaders(String name);

    public Object dispatch(int opcode, Object... args);
}
