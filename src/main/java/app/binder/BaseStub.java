package app.binder;

import android.os.Parcel;
import android.os.RemoteException;

import collect.BinderStubBase;

/** The local side of a binder interface whose subclasses serve calls by handleTransaction. */
public abstract class BaseStub extends BinderStubBase {

    public BaseStub(String descriptor) {
        super(descriptor);
    }

    /** Serves one call; false when the code is not one of this interface's. */
    public abstract boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException;

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return handleTransaction(code, data, reply, flags);
    }

    /** Calls by id that no subclass serves do nothing. */
    public Object dispatch(int id, Object... args) {
        return null;
    }
}
