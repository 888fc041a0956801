package app.link;

import com.talmelix.javax.sip.header.Header;
import com.talmelix.javax.sip.message.Request;

import app.util3.Strings;

import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.ReflectionHelper2;
import app.loader2.SeedGenerator;
import app.loader2.StringCharReader;

public class SimpleHeaderValue {

    public String value;

    public static SimpleHeaderValue parse(Request request) {

        Header hdr = request.getHeader(ReflectionHelper2.decode("", (short) (SeedGenerator.nextRandomInt() ^ 0x2101)));
        String str;
        if (hdr != null) {
            str = hdr.toString();
            // runtime-decoded separator between the header name and its value
            short sepShift = (short) (MersenneRandom.nextRandomInt() ^ 0x19ae);
            int[] sepCodes = new int["".length()];
            StringCharReader sepReader = new StringCharReader("");
            int sepLen = 0;
            while (sepReader.hasNext()) {
                int ch = sepReader.nextChar();
                CharTransform transform = CharTransform.forChar(ch);
                sepCodes[sepLen] = transform.fromCode(transform.toCode(ch) - (sepShift + sepLen));
                sepLen++;
            }
            String[] splits = str.split(new String(sepCodes, 0, sepLen));
            if (splits.length != 2) {
                return null;
            } else {
                SimpleHeaderValue headerValue = new SimpleHeaderValue();
                headerValue.setValue(splits[1].trim());
                return headerValue;
            }
        }
        return null;
    }

    // Routes an operation code to the matching static member
    public static Object invokeStatic(int op, Object... args) {
        switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4:
                return parse((Request) args[0]);
            default:
                return null;
        }
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String raw) {
        this.value = Strings.unquote(raw);
    }

    private Object dispatchValue(int op, Object... a) {

        String r = null;
        switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:

                r = value;
                break;
            case 2:

                value = Strings.unquote((String) a[0]);
                break;
            default:
                return null;
        }
        return r;
    }

    public Object invoke(int sym, Object... args) {
        return dispatchValue(sym, args);
    }

}
