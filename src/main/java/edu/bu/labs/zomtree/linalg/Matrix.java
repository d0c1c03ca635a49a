package edu.bu.labs.zomtree.linalg;

import edu.bu.labs.zomtree.utils.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A dense 2D matrix of doubles backed by a flat data buffer, with element-wise
 *  operations that broadcast over scalars, row vectors and column vectors.
 */
public class Matrix {

    /**
     * Used to select rows of a matrix (see getRowMask).
     */
    public static abstract class Selector {

        /**
         * Decides whether a row is selected.
         *  % @param x is the row, given as a (1, numCols) matrix
         *  % @returns TRUE if the row is selected, FALSE otherwise
         */
        public abstract boolean select(Matrix x) throws Exception;
        
    }

    /**
     * The abstract Operator class serves as a template for binary element-wise
     *  operations between two matrices, with broadcasting over singletons,
     *  row vectors and column vectors.
     */
    private abstract class Operator {
        
        private Matrix a;
        private Matrix b;
    
        public Operator(Matrix a, Matrix b) {
            this.a = a;
            this.b = b;
        }
        
        protected abstract double operator(double lhs, double rhs);
        
        private Matrix getA() {
            return this.a;
        }

        private Matrix getB() {
            return this.b;
        }

        public boolean canOperate() {
            Shape aShape = this.getA().getShape();
            Shape bShape = this.getB().getShape();
            
            boolean canOperate;

            // Broadcasting is allowed when the shapes are equal, when a column vector matches the
            // other operand's row count, when a row vector matches its column count, or when
            // either operand is a single element.
            boolean cond1 = aShape.equals(bShape);
            // A (3, 1) column vector with a (3, 4) matrix passes here; a (3, 1) with a (4, 4) does
            // not.
            boolean cond2 = (aShape.isColVector() || bShape.isColVector()) &&
                (aShape.getNumRows() == bShape.getNumRows());
            boolean cond3 = (aShape.isRowVector() || bShape.isRowVector()) &&
                (aShape.getNumCols() == bShape.getNumCols());
            boolean cond4 = aShape.isSingleton() || bShape.isSingleton();

            // check all of the fundamental broadcasting conditions
            canOperate = cond1 || cond2 || cond3 || cond4;

            return canOperate;
        }

        /**
         * The cases are tested in order: equal shapes, then single element, then column vector,
         * then row vector. A (1, 1) operand against a (1, 1) operand is handled by the equal-shape
         * case.
         */
        public Matrix operate() {

            Matrix out = null;

            // *
            // * CASE 1: a and b have the same shape, so we do brute force elementwise mapping
            // *
            if (this.getA().getShape().equals(this.getB().getShape())) {
                out = new Matrix(this.getA().getShape(), 0.0);

                for (int idx = 0; idx < out.numel(); ++idx) {
                    out.getData()[idx] = this.operator(this.getA().getData()[idx], this.getB().getData()[idx]);
                }
            
                return out;
            }

            // *
            // * CASE 2: a or b are singleton, so we do the scalar-broadcast version
            // *
            else if (this.getA().getShape().isSingleton() || this.getB().getShape().isSingleton()) {
                // Which operand is the single element matters only for argument order, which is
                // kept so that subtract and divide stay correct, e.g. 2 - [5, 7] gives [-3, -5].
                Matrix single = this.getA().getShape().isSingleton() ? this.getA() : this.getB();
                Matrix nonSingle = this.getA().getShape().isSingleton() ? this.getB() : this.getA();
                boolean singleIsA = this.getA().getShape().isSingleton();

                double singleValue = 0.0;
                try {
                    // item() throws only when numel != 1, and this branch is reached only for
                    // singleton shapes.
                    singleValue = single.item();
                } catch (Exception e) {
                    e.printStackTrace(); System.exit(-1);
                }
                
                // The result takes the larger operand's shape, e.g. (1, 1) with (2, 3) gives (2,
                // 3).
                out = new Matrix(nonSingle.getShape(), 0.0);

                for (int rowIdx = 0; rowIdx < nonSingle.getShape().getNumRows(); ++rowIdx) {
                    for (int colIdx = 0; colIdx < nonSingle.getShape().getNumCols(); ++colIdx) {

                        out.getData()[
                            out.getShape().getElementIdx(rowIdx, colIdx)
                        ] = singleIsA? 
                            this.operator(
                                singleValue, nonSingle.getData()[
                                    nonSingle.getShape().getElementIdx(rowIdx, colIdx)
                                ]
                            ) 
                            : this.operator(
                                nonSingle.getData()[
                                    nonSingle.getShape().getElementIdx(rowIdx, colIdx)
                                ], singleValue
                            );

                    }
                }

                return out;
            }

            // *
            // * CASE 3: Otherwise, one operand has to be a row or column vector
            // * that agrees with the other operand in one of its dims
            // *
            else {
                // *
                // * CASE 3a: one operand is a column vector with the same number of rows,
                // * broadcast it across the columns of the other operand
                // *
                if (this.getA().getShape().getNumRows() == this.getB().getShape().getNumRows() &&
                    (this.getA().getShape().isColVector() || this.getB().getShape().isColVector())) {
                    // colvec.getData()[rowIdx] is valid because a column vector's buffer holds
                    // exactly one value per row.
                    Matrix colvec = this.getA().getShape().isColVector() ? this.getA() : this.getB();
                    Matrix builtup = this.getA().getShape().isColVector() ? this.getB() : this.getA();

                    // The flag keeps the original left/right order for non-commutative operators.
                    boolean aIsColvec = this.getA().getShape().isColVector();

                    out = new Matrix(builtup.getShape(), 0.0);

                    for (int rowIdx = 0; rowIdx < builtup.getShape().getNumRows(); ++rowIdx) {
                        for (int colIdx = 0; colIdx < builtup.getShape().getNumCols(); ++colIdx) {
                            
                            out.getData()[
                                out.getShape().getElementIdx(rowIdx, colIdx)
                            ] = aIsColvec?
                                this.operator(
                                    colvec.getData()[rowIdx],
                                    builtup.getData()[
                                        builtup.getShape().getElementIdx(rowIdx, colIdx)
                                    ]
                                )
                                : this.operator(
                                    builtup.getData()[
                                        builtup.getShape().getElementIdx(rowIdx, colIdx)
                                    ],
                                    colvec.getData()[rowIdx]
                                );
                        }
                    }
                    return out;
                }
                // *
                // * CASE 3b: one operand is a row vector with the same number of cols,
                // * broadcast it across the rows of the other operand
                // *
                else if (
                    this.getA().getShape().getNumCols() == this.getB().getShape().getNumCols() &&
                    (this.getA().getShape().isRowVector() || this.getB().getShape().isRowVector())
                ) {
                    // rowvec.getData()[colIdx] is valid because a row vector's buffer holds
                    // exactly one value per column.
                    Matrix rowvec = this.getA().getShape().isRowVector() ? this.getA() : this.getB();
                    Matrix builtup = this.getA().getShape().isRowVector() ? this.getB() : this.getA();

                    // The flag keeps a - rowvec distinct from rowvec - a.
                    boolean aIsRowvec = this.getA().getShape().isRowVector();

                    out = new Matrix(builtup.getShape(), 0.0);

                    for (int rowIdx = 0; rowIdx < builtup.getShape().getNumRows(); ++rowIdx) {
                        for (int colIdx = 0; colIdx < builtup.getShape().getNumCols(); ++colIdx) {
                            
                            out.getData()[
                                out.getShape().getElementIdx(rowIdx, colIdx)
                            ] = aIsRowvec?
                                this.operator(
                                    rowvec.getData()[colIdx],
                                    builtup.getData()[
                                        builtup.getShape().getElementIdx(rowIdx, colIdx)
                                    ]
                                )
                                : this.operator(
                                    builtup.getData()[
                                        builtup.getShape().getElementIdx(rowIdx, colIdx)
                                    ],
                                    rowvec.getData()[colIdx]
                                );
                        }
                    }
                    return out;
                }
            }

            // Reached only if no case matched; add, subtract, emul and ediv call canOperate first.
            return out;

        }
        
    }

