package app.stream;

import java.io.InputStream;

/**
 * Opens an input stream for a string identifier, with a numbered dispatch entry beside it.
 */
public interface StreamOpener {

    Object dispatch(int n, Object... o);

    InputStream openStream(String identifier);
}
