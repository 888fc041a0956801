package collect;

import app.loader2.CharTransform;
import app.loader2.RandomSource3;
import app.loader2.StringCharReader;

public abstract class ArrayUtils {
    public static Object[] requireNonNullElements(Object[] elements, int length) {
        int index = 0;
        while (index < length) {
            if (elements[index] != null) {
                index++;
                continue;
            }
            int capacity = String.valueOf(index).length() + 9;
            StringBuilder sb = new StringBuilder(capacity);
            // 解密提示信息
            short key = (short) (RandomSource3.value() ^ 0x15e1);
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.of(ch);
                chars[count] = transform.fromCode(key + count + transform.toCode(ch));
                count++;
            }
            String message = sb.append(new String(chars, 0, count)).append(index).toString();
            throw new NullPointerException(message);
        }
        return elements;
    }
}