    /**
     * Use one of these guys to add two matrices with one another!
     * 
     */
    private class Adder extends Operator {
        public Adder(Matrix a, Matrix b) {
            super(a, b);
        }

        @Override
        protected double operator(double lhs, double rhs) {
            return lhs + rhs;
        }
    }

    private class Subtractor extends Operator {
        public Subtractor(Matrix a, Matrix b) {
            super(a, b);
        }

        @Override
        protected double operator(double lhs, double rhs) {
            return lhs - rhs;
        }
    };

    private class ElementWiseMultiplier extends Operator {
        public ElementWiseMultiplier(Matrix a, Matrix b) {
            super(a, b);
        }

        @Override
        protected double operator(double lhs, double rhs) {
            return lhs * rhs;
        }
    };

    private class ElementWiseDivider extends Operator {
        public ElementWiseDivider(Matrix a, Matrix b) {
            super(a, b);
        }

        @Override
        protected double operator(double lhs, double rhs) {
            return lhs / rhs;
        }
    };

    /**
     * a = a ** 3 -> a.getData()[idx] = pow(a.getData()[idx], 3);
     * 
     */
    private class ExponentiationElementWiseOperator extends ElementWiseOperator {
        
        private double exponent;

        public ExponentiationElementWiseOperator(double exponent) {
            this.exponent = exponent;
        }
        private double getExponent() {
            return this.exponent;
        }

        @Override
        public double operate(double val) {
            return Math.pow(val, this.getExponent());
        }
    };

    /**
     * a.getData()[idx] = log(a.getData()[idx]);
     * 
     */
    private class LogElementWiseOperator extends ElementWiseOperator {
        public LogElementWiseOperator() {}

        @Override
        public double operate(double val) {
            return Math.log(val);
        }
    };


    /**
     * a = a.log2() -> a.getData()[idx] = (log(a.getData()[idx]) / log(2));
     * 
     */
    private class Log2ElementWiseOperator extends ElementWiseOperator {
        public Log2ElementWiseOperator() {}

        @Override
        public double operate(double val) {
            return Math.log(val) / Math.log(2);
        }
    };

    /**
     * a = a.sqrt() -> a.getData()[idx] = sqrt(a.getData()[idx])
     * 
     */
    private class SqrtElementWiseOperator extends ElementWiseOperator {
        public SqrtElementWiseOperator() {}

        @Override
        public double operate(double val) {
            return Math.sqrt(val);
        }
    };

    
    private Shape shape;
    private double[] data;        

