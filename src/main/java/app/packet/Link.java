/*
 * Combines a Wrapper and a Header2.Tag into an immutable Header2 whose equals and hashCode compare
 * and hash each field separately, with null handled as its own value. Its Builder extends
 * TaskHost, so its setters return TaskHost for chaining while build returns the Header2. toString
 * places three decoded literals around first and second, each decoded by a different formula, two
 * of them keyed by CipherTable.keys.
 */
package app.packet;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

final public class Link extends Header2 {

	public Link(Wrapper first, Header2.Tag second) {
		super();
		this.first = first;
		this.second = second;
	}

	public final Wrapper first;

	public final Header2.Tag second;

	@Override
	public Wrapper getFirst() {
		return first;
	}

	@Override
	public Header2.Tag getSecond() {
		return second;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Header2)) {
			return false;
		}
		Header2 other = (Header2) o;
		// Compares through the getters, so any Header2 with equal first and second is equal, and
		// null fields match only null.
		return (first == null ? other.getFirst() == null : first.equals(other.getFirst()))
				&& (second == null ? other.getSecond() == null : second.equals(other.getSecond()));
	}

	@Override
	public int hashCode() {
		// With both fields null the result is 1000003 * 1000003 overflowed in int, -721379959.
		int hash = ((first == null ? 0 : first.hashCode()) ^ 0xf4243) * 1000003;
		return hash ^ (second != null ? second.hashCode() : 0);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// each loop decodes an encoded literal character by character
		short shift = (short) (LongMixer.seed() ^ 0xffffeae8);
		int[] codes = new int["".length()];
		StringCharReader reader = new StringCharReader("");
		int count = 0;
		while (reader.hasNext()) {
			int codePoint = reader.next();
			CharTransform transform = CharTransform.of(codePoint);
			codes[count] = transform.fromCode(transform.toCode(codePoint)
					- (CipherTable.keys[count % CipherTable.keys.length] ^ shift + count));
			count++;
		}
		StringBuilder builder1 = builder.append(new String(codes, 0, count)).append(first);
		short offset = (short) (SeedTable.seed() ^ 0x25d);
		short step = (short) (SeedTable.seed() ^ 0x6ded);
		int[] codes1 = new int["".length()];
		StringCharReader reader1 = new StringCharReader("");
		int count1 = 0;
		while (reader1.hasNext()) {
			int codePoint = reader1.next();
			CharTransform transform = CharTransform.of(codePoint);
			codes1[count1] = transform.fromCode(transform.toCode(codePoint)
					- (CipherTable.keys[count1 % CipherTable.keys.length] ^ count1 * step + offset));
			count1++;
		}
		StringBuilder builder2 = builder1.append(new String(codes1, 0, count1)).append(second);
		short base = (short) (LongStore.seed() ^ 0xffffc989);
		short addend = (short) (LongStore.seed() ^ 0xffffdfea);
		int[] codes2 = new int["".length()];
		StringCharReader reader2 = new StringCharReader("");
		int count2 = 0;
		while (reader2.hasNext()) {
			int codePoint = reader2.next();
			CharTransform transform = CharTransform.of(codePoint);
			// The net change per character is addend - base - count2, which drops by one at each
			// position.
			codes2[count2] = transform.fromCode(transform.toCode(codePoint) - (base + count2) + addend);
			count2++;
		}
		return builder2.append(new String(codes2, 0, count2)).toString();
	}

	public static final class Builder extends TaskHost {
		public Wrapper first;
		public Header2.Tag second;

		@Override
		public Header2 build() {
			return new Link(first, second);
		}

		@Override
		public TaskHost setFirst(Wrapper first) {
			this.first = first;
			return this;
		}

		@Override
		public TaskHost setSecond(Header2.Tag second) {
			this.second = second;
			return this;
		}
	}
}
