/*
 * Reads one header value from a SIP request. The static routine looks the header up by a name
 * built at run time and takes the text after the first colon of its string form. It keeps the part
 * inside the first angle-bracket pair when there is one, else the whole trimmed remainder. The
 * accessors forward fixed codes to dispatch, which selects its case by the code modulo a divisor
 * mixed with MersenneRandom.nextRandomInt().
 */
package app.link;

import com.talmelix.javax.sip.header.Header;
import com.talmelix.javax.sip.message.Request;

import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;

public class HeaderValue {
    public String value;


    public static HeaderValue fromRequest(Request request) {
        return (HeaderValue) dispatchStatic(492484, request);
    }

    private Object dispatch(int action, Object... p) {
        // Case 1 returns value and case 2 replaces it; every other remainder does nothing and
        // returns null.
        switch (action % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                return this.value;
            }
            case 2: {
                this.value = (String) p[0];
                break;
            }
        }
        return null;
    }

    public static Object dispatchStatic(int action, Object... p) {
        switch (action % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4: {
                Request request = (Request) p[0];
                short nameKey = (short) (SeedRandom.nextRandomInt() ^ 0xd5a);
                int[] nameCodes = new int["".length()];
                StringCharReader nameReader = new StringCharReader("");
                int nameLength = 0;
                while (nameReader.hasNext()) {
                    int ch = nameReader.next();
                    CharTransform transform = CharTransform.forChar(ch);
                    // Each name code point is raised by three times nameKey plus its index.
                    nameCodes[nameLength] = transform.fromCode(
                            nameKey + nameKey + nameKey + nameLength + transform.toCode(ch));
                    nameLength++;
                }
                Header header = request.getHeader(new String(nameCodes, 0, nameLength));
                if (header != null) {
                    String h = header.toString();
                    // Only the first colon divides name from value, so colons inside the value
                    // stay.
                    int pos = h.indexOf(':');
                    if (pos != -1) {
                        HeaderValue hv = new HeaderValue();
                        String v = h.substring(pos + 1).trim();
                        pos = v.indexOf('<');
                        int end = v.indexOf('>');
                        // Brackets are used only when '<' comes before the first '>'. For example,
                        // "Bob <sip:x>" gives "sip:x".
                        if (pos >= 0 && end > pos) {
                            hv.setValue(v.substring(pos + 1, end).trim());
                        } else {
                            hv.setValue(v);
                        }
                        return hv;
                    }
                }

                // Null when the header is absent or its text has no colon.
                return null;
            }
        }
        return null;
    }

    public String getValue() {
        return (String) dispatch(497611);
    }

    public void setValue(String value) {
        dispatch(66692, value);
    }

    public Object invoke(int actionId, Object... args) {
        return dispatch(actionId, args);
    }

}
