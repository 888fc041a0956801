package app.codec;

import java.util.Arrays;

import app.loader2.MersenneRandom;

public final class FixedBytes extends HashedBlob {
    public final byte[] bytes;

    public FixedBytes(byte[] bytes) {
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.bytes = bytes;
    }

    // Routes an encoded call index to the matching member body; unknown indices go to the superclass.
    private Object dispatchFixed(int j, Object... objArr) {
        int index = j % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (index) {
            case 2:
                return bytes;
            default:
                return super.invoke(index, objArr);
        }
    }

    @Override // app.codec.HashedBlob
    public final byte[] getData() {
        return (byte[]) dispatchFixed(235982, new Object[0]);
    }

    @Override // app.codec.HashedBlob
    public Object invoke(int j, Object... objArr) {
        return dispatchFixed(j, objArr);
    }
}
