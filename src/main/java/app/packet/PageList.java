/*
 * Wraps a list of pages as a PageCollection value and throws NullPointerException when given null.
 * Equality and hashing rest on the list alone, so any PageCollection whose getPages() returns an
 * equal list compares equal. toString places the list between two decoded text pieces.
 */
package app.packet;

import java.util.List;

import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.LongMixer;
import app.loader2.PortProbe;
import app.loader2.RandomSource3;

public final class PageList extends PageCollection {

    /**
     * Stored exactly as passed, not copied, so changes made later through the caller's list show
     * up here and in equals and hashCode.
     */
    public final List pages;

    public PageList(List list) {
        if (list != null) {
            this.pages = list;
        }

        else {
            // the exception message is decoded character by character
            short shift = (short) (SeedRandom.key() ^ 0x4b5a);
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int code = reader.next();
                CharTransform transform = CharTransform.of(code);
                // Each character is shifted back by the key-derived offset plus its position, so
                // the same input character decodes differently at different positions.
                chars[length] = transform.charOf(transform.codeOf(code) - (shift + length));
                length++;
            }
            String message = new String(chars, 0, length);
            throw new NullPointerException(message);
        }
    }

    @Override
    public List getPages() {
        return pages;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        else if (obj instanceof PageCollection) {
            PageCollection another = (PageCollection) obj;

            // Compares against getPages() rather than a field, so instances of other
            // PageCollection subclasses can be equal to this one.
            return pages.equals(another.getPages());
        }

        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = 1;
        hash *= 1000003;
        // For an empty list, whose List hash is 1, the result is 1000003 ^ 1 = 1000002.
        hash ^= pages.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        // Both decoders take key-derived shorts, and the cast keeps only the low 16 bits of each
        // XOR result.
        return ReflectionUtils.unmask("", (short) (RandomSource3.key() ^ 0x125a)) + pages
                + PortProbe.decode("", (short) (LongMixer.key() ^ 0xffffc424), (short) (LongMixer.key() ^ 0xffff8c70));
    }
}
