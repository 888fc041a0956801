/*
 * Holds a request's method, URI, body and headers. Headers are grouped by lower-cased name in
 * first-seen order, and several may share a name. addHeader appends to a name's list and setHeader
 * replaces it; lookups ignore case. dispatch maps numeric codes to these operations. toString
 * writes the request line, each group's headers, a blank line and the body.
 */
package gov.nist.com.cequint.javax.sip.message;

import com.talmelix.javax.sip.header.ExpiresHeader;
import com.talmelix.javax.sip.header.Header;
import com.talmelix.javax.sip.message.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

/** A parsed SIP request: request line, headers in order (several of one name allowed) and body. */
public class SIPRequest implements Request {
    private final String method;
    private final String requestUri;
    /**
     * Because headers are grouped by name, toString writes them group by group, so an interleaved
     * Via, To, Via comes out as Via, Via, To.
     */
    private final LinkedHashMap<String, List<Header>> headers = new LinkedHashMap<>();
    private final String content;

    public SIPRequest(String method, String requestUri, String content) {
        this.method = method;
        this.requestUri = requestUri;
        this.content = content;
    }

    @Override
    public String getMethod() {
        return method;
    }

    public String getRequestURI() {
        return requestUri;
    }

    public String getContent() {
        return content;
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.US);
    }

    @Override
    public void addHeader(Header hx) {
        headers.computeIfAbsent(key(hx.getName()), k -> new ArrayList<>()).add(hx);
    }

    @Override
    public void setHeader(Header header) {
        List<Header> list = new ArrayList<>();
        list.add(header);
        // A put on an existing key keeps the group's place in the LinkedHashMap order.
        headers.put(key(header.getName()), list);
    }

    @Override
    public ExpiresHeader getExpires() {
        Header h = getHeader("Expires");
        // Returns null when the first Expires header is not an ExpiresHeader, e.g. a plain
        // SIPHeader kept by relaxed parsing.
        return h instanceof ExpiresHeader ? (ExpiresHeader) h : null;
    }

    @Override
    public Header getHeader(String name) {
        List<Header> list = headers.get(key(name));
        // Only the first header of that name is returned; getHeaders gives all of them.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** All headers of that name, in message order (an empty iterator if there are none). */
    @Override
    public ListIterator getHeaders(String name) {
        List<Header> list = headers.get(key(name));
        return (list == null ? Collections.<Header>emptyList() : list).listIterator();
    }

    @Override
    public Object dispatch(int opcode, Object... args) {
        switch (opcode) {
            case 0: addHeader((Header) args[0]); return null;
            case 1: setHeader((Header) args[0]); return null;
            case 2: return getExpires();
            case 3: return getHeader((String) args[0]);
            case 4: return getHeaders((String) args[0]);
            case 5: return getMethod();
            default: throw new IllegalArgumentException("unknown operation " + opcode);
        }
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(method).append(' ').append(requestUri).append(" SIP/2.0\r\n");
        for (Map.Entry<String, List<Header>> e : headers.entrySet())
            for (Header h : e.getValue()) out.append(h);
        // A null body writes nothing after the blank line.
        return out.append("\r\n").append(content == null ? "" : content).toString();
    }
}
