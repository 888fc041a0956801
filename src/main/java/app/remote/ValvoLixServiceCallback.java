package app.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/** Callback the age-signals service answers on: a result bundle, or an error bundle. */
public interface ValvoLixServiceCallback extends IInterface {
    void onError(Bundle bundle) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    void onResult(Bundle bundle) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    Object dispatch(int code, Object... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    /** Local side of the callback, handed to the service as a binder. */
    abstract class Stub extends Binder implements ValvoLixServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Routes no call ids of its own. */
        @Override
        public Object dispatch(int code, Object... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
            return null;
        }
    }
}
