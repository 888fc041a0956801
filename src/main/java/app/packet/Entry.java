/*
 * Pairs an Address2.Segment key with a PageData value as an immutable Address2. equals and
 * hashCode accept any Address2 through its getters and handle a null field as a value of its own,
 * which hashes as 0. toString joins a decoded prefix, the key, a decoded separator, the value and
 * a decoded suffix. The nested Builder collects both fields until build creates the Entry.
 */
package app.packet;

import app.loader2.CharTransform;
import app.loader2.LongStore;
import app.loader2.RandomSource3;
import app.loader2.RuntimeHelper;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;

final public class Entry extends Address2 {

	public Entry(Address2.Segment key, PageData value) {
		super();
		this.key = key;
		this.value = value;
	}

	public final Address2.Segment key;

	public final PageData value;

	@Override
	public Address2.Segment getKey() {
		return key;
	}

	@Override
	public PageData getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Address2)) {
			return false;
		}
		Address2 other = (Address2) o;
		// Each field is checked on its own: a null key equals only a null getKey(), otherwise
		// key.equals decides, and the value is checked the same way; both checks must pass.
		return (key == null ? other.getKey() == null : key.equals(other.getKey()))
				&& (value == null ? other.getValue() == null : value.equals(other.getValue()));
	}

	@Override
	public int hashCode() {
		// With a null key and a null value this gives (0 ^ 1000003) * 1000003, which overflows to
		// -721379959, and xoring with 0 leaves it unchanged.
		int hash = ((key == null ? 0 : key.hashCode()) ^ 0xf4243) * 1000003;
		return hash ^ (value != null ? value.hashCode() : 0);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder()
				.append(RuntimeHelper.decode("",
				(short) (LongStore.seed() ^ 0xffffb084), (short) (LongStore.seed() ^ 0xffff82ab)))
				.append(key);
		// each loop decodes an encoded literal character by character
		short shift = (short) (RandomSource3.seed() ^ 0x54ba);
		int[] codes = new int["".length()];
		StringCharReader reader = new StringCharReader("");
		int count = 0;
		while (reader.hasNext()) {
			int codePoint = reader.next();
			CharTransform transform = CharTransform.of(codePoint);
			// Adds shift three times plus the index to each character's code.
			codes[count] = transform.fromCode(shift + shift + shift + count + transform.toCode(codePoint));
			count++;
		}
		StringBuilder builder1 = builder.append(new String(codes, 0, count)).append(value);
		short mask = (short) (SeedRandom.seed() ^ 0x2a23);
		short step = (short) (SeedRandom.seed() ^ 0x5836);
		int[] codes1 = new int["".length()];
		StringCharReader reader1 = new StringCharReader("");
		int count1 = 0;
		while (reader1.hasNext()) {
			int codePoint = reader1.next();
			CharTransform transform = CharTransform.of(codePoint);
			// Multiplication binds tighter than xor, so at index 2 this subtracts (2 * step) ^
			// mask.
			codes1[count1] = transform.fromCode(transform.toCode(codePoint) - (count1 * step ^ mask));
			count1++;
		}
		return builder1.append(new String(codes1, 0, count1)).toString();
	}

	public static final class Builder extends BaseBuilder {
		public Address2.Segment key;
		public PageData value;

		@Override
		public Address2 build() {
			return new Entry(key, value);
		}

		@Override
		public BaseBuilder setValue(PageData value) {
			this.value = value;
			return this;
		}

		@Override
		public BaseBuilder setKey(Address2.Segment key) {
			this.key = key;
			return this;
		}
	}
}
