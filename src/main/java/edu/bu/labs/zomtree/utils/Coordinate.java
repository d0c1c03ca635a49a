package edu.bu.labs.zomtree.utils;

/**
 * A simple class to represent a cell (x, y) of the map.
 *
 */
public class Coordinate {
	/**
	 * The column of the cell
	 */
	private int xCoordinate;

	/**
	 * The row of the cell
	 */
	private int yCoordinate;

	/**
	 * Creates a coordinate for the cell (x, y)
	 */
	public Coordinate(int xCoordinate, int yCoordinate) {
		this.xCoordinate = xCoordinate;
		this.yCoordinate = yCoordinate;
	}

	/**
	 * Returns the x coordinate
	 */
	public int getXCoordinate() {
		return this.xCoordinate;
	}

	/**
	 * Returns the y coordinate
	 */
	public int getYCoordinate() {
		return this.yCoordinate;
	}

	/**
	 * Two coordinates are equal when they name the same cell.
	 */
	public boolean equals(Object o) {
		boolean isEqual = false;
		if(o instanceof Coordinate) {
			isEqual = this.getXCoordinate() == ((Coordinate)o).getXCoordinate() && this.getYCoordinate() == ((Coordinate)o).getYCoordinate();
		}
		return isEqual;
	}

	public int hashCode() {
		return 31 * this.getXCoordinate() + this.getYCoordinate();
	}
}
