package app.codec;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.SeedGenerator;
import app.loader2.StringCharReader;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;

import app.connect2.AccountServiceStub;
import app.connect2.Preconditions;
import app.connect2.ResultService;

public abstract class HashedBlob extends AccountServiceStub {
    public final int hash;

    public HashedBlob(byte[] bArr) {
        Preconditions.checkArgument(bArr.length == 25);
        this.hash = Arrays.hashCode(bArr);
    }

    public static byte[] decodeBytes(String str) {
        return (byte[]) dispatchStatic(251379, str);
    }

    // Static counterpart of the index dispatch; unknown indices yield null.
    public static Object dispatchStatic(int i, Object... objArr) {
        String str;
        short nextSeedInt;
        short nextInt;
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 9:
                str = (String) objArr[0];
                nextSeedInt = (short) (RandomSource.getSeedInt() ^ 0xffff854e);
                nextInt = (short) (RandomSource.getSeedInt() ^ 0xffffa76b);
                int[] iArr = new int["".length()];
                StringCharReader stringCharReader = new StringCharReader("");
                int i2 = 0;
                while (stringCharReader.hasNext()) {
                    int next = stringCharReader.next();
                    CharTransform forCode = CharTransform.forCode(next);
                    iArr[i2] = forCode.toChar((forCode.shift(next) - (i2 + nextSeedInt)) + nextInt);
                    i2++;
                }
                try {
                    return str.getBytes(new String(iArr, 0, i2));
                } catch (UnsupportedEncodingException e) {
                    throw new AssertionError(e);
                }
            default:
                return null;
        }
    }

    @Override
    public final IObjectWrapper getHandle() {
        return (IObjectWrapper) dispatchHashed(406825, new Object[0]);
    }

    @Override
    public final int getCount() {
        return ((Integer) dispatchHashed(432628, new Object[0])).intValue();
    }

    @Override
    public final boolean equals(Object obj) {
        return ((Boolean) dispatchHashed(58291, obj)).booleanValue();
    }

    @Override
    public final int hashCode() {
        return ((Integer) dispatchHashed(38734, new Object[0])).intValue();
    }

    public abstract byte[] getData();

    // Routes an encoded call index to the matching member body; unknown indices go to the superclass.
    private Object dispatchHashed(int j, Object... objArr) {
        Object result;
        boolean matches = false;
        int index = j % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (index) {
            case 1555:
                result = ObjectWrapper.wrap(getData());
                break;
            case 1708:
                result = Integer.valueOf(this.hash);
                break;
            case 1861:
                Object obj = (Object) objArr[0];
                if ((obj instanceof ResultService)) {
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        ResultService other = (ResultService) obj;
                        if (other.getCount() == this.hash) {
                            IObjectWrapper serviceHandle = other.getHandle();
                            if (serviceHandle != null) {
                                matches = Arrays.equals(getData(), (byte[]) ObjectWrapper.unwrap(serviceHandle));
                            }
                        }
                    } catch (RemoteException e) {
                        String tag = CipherTable.decodeShifted("", (short) (SeedGenerator.nextInt() ^ 0x6f57));
                        short nextSeedInt = (short) (RandomSource.getSeedInt() ^ 0xffffc68f);
                        short nextInt = (short) (RandomSource.getSeedInt() ^ 0xfffffee7);
                        int[] iArr = new int["".length()];
                        StringCharReader stringCharReader = new StringCharReader("");
                        int i2 = 0;
                        while (stringCharReader.hasNext()) {
                            int next = stringCharReader.next();
                            CharTransform forCode = CharTransform.forCode(next);
                            iArr[i2] = forCode.toChar(nextSeedInt + i2 + forCode.shift(next) + nextInt);
                            i2++;
                        }
                        Log.e(tag, new String(iArr, 0, i2), e);
                    }
                }
                result = Boolean.valueOf(matches);
                break;
            case 2824:
                result = Integer.valueOf(this.hash);
                break;
            default:
                return super.dispatch(index, objArr);
        }
        return result;
    }

    public Object invoke(int j, Object... objArr) {
        return dispatchHashed(j, objArr);
    }
}
