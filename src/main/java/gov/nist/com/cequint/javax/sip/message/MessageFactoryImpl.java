/*
 * Parses SIP request text. It splits the head from the body at the first blank line, reads the
 * request line, joins folded lines, and then turns each header into typed objects through
 * createHeaders. Strict mode, the default, throws ParseException for a bad request line or header.
 * Relaxed mode keeps a request with a null method and URI, and stores unparsable headers as plain
 * SIPHeaders.
 */
package gov.nist.com.cequint.javax.sip.message;

import com.talmelix.javax.sip.header.Header;

import gov.nist.com.cequint.javax.sip.address.AddressFactoryImpl;
import gov.nist.com.cequint.javax.sip.address.SipText;
import gov.nist.com.cequint.javax.sip.header.CallInfo;
import gov.nist.com.cequint.javax.sip.header.Expires;
import gov.nist.com.cequint.javax.sip.header.SIPHeader;
import gov.nist.com.cequint.javax.sip.header.ims.PAssertedIdentity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/** Parses SIP request text (RFC 3261 7) into a {@link SIPRequest}. */
public class MessageFactoryImpl {
    /**
     * Compact forms and full names come in pairs, e.g. "f" to "From", and are scanned two at a
     * time.
     */
    private static final String[] COMPACT = {"i", "Call-ID", "m", "Contact", "e", "Content-Encoding", "l", "Content-Length",
            "c", "Content-Type", "f", "From", "s", "Subject", "k", "Supported", "t", "To", "v", "Via"};
    private boolean strict = true;

    /** Strict parsing rejects a message without a "METHOD uri SIP/2.0" request line or with a malformed header; relaxed parsing keeps what it can read. */
    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public SIPRequest createRequest(String text) throws ParseException {
        if (text == null) throw new ParseException("null message", 0);
        int end = text.indexOf("\r\n\r\n");
        int sepLen = 4;
        // A bare LF blank line is tried only when no CRLF blank line exists; sepLen is the length
        // to skip to reach the body.
        if (end < 0 && (end = text.indexOf("\n\n")) >= 0) sepLen = 2;
        String head = end < 0 ? text : text.substring(0, end);
        String body = end < 0 ? "" : text.substring(end + sepLen);
        String[] lines = head.split("\r?\n");
        int first = 0;
        while (first < lines.length && lines[first].trim().isEmpty()) first++;
        String[] start = first < lines.length ? lines[first].trim().split(" +") : new String[0];
        SIPRequest request;
        // A request line has exactly three space-separated parts ending in SIP/2.0; a ':' in the
        // first part marks a header, not a method.
        if (start.length == 3 && start[2].equalsIgnoreCase("SIP/2.0") && !start[0].contains(":")) {
            request = new SIPRequest(start[0], start[1], body);
            // Moving past the request line makes the header loop start after it; relaxed mode
            // without a request line reads that line as a header.
            first++;
        } else if (strict) {
            throw new ParseException("bad request line: " + (first < lines.length ? lines[first] : ""), 0);
        } else {
            request = new SIPRequest(null, null, body);
        }
        List<String> fields = new ArrayList<>();
        for (int i = first; i < lines.length; i++) {
            String line = lines[i];
            // A line starting with a space or tab continues the previous header and is joined to
            // it with one space.
            if (!fields.isEmpty() && !line.isEmpty() && (line.charAt(0) == ' ' || line.charAt(0) == '\t'))
                fields.set(fields.size() - 1, fields.get(fields.size() - 1) + ' ' + line.trim());
            else if (!line.trim().isEmpty()) fields.add(line);
        }
        for (String field : fields) {
            int colon = field.indexOf(':');
            if (colon <= 0) {
                if (strict) throw new ParseException("bad header line: " + field, 0);
                continue;
            }
            String name = field.substring(0, colon).trim(), value = field.substring(colon + 1).trim();
            try {
                for (Header h : createHeaders(name, value)) request.addHeader(h);
            } catch (ParseException e) {
                // Relaxed mode keeps a value that fails typed parsing, e.g. "Expires: soon", as a
                // plain SIPHeader.
                if (strict) throw e;
                request.addHeader(new SIPHeader(name, value));
            }
        }
        return request;
    }

    /** The headers one header line holds: list headers (P-Asserted-Identity, Call-Info) give one per comma-separated value. */
    public List<Header> createHeaders(String name, String value) throws ParseException {
        // Compact names are expanded first, so "t" is stored and matched as "To".
        for (int i = 0; i < COMPACT.length; i += 2)
            if (COMPACT[i].equalsIgnoreCase(name)) name = COMPACT[i + 1];
        List<Header> out = new ArrayList<>();
        AddressFactoryImpl addresses = new AddressFactoryImpl();
        if (name.equalsIgnoreCase("P-Asserted-Identity")) {
            // Commas inside quotes or angle brackets do not split, so a display name "Doe, J"
            // stays whole.
            for (String v : SipText.split(value, ',')) out.add(new PAssertedIdentity(addresses.createAddress(v)));
        } else if (name.equalsIgnoreCase("Call-Info")) {
            for (String v : SipText.split(value, ',')) {
                v = v.trim();
                int gt = v.indexOf('>');
                // Each value must begin with '<'; the text after the first '>' is its parameter
                // list.
                if (!v.startsWith("<") || gt < 0) throw new ParseException("bad Call-Info value: " + v, 0);
                out.add(new CallInfo(addresses.createURI(v.substring(1, gt)), v.substring(gt + 1)));
            }
        } else if (name.equalsIgnoreCase("Expires")) {
            out.add(new Expires(value));
        } else {
            out.add(new SIPHeader(name, value));
        }
        return out;
    }
}
