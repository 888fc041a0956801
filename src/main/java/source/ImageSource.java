package source;

import java.io.InputStream;

/** Encoded image bytes that can be read as a stream. */
public interface ImageSource {
    InputStream getInputStream();
}
