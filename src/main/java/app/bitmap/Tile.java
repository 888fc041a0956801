package app.bitmap;

/** A pooled frame bitmap, as the bitmap pool stores and hands it out. */
public interface Tile {
}
