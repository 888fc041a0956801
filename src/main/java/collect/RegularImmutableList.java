package collect;

import java.util.Objects;

import app.loader2.CharTransform;
import app.loader2.SeedGenerator;
import app.loader2.StringCharReader;

public final class RegularImmutableList extends ImmutableList {
    public static final ImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);
    public final transient int length;
    public final transient Object[] elements;
    public RegularImmutableList(Object[] elements, int length) {
        this.elements = elements;
        this.length = length;
    }
    @Override
    public final Object[] internalArray() {
        return this.elements;
    }
    @Override
    public final int offset() {
        return 0;
    }
    @Override
    public final int endOffset() {
        return this.length;
    }
    @Override
    public final int copyInto(Object[] dst, int off) {
        System.arraycopy(this.elements, 0, dst, 0, this.length);
        return this.length;
    }
    @Override
    public final Object get(int i) {
        int length = this.length;
        // 解密提示信息
        short key = (short) (SeedGenerator.value() ^ 0x4e23);
        int[] chars = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int count = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            chars[count] = transform.fromCode((key ^ count) + transform.toCode(ch));
            count++;
        }
        ConnectionOwner.checkElementIndex(i, length, new String(chars, 0, count));
        Object obj = this.elements[i];
        Objects.requireNonNull(obj);
        return obj;
    }
    @Override
    public final int size() {
        return this.length;
    }
}
