/*
 * Immutable pairing of a Status with an integer id; the constructor rejects a null status through
 * Preconditions before storing either field.
 */
package api.connection;

import app.codec.Status;
import app.connect2.Preconditions;

public final class ClientKey {
    public final int id;
    public final Status client;

    public final int getId() {
        return this.id;
    }

    public final Status getClient() {
        return this.client;
    }

    public ClientKey(Status client, int id) {
        Preconditions.checkNotNull(client);
        this.client = client;
        this.id = id;
    }
}
