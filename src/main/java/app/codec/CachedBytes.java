package app.codec;

import java.lang.ref.WeakReference;

import app.loader2.MersenneRandom;

public abstract class CachedBytes extends HashedBlob {
    public static final WeakReference EMPTY = new WeakReference(null);
    public WeakReference cache = EMPTY;

    public CachedBytes(byte[] bArr) {
        super(bArr);
    }

    // Routes an encoded call index to the matching member body; unknown indices go to the superclass.
    private Object dispatchCached(int j, Object... objArr) {
        int index = j % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (index) {
            case 2:
                byte[] b2;
                synchronized (this) {
                    // Reload the bytes once the weakly held copy has been collected.
                    byte[] b1 = (byte[]) this.cache.get();
                    if (b1 == null) {
                        b1 = loadBytes();
                        this.cache = new WeakReference(b1);
                    }
                    b2 = b1;
                }
                return b2;
            default:
                return super.invoke(index, objArr);
        }
    }

    @Override // app.codec.HashedBlob
    public final byte[] getData() {
        return (byte[]) dispatchCached(353972, new Object[0]);
    }

    public abstract byte[] loadBytes();

    @Override // app.codec.HashedBlob
    public Object invoke(int j, Object... objArr) {
        return dispatchCached(j, objArr);
    }
}
