/*
 * Declares a provider that starts a client and hands out two DateMath objects, a client and a
 * failure handler. Each call may fail with I/O or reflective lookup exceptions.
 */
package app.client;

import java.io.IOException;

import files2.DateMath;

public interface ClientProvider {
    /**
     * Interface fields are implicitly public static final, so every implementer shares this one
     * ClientHolder singleton.
     */
    ClientHolder callbacks = ClientHolder.instance;
    DateMath getClient() throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
    void start() throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
    DateMath getFailureHandler() throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
    Object dispatch(int code, Object... args) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    static final class ClientHolder {
        public static final ClientHolder instance = new ClientHolder();
    }
}
