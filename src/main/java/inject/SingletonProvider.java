/*
 * Wraps a Provider so its result is computed once and then cached for every later get call from
 * any thread. The factory returns an existing SingletonProvider unchanged, so a provider is never
 * wrapped twice. get uses double-checked locking over the volatile instance field. UNINITIALIZED
 * marks the empty state, so a null result is cached as well. If the delegate throws, nothing is
 * stored and the next call tries again.
 */
package inject;

import javax.inject.Provider;

import app.loader2.CharTransform;
import app.loader2.CompatUtil;
import app.loader2.LongMixer;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource3;
import app.loader2.StringCharReader;

public final class SingletonProvider implements Provider {

	/**
	 * Sentinel marking that no instance has been provided yet.
	 */
	public static final Object UNINITIALIZED = new Object();

	/**
	 * On the fast path this is read once outside the lock. Being volatile makes a value stored
	 * inside the synchronized block visible to other threads.
	 */
	public volatile Object instance = UNINITIALIZED;

	/**
	 * Set to null once a value is stored, because the cached instance is used from then on.
	 */
	public volatile Provider delegate;

	public SingletonProvider(final Provider delegate) {
		this.delegate = delegate;
	}

	public static Provider of(final Provider provider) {
		Preconditions.checkNotNull(provider);
		return provider instanceof SingletonProvider ? provider : new SingletonProvider(provider);
	}

	@Override
	public Object get() {
		// A 2-field variant of Double Checked Locking.
		Object result = instance;
		if (result == UNINITIALIZED) {
			synchronized (this) {
				// Read again under the lock because another thread may have stored a value between
				// the first read and acquiring the monitor.
				result = instance;
				if (result == UNINITIALIZED) {
					result = delegate.get();
					instance = resolve(instance, result);
					// Null out the reference to the provider. We are never going to need it again, so we can make it eligible for GC.
					delegate = null;
				}
			}
		}
		return result;
	}

	/**
	 * Returns toStore when nothing was stored yet or when the same object arrives again; otherwise
	 * it throws IllegalStateException naming both objects. Inside get, provided can differ from
	 * UNINITIALIZED only if delegate.get re-entered this provider on the same thread, because the
	 * monitor is reentrant. Example: provided UNINITIALIZED with toStore X gives X, while provided
	 * A with toStore B throws.
	 */
	public static Object resolve(final Object provided, final Object toStore) {
		if (provided != UNINITIALIZED && provided != toStore) {
			final StringBuilder builder = new StringBuilder()
					.append(CompatUtil.decode("",
							(short) (RandomSource3.value() ^ 0xffff9cb2), (short) (RandomSource3.value() ^ 0xffffebc5)))
					.append(provided);
			final short key = (short) (LongMixer.value() ^ 0x1073);
			final int[] separator = new int["".length()];
			final StringCharReader reader = new StringCharReader("");
			int count = 0;
			while (reader.hasNext()) {
				final int codePoint = reader.next();
				final CharTransform transform = CharTransform.forCodePoint(codePoint);
				separator[count] = transform.encode(transform.decode(codePoint) - (key + key + key + count));
				count++;
			}
			builder.append(new String(separator, 0, count)).append(toStore);
			final short mask = (short) (MersenneRandom.value() ^ 0x2b2d);
			final short step = (short) (MersenneRandom.value() ^ 0x3214);
			final int[] suffix = new int["".length()];
			final StringCharReader suffixReader = new StringCharReader("");
			int suffixCount = 0;
			while (suffixReader.hasNext()) {
				final int codePoint = suffixReader.next();
				final CharTransform transform = CharTransform.forCodePoint(codePoint);
				suffix[suffixCount] = transform.encode((suffixCount * step ^ mask) + transform.decode(codePoint));
				suffixCount++;
			}
			throw new IllegalStateException(builder.append(new String(suffix, 0, suffixCount)).toString());
		}
		return toStore;
	}

}
