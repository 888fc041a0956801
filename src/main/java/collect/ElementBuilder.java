package collect;

import java.util.Arrays;

import app.loader2.CharTransform;
import app.loader2.RandomSource;
import app.loader2.StringCharReader;

public abstract class ElementBuilder extends BuilderBase {
    public Object[] elements = new Object[4];
    public boolean isShared;
    public int size = 0;
    public final ElementBuilder append(Object obj) {
        obj.getClass();
        int length = this.elements.length;
        int count = this.size;
        int minCapacity = count + 1;
        if (minCapacity >= 0) {
            int newCapacity;
            if (minCapacity <= length) {
                newCapacity = length;
            } else {
                newCapacity = (length >> 1) + length + 1;
                if (newCapacity < minCapacity) {
                    int highestOneBit = Integer.highestOneBit(count);
                    newCapacity = highestOneBit + highestOneBit;
                }
                if (newCapacity < 0) {
                    newCapacity = Integer.MAX_VALUE;
                }
            }
            if (newCapacity > length || this.isShared) {
                this.elements = Arrays.copyOf(this.elements, newCapacity);
                this.isShared = false;
            }
            this.elements[this.size++] = obj;
            return this;
        }
        // 容量溢出：解密提示信息后抛出
        short key = (short) (RandomSource.value() ^ 0xffff9912);
        short step = (short) (RandomSource.value() ^ 0xffff94c2);
        int[] chars = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            chars[index] = transform.fromCode(transform.toCode(ch) - (index * step ^ key));
            index++;
        }
        throw new IllegalArgumentException(new String(chars, 0, index));
    }
    public ElementBuilder(int initialCapacity) {
    }
}
