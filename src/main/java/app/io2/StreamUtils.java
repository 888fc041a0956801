package app.io2;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.loader2.MersenneRandom;

public abstract class StreamUtils {
    public static int copy(InputStream input, OutputStream output) throws IOException {
        return ((Integer) StreamUtils.dispatch(0xB45B, input, output)).intValue();
    }

    public static void closeQuietly(Closeable closeable) throws IOException {
        StreamUtils.dispatch(0x67F40, closeable);
    }

    public static Object dispatch(int n, Object ... objectArray) throws IOException {
        Integer result = null;
        switch (n % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                InputStream input = (InputStream) objectArray[0];
                OutputStream output = (OutputStream) objectArray[1];
                byte[] byArray = new byte[8192];
                int total = 0;
                while (true) {
                    int read = input.read(byArray);
                    if (read == -1) {
                        result = total;
                        return result;
                    }
                    output.write(byArray, 0, read);
                    total += read;
                }
            }
            case 2: {
                Closeable closeable = (Closeable) objectArray[0];
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (IOException iOException) {
                        // errors on close are ignored
                    }
                }
                break;
            }
            default:
                return null;
        }
        return result;
    }
}
