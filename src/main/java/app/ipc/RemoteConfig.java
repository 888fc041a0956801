package app.ipc;

import app.ipc.aidl.ActivityLaunchers;
import app.ipc.aidl.ParcelableHelper;
import app.ipc.aidl.RemoteServiceProxy;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.ReflectiveHelper;

public interface RemoteConfig extends IInterface {
    Bundle getConfig(Bundle bundle);

    Object dispatch(int mthId, Object... args);

    abstract class Stub extends ActivityLaunchers implements RemoteConfig {
        public static Object dispatchStatic(int i, Object... objArr) {
            switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1:
                    IBinder iBinder = (IBinder) objArr[0];
                    if (iBinder == null) {
                        return null;
                    }
                    IInterface queryLocalInterface = iBinder.queryLocalInterface(ReflectiveHelper.decode("",
                            (short) (LongStore.nextRandomInt() ^ 0xffff8aa4)));
                    if (queryLocalInterface instanceof RemoteConfig) {
                        return (RemoteConfig) queryLocalInterface;
                    }
                    return new Proxy2(iBinder);
                default:
                    return null;
            }
        }

        public static RemoteConfig asInterface(IBinder iBinder) {
            return (RemoteConfig) dispatchStatic(230851, iBinder);
        }

        public static class Proxy2 extends RemoteServiceProxy implements RemoteConfig {
            public Proxy2(IBinder iBinder) {
                super(iBinder);
            }

            @Override
            public final Bundle getConfig(Bundle bundle) {
                return (Bundle) dispatchProxy(256366, bundle);
            }

            @Override
            public Object dispatch(int i, Object... objArr) {
                return dispatchProxy(i, objArr);
            }

            private Object dispatchProxy(int i, Object... objArr) {
                int collectBytes = i % (0x98f7091c ^ MersenneRandom.nextRandomInt());
                if (collectBytes != 4996) {
                    return super.dispatch(collectBytes, objArr);
                }
                Bundle bundle = (Bundle) objArr[0];
                Parcel newRequestParcel = newRequestParcel();
                ParcelableHelper.writeParcelable(newRequestParcel, bundle);
                Parcel transactWith = transactWith(newRequestParcel);
                Bundle bundle2 = (Bundle) ParcelableHelper.readParcelable(transactWith, Bundle.CREATOR);
                transactWith.recycle();
                return bundle2;
            }
        }
    }
}
