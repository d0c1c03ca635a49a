/*
 * Computes distances between two Coordinates from the absolute differences of their x and y
 * values; each method is static and independent of the others.
 */
package edu.bu.labs.zomtree.utils;

public class DistanceMetric {

	public static float chebyshevDistance(Coordinate a, Coordinate b) {
		return Math.max(Math.abs(a.getXCoordinate() - b.getXCoordinate()), Math.abs(a.getYCoordinate() - b.getYCoordinate()));
	}

	public static float manhattanDistance(Coordinate a, Coordinate b) {
		return Math.abs(a.getXCoordinate() - b.getXCoordinate()) + Math.abs(a.getYCoordinate() - b.getYCoordinate());
	}

	public static float euclideanDistance(Coordinate a, Coordinate b) {
		return (float) Math.sqrt(Math.pow(a.getXCoordinate() - b.getXCoordinate(), 2) + Math.pow(a.getYCoordinate() - b.getYCoordinate(), 2));
	}

	/**
	 * Raises both absolute differences to p, adds them and takes the p-th root; for (0,0) and
	 * (3,4), p = 1 gives 7 like manhattanDistance and p = 2 gives 5 like euclideanDistance, while
	 * chebyshevDistance gives 4.
	 */
	public static float pDistance(Coordinate a, Coordinate b, int p) {
		return (float) Math.pow(Math.pow(Math.abs(a.getXCoordinate() - b.getXCoordinate()), p) 
				+ Math.pow(Math.abs(a.getYCoordinate() - b.getYCoordinate()), p), 1.0 / p);
	}
}
