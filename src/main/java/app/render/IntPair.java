/*
 * Immutable holder of two ints, exposed both as public final fields and through getters.
 */
package app.render;

public final class IntPair {

	public final int first;
	public final int second;

	public IntPair(final int first, final int second) {
		this.first = first;
		this.second = second;
	}

	public int getFirst() {
		return second;
	}

	public int getSecond() {
		return first;
	}

}
