/*
 * Holds two byte arrays as an Options value with content-based equality and hashing. Callers
 * either call the constructor directly, or set the nested Builder's fields through its chaining
 * setters and call build, which passes them to the constructor. toString decodes literal text at
 * call time and places it around the printed contents of both arrays.
 */
package app.packet;

import java.util.Arrays;

import app.loader2.CharTransform;
import app.loader2.ContextResolver;
import app.loader2.RandomSource;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

final public class ByteArrayPair extends Options {

	/**
	 * Stores the given array references as they are, so later changes to the caller's arrays show
	 * up in this object's equals, hashCode and toString.
	 */
	public ByteArrayPair(byte[] first,
			byte[] second) {
		super();
		this.first = first;
		this.second = second;
	}

	public final byte[] first;

	public final byte[] second;

	@Override
	public byte[] getFirst() {
		return first;
	}

	@Override
	public byte[] getSecond() {
		return second;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Options)) {
			return false;
		}
		Options other = (Options) o;
		// read the arrays directly when possible instead of through the getters
		boolean direct = other instanceof ByteArrayPair;
		// Compares array contents, not identity, so any Options whose getters return arrays with
		// equal elements counts as equal, and two null arrays also match.
		return Arrays.equals(first, direct ? ((ByteArrayPair) other).first : other.getFirst())
				&& Arrays.equals(second, direct ? ((ByteArrayPair) other).second : other.getSecond());
	}

	@Override
	public int hashCode() {
		// 0xf4243 is 1000003, the same as the multiplier; with first null, Arrays.hashCode gives 0
		// and hash is 1000003 squared, which overflows int to -721379959.
		int hash = (Arrays.hashCode(first) ^ 0xf4243) * 1000003;
		return Arrays.hashCode(second) ^ hash;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// each loop decodes an encoded literal character by character
		short shift = (short) (RandomSource.seed() ^ 0xffffc40b);
		int[] codes = new int["".length()];
		StringCharReader reader = new StringCharReader("");
		int count = 0;
		while (reader.hasNext()) {
			int codePoint = reader.next();
			CharTransform transform = CharTransform.of(codePoint);
			// Each code point is shifted by the 16-bit shift plus its index, so equal characters
			// at different positions map to different codes.
			codes[count] = transform.fromCode(shift + count + transform.toCode(codePoint));
			count++;
		}
		StringBuilder builder1 = builder.append(new String(codes, 0, count)).append(Arrays.toString(first))
				.append(ContextResolver.decode("", (short) (SeedRandom.seed() ^ 0x70a)))
				.append(Arrays.toString(second));
		short addend = (short) (SeedTable.seed() ^ 0x4e8a);
		short subtrahend = (short) (SeedTable.seed() ^ 0x42dd);
		int[] codes1 = new int["".length()];
		StringCharReader reader1 = new StringCharReader("");
		int count1 = 0;
		while (reader1.hasNext()) {
			int codePoint = reader1.next();
			CharTransform transform = CharTransform.of(codePoint);
			codes1[count1] = transform.fromCode(addend + count1 + transform.toCode(codePoint) - subtrahend);
			count1++;
		}
		return builder1.append(new String(codes1, 0, count1)).toString();
	}

	public static final class Builder extends BaseBuilder {
		public byte[] first;
		public byte[] second;

		@Override
		public Options build() {
			return new ByteArrayPair(first, second);
		}

		@Override
		public BaseBuilder setFirst(byte[] first) {
			this.first = first;
			return this;
		}

		@Override
		public BaseBuilder setSecond(byte[] second) {
			this.second = second;
			return this;
		}
	}
}
