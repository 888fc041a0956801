package service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import app.remote.ValvoLixServiceCallback;

/** The age-signals service: answers a request for the calling package on the given callback. */
public interface AgeSignalsService extends IInterface {
    void requestValvoLix(String callerPackage, Bundle request, ValvoLixServiceCallback callback) throws RemoteException;
}
