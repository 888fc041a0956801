/*
 * Static null-check helpers that return the checked reference or throw. checkNotNull relies on
 * getClass to raise the NullPointerException, and the message variants throw one themselves.
 * checkAbsent throws IllegalStateException instead and returns normally for any non-null result.
 */
package inject;

import app.loader2.CharTransform;
import app.loader2.ContextLocator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public abstract class Preconditions {

	/** Throws an {@link IllegalStateException} naming the given type when the result is null. */
	public static void checkAbsent(final Object result, final Class messageId) {
		if (result != null) {
			return;
		}
		// The message starts with the canonical name of messageId. A type without one, such as an
		// anonymous class, contributes the text null through StringBuilder.append.
		final StringBuilder builder = new StringBuilder().append(messageId.getCanonicalName());
		final short key = (short) (SeedTable.value() ^ 0xcb9);
		final int[] chars = new int["".length()];
		final StringCharReader reader = new StringCharReader("");
		int count = 0;
		// Each code point of the source text is shifted down by three times key plus its index
		// before it is re-encoded. The same character therefore maps differently at each position.
		while (reader.hasNext()) {
			final int codePoint = reader.next();
			final CharTransform transform = CharTransform.forCodePoint(codePoint);
			chars[count] = transform.encode(transform.decode(codePoint) - (key + key + key + count));
			count++;
		}
		throw new IllegalStateException(builder.append(new String(chars, 0, count)).toString());
	}

	public static Object checkNotNull(final Object o) {
		// throws NullPointerException when o is null
		o.getClass();
		return o;
	}

	public static Object checkNotNullWithMessage(final Object reference, final String message) {
		if (reference == null) {
			throw new NullPointerException(message);
		}
		return reference;
	}

	/**
	 * Works like checkNotNullWithMessage, but the NullPointerException carries a fixed message
	 * rather than one from the caller.
	 */
	public static Object checkNotNullWithDefaultMessage(final Object reference) {
		if (reference == null) {
			throw new NullPointerException(ContextLocator.decode("",
					(short) (SeedRandom.value() ^ 0x7d87), (short) (SeedRandom.value() ^ 0x309e)));
		}
		return reference;
	}

}
