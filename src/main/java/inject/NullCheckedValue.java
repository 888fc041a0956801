/*
 * Lazy2 that holds a value fixed at construction and returns it unchanged from get. The factory
 * rejects null with a NullPointerException through Preconditions. The constructor accepts null,
 * which is how EMPTY is built.
 */
package inject;

import app.loader2.ContextLocator;
import app.loader2.SeedTable;

public final class NullCheckedValue implements Lazy2 {

	public final Object value;

	public static final NullCheckedValue EMPTY = new NullCheckedValue(null);

	public static Lazy2 of(final Object toStore) {
		return new NullCheckedValue(Preconditions.checkNotNullWithMessage(toStore,
				ContextLocator.decode("",
						(short) (SeedTable.value() ^ 0x1061), (short) (SeedTable.value() ^ 0x540d))));
	}

	public NullCheckedValue(final Object value) {
		this.value = value;
	}

	@Override
	public Object get() {
		return value;
	}

}