    /**
     * Creates a (numRows, numCols) matrix filled with val; use the static
     * 	factory methods from outside this class.
     * 
     */
    private Matrix(int numRows, int numCols, double val) {
    	this.shape = new Shape(numRows, numCols);
    	this.data = new double[numRows * numCols];

    	for (int i = 0; i < this.numel(); ++i) {
    		this.data[i] = val;
    	}
    }

    /**
     * Creates a matrix of the given shape filled with val.
     * 
     */
    private Matrix(Shape shape, double val) {
    	this(
    		shape.getNumRows(),
    		shape.getNumCols(),
    		val
    	);
    }

    public final Shape getShape() {
        return this.shape;
    }

    private double[] getData() {
        return this.data;
    }

    public int numel() {
        return this.getData().length;
    }

    /**
     * Return the index in the data buffer that the row and column provided correspond
     *  to!
     * @param row is the index of the row
     * @param col is the index of the column
     * @throws IndexOutOfBounds exception if the resulting access is beyond the bounds
     *  allocated for this object
     * @returns the index inside of the stored data from this matrix object
     */
    private int getElementIdx(int row, int col) throws IndexOutOfBoundsException {

        // The shape maps (row, col) to a flat index in the data buffer; the check here rejects
        // only indices at or past numel.
        int idx = this.getShape().getElementIdx(row, col);
        if (idx >= this.numel()) {
            throw new IndexOutOfBoundsException("Cannot look up element at position (" + row + ", " + col + ")" +
				" with shape (" + this.getShape().getNumRows() + ", " + this.getShape().getNumCols() + ")"
			);
        }

        return idx;

    }

    /**
     * This function gets the double value living at location (row, col) from your 
     *  Matrix!
     *  % @param the row is the row in your grid
     *  % @param the column is the column in your grid
     *  % @returns the double that lives at this location in your matrix
     * @throws IndexOutOfBounds if the indices you provide go beyond row/column bounds 
     *  of this matrix object / the underlying data array
     */
    public double get(int row, int col) throws IndexOutOfBoundsException {
        int idx = this.getElementIdx(row, col);
        return this.getData()[idx];
    }

    /**
     * Same functionality as getRow, but it returns a column-vector (i.e., a matrix)
     *  copy of the requested column.
     * @param col is the column index
     * @returns returns a column vector of the column requested as an independent object
     * @throws IndexOutOfBounds if the indices you provide go beyond row/column bounds
     *  of the matrix object / underlying data array
     */
    public Matrix getCol(int col) throws IndexOutOfBoundsException {

        Matrix out = Matrix.zeros(this.getShape().getNumRows(), 1);

        for (int rowIdx = 0; rowIdx < this.getShape().getNumRows(); ++rowIdx) {
            out.set(rowIdx, 0, this.get(rowIdx, col));
        }

        return out;
    }

    /**
     * Same functionality as getCol, but it returns a row-vector (i.e., a matrix)
     *  copy of the requested row.
     * @param row is the row index
     * @returns returns a row vector of the row requested as an independent object
     * @throws IndexOutOfBounds if the indices you provide go beyond row/column bounds
     *  of the matrix object / underlying data array 
     */
    public Matrix getRow(int row) throws IndexOutOfBoundsException {

        Matrix out = Matrix.zeros(1, this.getShape().getNumCols());

        for (int colIdx = 0; colIdx < this.getShape().getNumCols(); ++colIdx) {
            out.set(0, colIdx, this.get(row, colIdx));
        }

        return out;
    }

    /**
     * This function places a double at the specified location within your Matrix
     *  object (remember, the location is a 2D grid layout in real life, but this
     *  internally just maps to a subset of locations in your 1D data array!)
     *  % @param row is the row in your grid
     *  % @param col is the column in your grid
     *  % @param val is the value you'd like to put in row-col
     * @throws IndexOutOfBounds if the indices you provide go beyond row/column bounds
     *  of the matrix object / underlying data array 
     */
    public void set(int row, int col, double value) throws IndexOutOfBoundsException {

        int idx = this.getElementIdx(row, col);
        this.getData()[idx] = value; 

    }

    /**
     * Succeeds only on a matrix with exactly one element, such as the (1, 1) results of sum() and
     * norm().
     */
    public double item() throws Exception {

        if (this.numel() != 1) {
            throw new Exception("cannot call item() on a Matrix with more than one element");
        }

        return this.getData()[0];

    }

    /**
     * Returns a string representing the *DATA* of this Matrix Object: the shape,
     *  then ';', then the comma-separated values of the data buffer (see loadStringData).
     */
    public String toStringData() {

        StringBuilder builder = new StringBuilder();

        builder.append(this.getShape().toString()); builder.append(";");
        // A comma goes between values only, with none trailing, which matches the split in
        // loadStringData.
        for (int idx = 0 ; idx < this.numel(); ++idx) {
            builder.append(this.getData()[idx]);
            if (idx < this.numel() - 1) {
                builder.append(",");
            } 
        }

        return builder.toString();

    }
    
