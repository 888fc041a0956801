/*
 * Wraps one nullable Integer as a Node with value equality, hashing and a decoded text form around
 * the number; the nested Builder holds the value until build creates the holder.
 */
package app.packet;

import app.loader2.CharTransform;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

final public class IntegerHolder extends Node {

	public IntegerHolder(Integer value) {
		super();
		this.value = value;
	}

	public final Integer value;

	@Override
	public Integer getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Node)) {
			return false;
		}
		Node other = (Node) o;
		// Any Node counts as equal when its getValue() matches, and null matches only null.
		if (value == null) {
			return other.getValue() == null;
		}
		return value.equals(other.getValue());
	}

	@Override
	public int hashCode() {
		// An Integer's hash is its int value, so 5 gives 5 ^ 1000003 = 1000006, while both 0 and
		// null give 1000003.
		return (value == null ? 0 : value.hashCode()) ^ 0xf4243;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// each loop decodes an encoded literal character by character
		short shift = (short) (SeedTable.seed() ^ 0x66e4);
		int[] codes = new int["".length()];
		StringCharReader reader = new StringCharReader("");
		int count = 0;
		while (reader.hasNext()) {
			int codePoint = reader.next();
			CharTransform transform = CharTransform.of(codePoint);
			// The xor is in parentheses, so at index 1 with a shift of 4 the character code grows
			// by 4 ^ 1 = 5 before fromCode.
			codes[count] = transform.fromCode((shift ^ count) + transform.toCode(codePoint));
			count++;
		}
		StringBuilder builder1 = builder.append(new String(codes, 0, count)).append(value);
		short addend = (short) (SeedTable.seed() ^ 0x423c);
		short subtrahend = (short) (SeedTable.seed() ^ 0x2e35);
		int[] codes1 = new int["".length()];
		StringCharReader reader1 = new StringCharReader("");
		int count1 = 0;
		while (reader1.hasNext()) {
			int codePoint = reader1.next();
			CharTransform transform = CharTransform.of(codePoint);
			// The net offset is addend minus subtrahend plus the index.
			codes1[count1] = transform.fromCode(addend + count1 + transform.toCode(codePoint) - subtrahend);
			count1++;
		}
		return builder1.append(new String(codes1, 0, count1)).toString();
	}

	public static final class Builder extends BaseBuilder {
		public Integer value;

		@Override
		public Node build() {
			return new IntegerHolder(value);
		}

		@Override
		public BaseBuilder setValue(Integer value) {
			this.value = value;
			return this;
		}
	}
}
