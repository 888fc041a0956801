package app.serialization;

import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public abstract class IndexCursor {

    public static void advanceIndex(final IndexCursor indexCursor, final int n, final int n2, final Object o) {
        dispatchAdvance(7, indexCursor, n, n2, o);
    }

    public static Object dispatchAdvance(final int n, final Object... array) {
        switch (n % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 7:
                final IndexCursor indexCursor = (IndexCursor)array[0];
                final int intValue = (int)array[1];
                final int intValue2 = (int)array[2];
                if (array[3 * " ".length()] == null) {
                    int index;
                    if ((intValue2 & " ".length()) != 0x0) {
                        index = indexCursor.getIndex() + " ".length();
                    }
                    else {
                        index = intValue;
                    }
                    indexCursor.setIndex(index);
                    return null;
                }
                short n2 = (short)(SeedTable.seedHash() ^ 0x37F5);
                final int[] array2 = new int["".length()];
                final StringCharReader stringCharReader = new StringCharReader("");
                int n3 = "".length();
                while (stringCharReader.hasMore()) {
                    final int nextChar = stringCharReader.nextChar();
                    final CharTransform forCode = CharTransform.forCode(nextChar);
                    array2[n3] = forCode.transform(forCode.getSub(nextChar) - (n2 + n3));
                    ++n3;
                }
                throw new UnsupportedOperationException(new String(array2, "".length(), n3));
            default:
                return null;
        }
    }

    public abstract Object getItem();

    public abstract void setIndex(final int p0);

    public abstract int getIndex();

    public abstract Object dispatch(final int p0, final Object... p1);
}
