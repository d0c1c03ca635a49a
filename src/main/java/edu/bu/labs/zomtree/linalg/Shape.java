package edu.bu.labs.zomtree.linalg;

/**
 * A simple class to represent the shape (rows, columns) of a matrix.
 *
 */
public class Shape {
	/**
	 * The number of rows of data
	 */
	private int numRows;

	/**
	 * The number of columns of data
	 */
	private int numCols;

	/**
	 * Creates a shape with the given number of rows and columns
	 */
	public Shape(int numRows, int numCols) {
		this.numRows = numRows;
		this.numCols = numCols;
	}

	/**
	 * Copy constructor
	 */
	public Shape(Shape shape) {
		this.numRows = shape.getNumRows();
		this.numCols = shape.getNumCols();
	}

	/**
	 * Returns the number of rows of data
	 */
	public int getNumRows() {
		return this.numRows;
	}

	/**
	 * Returns the number of columns of data
	 */
	public int getNumCols() {
		return this.numCols;
	}

	/**
	 * Returns the "size" of the shape: (x,y) indicating x rows and y columns is size 2
	 */
	public int size() {
		return 2;
	}

	/**
	 * printed as: (x,y) for x rows and y columns;
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		int[] dims = {this.getNumRows(), this.getNumCols()};
		for(int i = 0; i < this.size(); ++i) {
			sb.append(dims[i]);
			if(i < (this.size()-1)) {
				sb.append(",");
			}
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Builds a Shape class from a String representation
	 * throws if the string is not of the form (x,y)
	 * @throws Exception
	 */
	public static Shape parseShapeString(String str) throws Exception {
		if(str.length() < 5) {
			throw new Exception("need at least 5 characters for (x,y)");
		}

		if(!(str.charAt(0) == '(' && str.charAt(str.length()-1) == ')')) {
			throw new Exception("shape surrounded by () chars");
		}

		String[] vals = str.substring(1, str.length()-1).split(",");
		if(vals.length != 2) {
			throw new Exception("malformed shape string, should be (x,y)");
		}
		Shape shape = new Shape(Integer.parseInt(vals[0]), Integer.parseInt(vals[1]));
		return shape;
	}

	/**
	 * Given a 2D shape and a particular coordinate (i, j), return the flat index
	 * into the matrix's values. Indices start at (0, 0) and flat indices
	 * increase from top-left to bottom-right in row-major order.
	 */
	public int getElementIdx(int i, int j) {
		return i * (this.getNumCols()) + j;
	}

	public boolean isSingleton() {
		return getNumRows() == 1 && getNumCols() == 1;
	}
	
	public boolean isRowVector() {
		return getNumRows() == 1;
	}
	
	public boolean isColVector() {
		return getNumCols() == 1;
	}

	public boolean equals(Object o) {
		boolean isEqual = false;
		if(o instanceof Shape) {
			isEqual = this.getNumRows() == ((Shape)o).getNumRows() && this.getNumCols() == ((Shape)o).getNumCols();
		}
		return isEqual;
	}
}
