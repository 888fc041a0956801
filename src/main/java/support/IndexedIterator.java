/*
 * Base iterator over an indexed structure. Subclasses supply elementAt and removeAt, while this
 * class keeps the cursor, the bound and the remove permission. hasNext, next and remove each pass
 * a fixed selector to stepImpl, whose switch picks a case from the selector's remainder by a
 * MersenneRandom-derived value. Reading returns the element at the cursor and advances it.
 * Removing steps the cursor back, deletes there and shrinks the bound, so a removal must follow a
 * read.
 */
package support;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.loader2.MersenneRandom;
import app.loader2.RandomSource3;
import app.loader2.ReflectiveLoader3;
import markers.IteratorMarker;

public abstract class IndexedIterator implements Iterator, IteratorMarker {
    /**
     * Index of the next element to read. It starts at 0 and is kept between 0 and _size.
     */
    public int _position;

    /**
     * Exclusive upper bound for the cursor. It drops by one on each removal so it keeps matching
     * the backing structure.
     */
    public int _size;

    /**
     * Set after each read and cleared after each removal, so at most one removal is allowed per
     * read.
     */
    public boolean _canRemove;

    public IndexedIterator(int size) {
        super();
        this._size = size;
    }

    public abstract Object elementAt(int position);

    public abstract void removeAt(int position);

    private Object stepImpl(int selector, Object... args) {
      Object result = null;
    outer:
      switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 2815: {
          result = this._position < this._size;
          break;
        }
        case 3326: {
          if (!this.hasNext()) {
            throw new NoSuchElementException();
          }
          result =               this.elementAt(this._position);
          this._position += 1;
          this._canRemove = true;
          break outer;
        }
        case 3884: {
          if (!this._canRemove) {
            throw new IllegalStateException(ReflectiveLoader3.decode("",
                (short) (RandomSource3.secureInt() ^ 0x61ed), (short) (RandomSource3.secureInt() ^ 0x5b37)));
          }
          // The pre-decrement targets the element just returned, and the element that shifts into
          // that slot is read next. Example: position 3 and size 5 remove index 2, leaving
          // position 2 and size 4.
          this.removeAt(--this._position);
          this._size -= 1;
          this._canRemove = false;
          break;
        }
        default:
        return null;
      }
    
      return result;
    }

    @Override
    public boolean hasNext() {
      return (boolean)stepImpl(387565);
    }

    @Override
    public Object next() {
        return stepImpl(408596);
    }

    @Override
    public void remove() {
        stepImpl(373244);
    }

    public Object dispatch(int opcode, Object... args) {
      return stepImpl(opcode, args);
    }
}
