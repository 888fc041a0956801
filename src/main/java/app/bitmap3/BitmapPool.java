/*
 * Declares an int-keyed store of Tile objects, with lookup, removal, placement by priority or
 * slot, creation by format and size, and clearing.
 */
package app.bitmap3;

import app.bitmap.Tile;

public interface BitmapPool {
   boolean hasBitmap(int key);

   Tile getBitmap(int key);

   Tile removeBitmap(int key);

   Tile obtain(int format, int width, int height);

   void store(int key, Tile tile, int priority);

   void storeAt(int key, Tile tile, int slot);

   void clear();

   Object dispatch(int msgId, Object... args);
}
