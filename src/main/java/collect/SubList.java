package collect;

import java.util.Objects;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.RandomSource;
import app.loader2.StringCharReader;

public final class SubList extends ImmutableList {
    public final transient int length;
    public final ImmutableList list;
    public final transient int offset;
    public SubList(ImmutableList list, int offset, int length) {
        super();
        Objects.requireNonNull(list);
        this.list = list;
        this.offset = offset;
        this.length = length;
    }
    @Override
    public final Object[] internalArray() {
        return this.list.internalArray();
    }
    @Override
    public final int offset() {
        return this.list.offset() + this.offset;
    }
    @Override
    public final int endOffset() {
        return this.list.offset() + this.offset + this.length;
    }
    @Override
    public final Object get(int index) {
        int length = this.length;
        // 解密提示信息
        short key = (short) (RandomSource.value() ^ 0xffffee5d);
        short step = (short) (RandomSource.value() ^ 0xffffb028);
        int[] chars = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int count = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            int code = transform.toCode(ch);
            chars[count] = transform.fromCode((CipherTable.table[count % CipherTable.table.length] ^ key + key + count * step) + code);
            count++;
        }
        ConnectionOwner.checkElementIndex(index, length, new String(chars, 0, count));
        return this.list.get(index + this.offset);
    }
    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        ConnectionOwner.checkRange(fromIndex, toIndex, this.length);
        return this.list.subList(fromIndex + this.offset, toIndex + this.offset);
    }
    @Override
    public final int size() {
        return this.length;
    }
}
