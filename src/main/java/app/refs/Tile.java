package app.refs;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A counted handle on a shared decoded value (a frame or a preview bitmap). Each holder retains its
 * own handle and releases it; the value goes when the last handle is closed.
 */
public abstract class Tile implements Closeable {

    /** A new handle on the same value, or null once this handle is closed. */
    protected abstract Tile cloneOrNull();

    public static Tile retain(Tile tile) {
        return tile != null ? tile.cloneOrNull() : null;
    }

    public static List<Tile> copyOf(List<Tile> tiles) {
        if (tiles == null) {
            return null;
        }
        List<Tile> copies = new ArrayList<>(tiles.size());
        for (Tile tile : tiles) {
            copies.add(retain(tile));
        }
        return copies;
    }

    public static void release(Tile tile) {
        if (tile != null) {
            try {
                tile.close();
            } catch (IOException e) {
                // A handle that fails to close is dropped all the same.
            }
        }
    }

    public static void releaseAll(Iterable<Tile> tiles) {
        if (tiles != null) {
            for (Tile tile : tiles) {
                release(tile);
            }
        }
    }
}