    public void loadStringData(String buffer) throws Exception {

        // The expected format is the one from toStringData: the shape text, then ';', then numel
        // comma-separated values.
        String[] splitBuffer = buffer.split(";");
        if (splitBuffer.length != 2) {
            throw new Exception("malformed data: more than 2 elements after splitting by ';'"); 
        }
        
        String thisShapeStr = splitBuffer[0];
        String dataStr = splitBuffer[1];

        // The buffer is loaded into this existing matrix, so its stored shape has to match this
        // matrix's shape; the shape is never changed here.
        if (!Shape.parseShapeString(thisShapeStr).equals(this.getShape())) {
        	throw new Exception("this shape != stored shape");
        }

        // The element count is checked before writing, so a short or long buffer throws before any
        // element is overwritten.
        String[] toks = dataStr.split(",");
        if (toks.length != this.numel()) {
        	throw new Exception("malformed buffer data: wrong # of elements");
        }

        for (int idx = 0; idx < toks.length; ++idx) {
            // Double.parseDouble throws NumberFormatException on a bad token, after the earlier
            // tokens have already been written.
            this.getData()[idx] = Double.parseDouble(toks[idx]);
        }

    }

    /**
     * Function that allocates space for and returns a deep copy of the called-
     *  upon Matrix object
     */
    public Matrix copy() {

    	Matrix out = Matrix.zeros_like(this);

    	for (int idx = 0; idx < this.numel(); ++idx) {
    		out.getData()[idx] = this.getData()[idx];
    	}

    	return out;

    }

    /**
     * Return a new Matrix that is the transpose of the currently called upon Matrix
     *  % @returns this.transpose()
     */
    public Matrix transpose() {

    	// The output is (numCols, numRows), and each (r, c) lands at (c, r); a (2, 3) matrix gives
    	// a (3, 2).
    	Matrix out = new Matrix(
    		this.getShape().getNumCols(), 
    		this.getShape().getNumRows(),
    		0.0
    	);

    	for (int rowIdx = 0; rowIdx < this.getShape().getNumRows(); ++rowIdx) {
    		for (int colIdx = 0; colIdx < this.getShape().getNumCols(); ++colIdx)	{
	    		try {
                    out.set(colIdx, rowIdx, this.get(rowIdx, colIdx));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    System.exit(-1);
                }
    		}
    	}
    	
    	return out;

    }

    /**
     * Raises every element to the given power.
     * 
     * @param exp is the exponent you'd like to apply to each matrix element
     * @return the exponentiated version of the current Matrix as a new object
     */
    public Matrix pow(double exp) {
    	return this.apply(new ExponentiationElementWiseOperator(exp));
    }

    /**
     * Takes the base-2 logarithm of every element.
     *
     * @return output matrix - the result of the log2 transform ( log(x) / log(2) )
     */

    public Matrix log2() {
    	return this.apply(new Log2ElementWiseOperator());
	}
	

	public Matrix sqrt() {
    	return this.apply(new SqrtElementWiseOperator());
	}

    /**
     * Returns a new matrix with the operator applied to every element.
     * 
     * @param operator the element-wise operator to apply
     * 
     * @return output matrix - object
     */
    public Matrix apply(ElementWiseOperator operator) {

        Matrix out = Matrix.zeros_like(this);
        // The input is left unchanged; results go into a new buffer of the same shape.
        for (int idx = 0; idx < this.numel(); ++idx) {
            // *
            // * Apply this operation to every single element in the data array
            // *

            out.getData()[idx] = operator.operate(this.getData()[idx]);
        }

        return out;

    }

    /**
     * Sum of all elements, returned as a (1, 1) matrix.
     */

    public Matrix sum() {
        Matrix out = Matrix.zeros(1, 1);

        // Summing over the raw buffer gives every element regardless of layout; an empty matrix
        // gives 0.
        for (double val : this.getData()) {
            out.getData()[0] += val;
        }
        return out;
    }

	/**
	 *	sum over the rows/columns of a matrix. 
	 * 		% @arg A matrix/vector
	 * 		% @arg dim int selects either the rows (0), or the cols (1)
	 * Example:
	 *	Ones(3, 3):				
	 *		1 1 1
	 *		1 1 1
	 *		1 1 1 
	 * 		a row vector sum(dim=0): [3, 3, 3]
	 *		a column vector sum(dim=1):
	 *			3
	 *			3
	 *			3
	 */
    public Matrix sum(int dim) throws Exception {
        if (dim != 0 && dim != 1) {
            throw new Exception("dim can only be one of {0, 1}");
        }

        Matrix out = null;
        // dim 0 collapses the rows into a (1, numCols) row vector; dim 1 collapses the columns
        // into a (numRows, 1) column vector.
        if (dim == 0) {
            // *
            // * sum over the rows, one value per column
            // *

            out = Matrix.zeros(1, this.getShape().getNumCols());
            for (int rowIdx = 0; rowIdx < this.getShape().getNumRows(); ++rowIdx) {
                for (int colIdx = 0; colIdx < this.getShape().getNumCols(); ++colIdx) {
                    out.getData()[
                        out.getShape().getElementIdx(0, colIdx)
                    ] += this.getData()[this.getShape().getElementIdx(rowIdx, colIdx)];
                }
            }
        } else {
            // *
            // * sum over the columns, one value per row
            // *

            out = Matrix.zeros(this.getShape().getNumRows(), 1);
            for (int rowIdx = 0; rowIdx < this.getShape().getNumRows(); ++rowIdx) {
                for (int colIdx = 0; colIdx < this.getShape().getNumCols(); ++colIdx) {
                    out.getData()[
                        out.getShape().getElementIdx(rowIdx, 0)
                    ] += this.getData()[this.getShape().getElementIdx(rowIdx, colIdx)];
                }
            }
        }
        
        return out;
    }

