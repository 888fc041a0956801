package app.codec;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.StringCharReader;

public final class DecodedBytes2 extends CachedBytes {

    public DecodedBytes2(byte[] bytes) {
        super(bytes);
    }

    // Routes an encoded call index to the matching member body; unknown indices go to the superclass.
    private Object dispatchDecoded(int j, Object... objArr) {
        short nextSeedInt;
        short nextInt;
        int index = j % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (index) {
            case 3:
                nextSeedInt = (short) (RandomSource.getSeedInt() ^ 0xffffab93);
                nextInt = (short) (RandomSource.getSeedInt() ^ 0xffffb959);
                int[] iArr = new int["".length()];
                StringCharReader stringCharReader = new StringCharReader("");
                int i = 0;
                while (stringCharReader.hasNext()) {
                    int next = stringCharReader.next();
                    CharTransform forCode = CharTransform.forCode(next);
                    iArr[i] = forCode.toChar((CipherTable.keys[i % CipherTable.keys.length] ^ ((nextSeedInt + nextSeedInt) + (nextInt * i))) + forCode.shift(next));
                    i++;
                }
                return HashedBlob.decodeBytes(new String(iArr, 0, i));
            default:
                return super.invoke(index, objArr);
        }
    }

    @Override // app.codec.CachedBytes
    public final byte[] loadBytes() {
        return (byte[]) dispatchDecoded(3, new Object[0]);
    }

    @Override // app.codec.CachedBytes, app.codec.HashedBlob
    public Object invoke(int j, Object... objArr) {
        return dispatchDecoded(j, objArr);
    }
}
