package collect;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongStore;
import app.loader2.StringCharReader;

public final class ReversedList extends ImmutableList {
    public final transient ImmutableList list;
    public ReversedList(ImmutableList list) {
        this.list = list;
    }
    @Override
    public final boolean contains(Object element) {
        return this.list.contains(element);
    }
    private final int reverseIndex(int i) {
        return (this.list.size() - 1) - i;
    }
    @Override
    public final Object get(int i) {
        int size = this.list.size();
        // 解密提示信息
        short key = (short) (LongStore.value() ^ 0xffffb728);
        int[] chars = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int count = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            int code = transform.toCode(ch);
            chars[count] = transform.fromCode((CipherTable.table[count % CipherTable.table.length] ^ key + key + count) + code);
            count++;
        }
        ConnectionOwner.checkElementIndex(i, size, new String(chars, 0, count));
        return this.list.get(reverseIndex(i));
    }
    @Override
    public final int indexOf(Object obj) {
        int lastIndexOf = this.list.lastIndexOf(obj);
        if (lastIndexOf >= 0) {
            return reverseIndex(lastIndexOf);
        }
        return -1;
    }
    @Override
    public final ImmutableList reverse() {
        return this.list;
    }
    @Override
    public final int size() {
        return this.list.size();
    }
    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        ConnectionOwner.checkRange(fromIndex, toIndex, this.list.size());
        return this.list.subList(this.list.size() - toIndex, this.list.size() - fromIndex).reverse();
    }
    @Override
    public final int lastIndexOf(Object obj) {
        int indexOf = this.list.indexOf(obj);
        if (indexOf >= 0) {
            return reverseIndex(indexOf);
        }
        return -1;
    }
}
