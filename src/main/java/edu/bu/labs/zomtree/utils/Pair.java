package edu.bu.labs.zomtree.utils;

/**
 * A simple class to hold two values together, such as a matrix of samples and its labels.
 *
 */
public class Pair<A, B> {
	/**
	 * The first value
	 */
	private A first;

	/**
	 * The second value
	 */
	private B second;

	/**
	 * Creates a pair of the given values
	 */
	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * Returns the first value
	 */
	public A getFirst() {
		return this.first;
	}

	/**
	 * Returns the second value
	 */
	public B getSecond() {
		return this.second;
	}
}
