package media;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the Exif attributes of an image from its stream. */
public class MediaSourceHolder {
    private final ExifInterface exif;

    public MediaSourceHolder(InputStream stream) throws IOException {
        exif = new ExifInterface(stream);
    }

    public int getInt(String name, int defaultValue) throws IOException {
        return exif.getAttributeInt(name, defaultValue);
    }

    /** A stream over image bytes that can be moved to any position. */
    public static class SeekableStream extends ByteArrayInputStream {
        public SeekableStream(byte[] bytes) {
            super(bytes);
        }

        public void seek(long position) throws IOException {
            if (position < 0 || position > count) {
                throw new IOException("seek past the end: " + position);
            }
            pos = (int) position;
        }
    }
}
