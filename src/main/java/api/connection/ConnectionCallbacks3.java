/*
 * Contract for a client's connection state: notifications for connect, suspension and failure,
 * plus commands to connect, disconnect and query the connection.
 */
package api.connection;

import android.os.Bundle;

import app.codec.Status2;

public interface ConnectionCallbacks3 {
    void onConnected(Bundle bundle);

    void onConnectionSuspended(int cause);

    void onConnectionFailed(Status2 status,
        com.google.android.gms.common.api.a_2 api, boolean flag);

    boolean isConnected();

    void connect();

    void disconnect();
}