    /**
     * Matrix mult - multiply two matricies together - returning the matrix product
     *  
     * @param rhs matrix - rvalue
     *
     * @return out matrix
     */
    public Matrix matmul(Matrix rhs) throws Exception {
        // No broadcasting here: (m, k) times (k, n) needs equal inner dims and gives (m, n), e.g.
        // (2, 3) times (3, 4) gives (2, 4).
        if (this.getShape().getNumCols() != rhs.getShape().getNumRows()) {
            throw new Exception(
                "matmul: inner dims must agree " + 
                this.getShape().getNumCols() + 
                " != " + rhs.getShape().getNumRows()
            );
        }

    	int m = this.getShape().getNumRows();
    	int n = rhs.getShape().getNumCols();
        Matrix result = new Matrix(m, n, 0.0);

        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                double sum = 0.0;
                // Each output cell is the dot product of row i of this matrix and column j of rhs,
                // over the shared dimension.
                for (int k = 0; k < this.getShape().getNumCols(); k++) {
                    sum += this.getData()[this.getShape().getElementIdx(i, k)] 
                		* rhs.getData()[rhs.getShape().getElementIdx(k, j)];
                }
                result.getData()[result.getShape().getElementIdx(i, j)] = sum;
            }
        }

        return result;
    }

    /**
     * Matrix add - add two matricies together - returning their sum
     * 
     * Notice how this one allows for "broadcasting" over elements in the array (e.g. + scalar)
     * But  this.matmul() does not allow for broadcasting over elements in the array
     *
     * @param B matrix or scalar- rvalue
     *
     * @return out matrix
     */
	public Matrix add(Matrix B) throws Exception {

        Operator operator = new Adder(this, B);

        if (!operator.canOperate()) {
            throw new Exception("cannot add with shapes (" + this.getShape().getNumRows() + ", " + this.getShape().getNumCols() + "), and" +
                " (" + B.getShape().getNumRows() + ", " + B.getShape().getNumCols() + ")"
            );
        }
    	
        return operator.operate();

    }
    
    /**
     * Matrix sub - subtract two matricies together - returning their difference
     *  
     * @param B matrix 
     *
     * @return out matrix which is this - B
     */
    public Matrix subtract(Matrix B) throws Exception {
        Operator operator = new Subtractor(this, B);

        if (!operator.canOperate()) {
            throw new Exception("cannot subtract with shapes (" + this.getShape().getNumRows() + ", " + this.getShape().getNumCols() + "), and" +
                " (" + B.getShape().getNumRows() + ", " + B.getShape().getNumCols() + ")"
            );
        }
    	
        return operator.operate();
    }
    
    /**
     * element-wise multiply two matricies together
     *  
     * @param B matrix 
     *
     * @return out matrix which is this .* B
     */
    public Matrix emul(Matrix B) throws Exception {
    	Operator operator = new ElementWiseMultiplier(this, B);

        if (!operator.canOperate()) {
            throw new Exception("cannot element-wise multiply with shapes (" + this.getShape().getNumRows() + ", " + this.getShape().getNumCols() + "), and" +
                " (" + B.getShape().getNumRows() + ", " + B.getShape().getNumCols() + ")"
            );
        }
    	
        return operator.operate();
    }
    
    /**
     * element-wise divide two matricies together
     *  
     * @param B matrix - rvalue (denom)
     *
     * @return out matrix which is this ./ B
     */
    public Matrix ediv(Matrix B) throws Exception {
    	Operator operator = new ElementWiseDivider(this, B);

        if (!operator.canOperate()) {
            throw new Exception("cannot element-wise divide with shapes (" + this.getShape().getNumRows() + ", " + this.getShape().getNumCols() + "), and" +
                " (" + B.getShape().getNumRows() + ", " + B.getShape().getNumCols() + ")"
            );
        }
    	
        return operator.operate();
    }
    
	/**
	 *	Reshape the matrix object to a new shape.
	 * Note - passing -1 for one of the params infers that dim from the other!!
	 * 
     * @param n number of rows (-1 to infer it from the number of cols)
     * @param d number of cols (-1 to infer it from the number of rows)
     *
     * @return a copy of this data with shape (n, d)
	 */
    public Matrix reshape(int n, int d) throws Exception {
        // Exactly one dim may be -1 and is inferred by integer division, e.g. 12 elements with d =
        // 4 gives n = 3.
        if ((n == -1) && (d != -1)) {
            n = this.numel() / d;
        } else if ((n != -1) && (d == -1)) {
            d = this.numel() / n;
        }

        // This check catches counts that do not divide evenly, e.g. 10 elements with d = 4 infers
        // n = 2, and 2 * 4 != 10.
        if (n * d != this.numel()) {
        	throw new Exception(
        		"cannot reshape to (" + n + ", " + d + ") with shape " + this.getShape().toString()
        	);
        }

        Matrix out = Matrix.zeros(n, d);
        // The flat buffer is copied in its existing order, so element order in the buffer is kept
        // while the (row, col) positions change.
        for (int idx = 0; idx < this.numel(); ++idx) {
            out.getData()[idx] = this.getData()[idx]; 
        }

        return out;
	}

	/**
	 * Finds the p-norm of all elements of the matrix
	 * 
	 * [x] % @param P (example; p=2 ->  L2 norm, or Euclidean norm.)
	 * [x] % @return (1, 1) output matrix
	 */

	public Matrix norm(int p) {
		double out_d = 0.0;

		for (double val : this.getData()) {
			// abs is taken first so that odd p treats negative values like positive ones, e.g. p =
			// 2 on [3, -4] gives sqrt(9 + 16) = 5.
			out_d += Math.pow(Math.abs(val), p);
		}

		// The result is wrapped as (1, 1) to match sum(), so callers can use item().
		out_d = Math.pow(out_d, 1.0 / p);

		return Matrix.full(1, 1, out_d);
    }
    
	/**
	 * unique(this) - a la np.unique and matlab's unique
	 * returns a Pair of column matrices (sorted uniques, counts)
	 */
	public Pair<Matrix, Matrix> unique() {
        // *
        // * First find the unique values in the Matrix by looping over
        // *  every element and adding them to a map if they
        // *  haven't been observed yet.
        // *  If they *have* been observed yet then just increment
        // *  how many times you've seen it
        // *
        Map<Double, Integer> mpVals2Counts = new HashMap<Double, Integer>();
        
        for (int rowIdx = 0; rowIdx < this.getShape().getNumRows(); ++rowIdx) {
            for (int colIdx = 0; colIdx < this.getShape().getNumCols(); ++colIdx) {
                try {
                    double key = this.get(rowIdx, colIdx);
                    mpVals2Counts.put(key, mpVals2Counts.getOrDefault(key, 0) + 1);    
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    System.exit(-1);
                }
            }
        } 

        // *
        // * Compute the result and save as a pair of column 1D vectors 
        // *

        List<Double> uniqueValues = new ArrayList<Double>(mpVals2Counts.keySet());
        // Sorting the keys gives ascending unique values; counts are looked up per key, so both
        // columns stay aligned by row.
        Collections.sort(uniqueValues);

        Matrix matUniqueVals = Matrix.zeros(uniqueValues.size(), 1);
        Matrix matCounts = Matrix.zeros_like(matUniqueVals);

        for (int idx = 0; idx < uniqueValues.size(); ++idx) {
            try {
                matUniqueVals.set(idx, 0, uniqueValues.get(idx));
                // Counts are stored as doubles in a matrix, e.g. [0, 1, 1] gives uniques [0, 1]
                // and counts [1, 2].
                matCounts.set(idx, 0, mpVals2Counts.get(uniqueValues.get(idx)));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                System.exit(-1);
            }
        }

        return new Pair<Matrix, Matrix>(
            matUniqueVals,
            matCounts
        );
	}

    /**
     * Return an index mask over the rows that got selected
     * @param rowSelector is a Matrix.Selector object that is run on every single row
     *  (as a (1, numCols) matrix) of this Matrix. For example, to find the rows
     *  whose first element equals "4":
     *    Matrix rowMask = XTest.getRowMask(new Matrix.Selector() {
     *        public boolean select(Matrix x) throws Exception {
     *           return x.get(0, 0) == 4;
     *        }
     *    });
     * @returns a column-vector of 1s and 0s specifying the rows in this matrix that 
     *  did or did not get selected when running the rowSelector.select(...) function
     */
    public Matrix getRowMask(Selector rowSelector) {

        // Every row starts at 0 and only selected rows are set to 1, so the mask is always binary
        // and fits filterRows.
        Matrix rowMask = Matrix.zeros(this.getShape().getNumRows(), 1);
        try {
            for (int rowIdx = 0; rowIdx < this.getShape().getNumRows(); ++rowIdx) {
                // Each row is passed as a fresh (1, numCols) copy, so a selector that changes its
                // argument does not change this matrix.
                if (rowSelector.select(this.getRow(rowIdx))) {
                    rowMask.set(rowIdx, 0, 1.0);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return rowMask;
    }

    /**
     * Row mask of the rows whose value in column colIdx equals query.
     */
    public Matrix getRowMaskEq(double query, int colIdx) {
        return this.getRowMask( new Selector() {
            @Override
            public boolean select(Matrix x) throws Exception {
                // Exact double equality; a value computed as 0.1 + 0.2 will not match a query of
                // 0.3.
                return x.get(0, colIdx) == query;
            }
        });
    }

    public Matrix getRowMaskLe(double query, int colIdx) {
        return this.getRowMask( new Selector() {
            @Override
            public boolean select(Matrix x) throws Exception {
                return x.get(0, colIdx) <= query;
            }
        });
    }

    public Matrix getRowMaskGe(double query, int colIdx) {
        return this.getRowMask( new Selector() {
            @Override
            public boolean select(Matrix x) throws Exception {
                return x.get(0, colIdx) >= query;
            }
        });
    }

    public Matrix getRowMaskLt(double query, int colIdx) {
        return this.getRowMask( new Selector() {
            @Override
            public boolean select(Matrix x) throws Exception {
                return x.get(0, colIdx) < query;
            }
        });
    }

    public Matrix getRowMaskGt(double query, int colIdx) {
        return this.getRowMask( new Selector() {
            @Override
            public boolean select(Matrix x) throws Exception {
                return x.get(0, colIdx) > query;
            }
        });
    }

    /**
     * Returns a new matrix holding copies of the rows designated in the binary rowMask 
     * 
     * @param rowMask is a [numRows x 1] Matrix.Obj of 1s and 0s that are used as "select"
     *  statements to return an object containing the selected rows
     * @throws Exception if rowMask contains values other than 0 and 1
     * @returns the selected rows, in their original order
     */
    public Matrix filterRows(Matrix rowMask) throws Exception {

        // unique() both checks that the mask is binary and counts its 1s, so the output can be
        // sized before any row is copied.
        Pair<Matrix, Matrix> results = rowMask.unique();
        Matrix uniqueVals = results.getFirst();
        Matrix countsPerVal = results.getSecond();

        Map<Double, Double> counts = new HashMap<Double, Double>();
        
        for (int idx = 0; idx < uniqueVals.getShape().getNumRows(); ++idx) {
            // Only 0 and 1 are accepted, so any other value stops the call before any rows are
            // copied.
            if (uniqueVals.get(idx,  0) == 1.0 || uniqueVals.get(idx, 0) == 0) {
                counts.put(uniqueVals.get(idx, 0), countsPerVal.get(idx, 0));
            } else {
                throw new Exception("ERROR: filterRows expects your rowMask to contain binary (double) values but found " + uniqueVals.get(idx, 0));
            }
        }
        
        // The output has exactly as many rows as the mask holds 1s; counts maps 1.0 to that tally,
        // and a mask with no 1s gives a (0, numCols) matrix.
        Matrix view = Matrix.zeros((int) counts.getOrDefault(1.0, 0.0).doubleValue(), this.getShape().getNumCols());
        int offset = 0;
        // offset is the next free row in view; it advances only on selected rows, so rows keep
        // their original order.
        for (int rowIdx = 0; rowIdx < this.getShape().getNumRows(); ++rowIdx) {
            if (rowMask.get(rowIdx, 0) == 1.0) {
                // *
                // * Insert this row into your "view" matrix
                // *
                for (int colIdx = 0; colIdx < this.getShape().getNumCols(); ++colIdx) {
                    // *
                    // * *Copy* this one item from that row into your view matrix
                    // *
                    view.set(offset, colIdx, this.get(rowIdx, colIdx));
                }
                // After the loop, offset equals the number of 1s, which is the row count of view.
                ++offset;
            }
        }
        return view;

	}

    /**
     * Pretty-printing
     *  
     * @param A string prefix (sometimes you need to inject an extra space!)
     *
     * @return output String
     */

    public String toString(String prefix) {

    	StringBuilder builder = new StringBuilder();

    	// The prefix comes before the opening bracket and before each later row, so rows line up
    	// under a caller's label.
    	builder.append(prefix + "[");

    	for (int rowIdx = 0; rowIdx < this.getShape().getNumRows(); ++rowIdx) {
    		if (rowIdx > 0) {
    			// The extra space lines each later row up under the first row's values, past the
    			// '['.
    			builder.append(prefix + " "); // for alignment purposes
    		}
    		for (int colIdx = 0; colIdx < this.getShape().getNumCols(); ++colIdx) {
	    		try {
                    builder.append(this.get(rowIdx, colIdx));
                    if (colIdx < this.getShape().getNumCols() - 1) {
                    	builder.append(", ");
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    System.exit(-1);
                }
    		}
            if (rowIdx < this.getShape().getNumRows() - 1) {
    			builder.append("\n");
            }
    	}

        builder.append("]");

    	return builder.toString();
    }

    @Override
    public String toString() {
        return this.toString("");
    }

    /**
     * Explicit definition of a 'creator method' for Matrix objects
     *  given the desired # rows, # columns and fill value!
     * 
     * @param qty of rows
     * @param qty of columns
     * @param value you want to fill each cell with
     *
     * @return output matrix
     */
    public static Matrix full(int numRows, int numCols, double fillValue) {
        return new Matrix(numRows, numCols, fillValue);
    }

    public static Matrix zeros(int numRows, int numCols) {
    	return Matrix.full(numRows, numCols, 0.0);
    }

	public static Matrix ones(int numRows, int numCols) {
		return Matrix.full(numRows, numCols, 1.0);
    }

    public static Matrix randn(int numRows, int numCols) {
        return Matrix.randn(numRows, numCols, null);
    }

    /**
     * Generate a matrix with numbers pulled from a standard normal distribution!
     * 
     * @param A # rows
     * @param A # colms
     * @param rng the random generator to draw from (a new one is created if null)
     *
     * @return Matrix of normal distributed random noise of the num 
     *  of rows and cols specified in user parameters
     */
    public static Matrix randn(int numRows, int numCols, Random rng) {
        // A null rng means a new unseeded Random each call; pass a seeded Random for repeatable
        // draws.
        if (rng == null) {
            rng = new Random();
        }

        Matrix out = Matrix.zeros(numRows, numCols);

        for (int idx = 0; idx < out.numel(); ++idx) {
            // Each value is drawn from a standard normal with mean 0 and variance 1, filled in
            // buffer order.
            out.getData()[idx] = rng.nextGaussian();
        }
    	return out;
    }


    /**
     * @param X the matrix whose shape is used
     * @param fill the value for every cell
     *
     * @return a matrix of X's shape filled with fill
     */
    public static Matrix full_like(Matrix X, double fill) {

        return Matrix.full(
        	X.getShape().getNumRows(),
        	X.getShape().getNumCols(),
        	fill
    	);

    }

    public static Matrix zeros_like(Matrix X) {
        return Matrix.full_like(X, 0.0);
    }

    public static Matrix ones_like(Matrix X) {
        return Matrix.full_like(X, 1.0);
    }

    public static Matrix randn_like(Matrix X) {
        return Matrix.randn(X.getShape().getNumRows(),
			        		X.getShape().getNumCols());
    }

    public static Matrix randn_like(Matrix X, Random rng) {
        return Matrix.randn(X.getShape().getNumRows(),
                            X.getShape().getNumCols(),
                            rng);
    }

    /**
     *      Create a square Matrix of zeros and place 'value' on the diag.
     *  % @param numRowCols number of rows and columns
     *  % @param value the value for every diagonal cell
     * 
     * @return square-shaped matrix with given value on the '\' diagonal
     */
    public static Matrix diag(int numRowCols, double value) {
        Matrix out = Matrix.zeros(numRowCols, numRowCols);

        // Only the (i, i) cells are written; every other cell stays 0.
        for (int idx = 0; idx < numRowCols; ++idx) {
            out.getData()[out.getShape().getElementIdx(idx, idx)] = value;
        }

        return out;
    }

    /**
     *      Create an Identity Matrix 
     *  % @param numRowCols number of rows and columns
     *
     * @return square-shaped matrix with 1s on the diagonal
     */
    public static Matrix eye(int numRowCols) {
        // The identity is diag with 1.0, so eye(n).matmul(X) equals X for any X with n rows.
        return Matrix.diag(numRowCols, 1.0);
    }

    /**
     * Size comes from the array length, and entry i goes to cell (i, i).
     */
    public static Matrix diag(double[] values) {
        Matrix out = Matrix.zeros(values.length, values.length);
        for (int idx = 0; idx < values.length; ++idx) {
            out.getData()[out.getShape().getElementIdx(idx, idx)] = values[idx];
        }
        return out;
    }

	/**
	 * Values from low up to (not including) high in steps of bynum, like MATLAB's ranges
     * 
	 * @param lower bound
	 * @param upper bound
	 * @param step size
	 * @return colvector of seq. values
	 */
	public static Matrix arange(double low, double high, double bynum) {
        // The count is rounded up, so the last step below high is kept and high is excluded:
        // arange(0, 1, 0.25) gives 4 values, 0, 0.25, 0.5 and 0.75, and arange(0, 1, 0.3) gives
        // 0, 0.3, 0.6 and 0.9.
        int numEls = (int) Math.ceil((high - low) / bynum);
        Matrix out = Matrix.zeros(numEls, 1);
        for (int idx = 0; idx < numEls; ++idx) {
            // Each value is computed from low and idx rather than by repeated addition, so
            // rounding error does not add up along the range.
            out.getData()[idx] = low + (idx * bynum);
        }

        return out;
	}

    public static Matrix max(Matrix A, Matrix B) throws Exception {
        // Unlike add, this does not broadcast; the shapes must be identical.
        if (!A.getShape().equals(B.getShape())) {
            throw new Exception("A and B must have the same shape");
        }

        Matrix out = Matrix.zeros_like(A);
        for (int rowIdx = 0; rowIdx < A.getShape().getNumRows(); ++rowIdx) {
            for (int colIdx = 0; colIdx < A.getShape().getNumCols(); ++colIdx) {
                try {
                    out.set(rowIdx, colIdx, Math.max(A.get(rowIdx, colIdx), B.get(rowIdx, colIdx)));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    System.exit(-1);
                }
            }
        }

        return out;
    } 

    /**
     * Takes the element-wise maximum with a scalar; e.g. value = 0 turns every negative element
     * into 0.
     */
    public static Matrix max(Matrix A, double value) {
        Matrix out = Matrix.zeros_like(A);
        for (int rowIdx = 0; rowIdx < A.getShape().getNumRows(); ++rowIdx) {
            for (int colIdx = 0; colIdx < A.getShape().getNumCols(); ++colIdx) {
                try {
                    out.set(rowIdx, colIdx, Math.max(A.get(rowIdx, colIdx), value));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    System.exit(-1);
                }
            }
        }

        return out;
    } 

    public static Matrix clip(Matrix A, double lower, double upper) throws Exception {
        // Equal bounds are rejected along with reversed ones.
        if (lower >= upper) {
            throw new Exception("lower should be < upper");
        }
        // The input is copied first, so the caller's matrix is never modified; values already in
        // [lower, upper] pass through unchanged.
        Matrix out = A.copy();
        for (int rowIdx = 0; rowIdx < A.getShape().getNumRows(); ++rowIdx) {
            for (int colIdx = 0; colIdx < A.getShape().getNumCols(); ++colIdx) {
                try {
                    double tmp = out.get(rowIdx, colIdx);
                    if (tmp < lower) {
                        tmp = lower;
                    } else if (tmp > upper) {
                        tmp = upper;
                    }
                    out.set(rowIdx, colIdx, tmp);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    System.exit(-1);
                }
            }
        }

        return out;
    } 

}
