/*
 * Exercises the Matrix operations by building small matrices with the static factories, running
 * one operation and printing the result to standard output, so checking means reading the output
 * rather than asserting anything. main runs the groups in a fixed order: construction, add,
 * subtract, matmul, transpose, unique, row masks and row filtering. Calls that may throw sit in
 * their own try blocks that print the stack trace, so one failing case does not stop the rest of
 * its group. testTranspose, testUnique and testRowMask have no such blocks, so an exception there
 * ends main and skips every later group.
 */
package edu.bu.labs.zomtree.linalg;

import edu.bu.labs.zomtree.utils.Pair;

public class MatrixTester {
	
	/**
	 * Covers the 1x1 shape, a single row, a single column, a square shape and the non-square 5x4,
	 * printing each through the matrix's toString.
	 */
	public void testConstructor() {
		Matrix matrix1x1 = Matrix.zeros(1, 1);
		System.out.println("1x1: ");
		System.out.println(matrix1x1);
		
		Matrix matrix1x2 = Matrix.zeros(1, 2);
		System.out.println("1x2: ");
		System.out.println(matrix1x2);
		
		Matrix matrix2x1 = Matrix.zeros(2, 1);
		System.out.println("2x1: ");
		System.out.println(matrix2x1);
		
		Matrix matrix2x2 = Matrix.zeros(2, 2);
		System.out.println("2x2: ");
		System.out.println(matrix2x2);
		
		Matrix matrix5x4 = Matrix.zeros(5, 4);
		System.out.println("5x4: ");
		System.out.println(matrix5x4);
	}
	
	public void testSameShapeAdd() {
		// if the shapes are same, should just add element wise
		for(int i = 0; i < 10; ++i) {
			// The loop starts at i = 0, so the first pair is 0x0 and checks that an empty matrix
			// can be added and printed; the last pair is 9x9.
			Matrix a = Matrix.zeros(i, i);
			Matrix b = Matrix.ones(i, i);
			try {
				System.out.println(a.add(b));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// These non-square pairs catch a mix-up of row and column counts that the square loop
		// cannot show.
		Matrix c11 = Matrix.zeros(1, 3);
		Matrix d11 = Matrix.ones(1, 3);
		try {
			System.out.println(c11.add(d11));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Matrix c12 = Matrix.zeros(3, 1);
		Matrix d12 = Matrix.ones(3, 1);
		try {
			System.out.println(c12.add(d12));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Matrix c13 = Matrix.zeros(3, 6);
		Matrix d13 = Matrix.ones(3, 6);
		try {
			System.out.println(c13.add(d13));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One operand in each case has a dimension of size 1; it is on the left only in the first case
	 * and on the right in the rest, so both operand orders are tried.
	 */
	public void testBroadcastAdd() {
		Matrix a = Matrix.zeros(1, 1);
		Matrix b = Matrix.ones(3, 1);
		try {
			System.out.println(a.add(b)); // broadcasting 1x1 to 3x1
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Matrix a1 = Matrix.zeros(3, 1);
		Matrix b1 = Matrix.ones(1, 1);
		try {
			System.out.println(a1.add(b1)); // broadcasting 1x1 to 3x1
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Matrix a2 = Matrix.zeros(3, 3);
		Matrix b2 = Matrix.ones(1, 1);
		try {
			System.out.println(a2.add(b2)); // broadcasting 1x1 to 3x3
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Matrix a3 = Matrix.zeros(3, 3);
		Matrix b3 = Matrix.ones(3, 1);
		try {
			System.out.println(a3.add(b3)); // broadcasting 3x1 to 3x3
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Matrix a4 = Matrix.zeros(3, 3);
		Matrix b4 = Matrix.ones(1, 3);
		try {
			System.out.println(a4.add(b4)); // broadcasting 1x3 to 3x3
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void testSameShapeSubtract() {
		// if the shapes are same, should just subtract element wise
		for(int i = 0; i < 10; ++i) {
			Matrix a = Matrix.zeros(i, i);
			Matrix b = Matrix.ones(i, i);
			try {
				System.out.println(a.subtract(b));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Matrix c11 = Matrix.zeros(1, 3);
		Matrix d11 = Matrix.ones(1, 3);
		try {
			System.out.println(c11.subtract(d11));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Matrix c12 = Matrix.zeros(3, 1);
		Matrix d12 = Matrix.ones(3, 1);
		try {
			System.out.println(c12.subtract(d12));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Matrix c13 = Matrix.zeros(3, 6);
		Matrix d13 = Matrix.ones(3, 6);
		try {
			System.out.println(c13.subtract(d13));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same five shape pairs as testBroadcastAdd, so the two outputs can be compared case
	 * by case.
	 */
	public void testBroadcastSubtract() {
		Matrix a = Matrix.zeros(1, 1);
		Matrix b = Matrix.ones(3, 1);
		try {
			System.out.println(a.subtract(b)); // broadcasting 1x1 to 3x1
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Matrix a1 = Matrix.zeros(3, 1);
		Matrix b1 = Matrix.ones(1, 1);
		try {
			System.out.println(a1.subtract(b1)); // broadcasting 1x1 to 3x1
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Matrix a2 = Matrix.zeros(3, 3);
		Matrix b2 = Matrix.ones(1, 1);
		try {
			System.out.println(a2.subtract(b2)); // broadcasting 1x1 to 3x3
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Matrix a3 = Matrix.zeros(3, 3);
		Matrix b3 = Matrix.ones(3, 1);
		try {
			System.out.println(a3.subtract(b3)); // broadcasting 3x1 to 3x3
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Matrix a4 = Matrix.zeros(3, 3);
		Matrix b4 = Matrix.ones(1, 3);
		try {
			System.out.println(a4.subtract(b4)); // broadcasting 1x3 to 3x3
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every pair has a's column count equal to b's row count; the last two cases, 1x2 by 2x1 and
	 * 2x1 by 1x2, share an inner dimension but under the usual product rule give a 1x1 and a 2x2
	 * result.
	 */
	public void testMatmul() {
		Matrix a, b;
		
		a = Matrix.ones(1, 1);
		b = Matrix.ones(1, 1);
		
		try {
			System.out.println(a.matmul(b));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		a = Matrix.ones(2, 2);
		b = Matrix.ones(2, 2);
		
		try {
			System.out.println(a.matmul(b));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		a = Matrix.ones(2, 2);
		b = Matrix.ones(2, 1);
		
		try {
			System.out.println(a.matmul(b));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		a = Matrix.ones(1, 2);
		b = Matrix.ones(2, 2);
		
		try {
			System.out.println(a.matmul(b));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		a = Matrix.ones(1, 2);
		b = Matrix.ones(2, 1);
		
		try {
			System.out.println(a.matmul(b));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		a = Matrix.ones(2, 1);
		b = Matrix.ones(1, 2);
		
		try {
			System.out.println(a.matmul(b));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void testTranspose(){
		Matrix a = Matrix.ones(1, 1);
		System.out.println(a.transpose());
		
		a = Matrix.eye(2);
		System.out.println(a.transpose());
		
		// The 2x3 matrix is printed before its transpose so the two can be compared by eye.
		a = Matrix.randn(2, 3);
		System.out.println(a);
		System.out.println(a.transpose());
	}
	
	public static void testUnique() {
		Matrix a = Matrix.ones(1, 1);
		// unique returns a Pair of matrices, and both halves are printed on one line separated by
		// a space.
		Pair<Matrix, Matrix> out = a.unique();
		System.out.println(out.getFirst() + " " + out.getSecond());
		
		a = Matrix.eye(2);
		out = a.unique();
		System.out.println(out.getFirst() + " " + out.getSecond());

		a = Matrix.randn(2, 3);
		System.out.println(a);
		out = a.unique();
		System.out.println(out.getFirst() + " " + out.getSecond());
	}
	
	/**
	 * Both masks get the same arguments, 6.0f and 0, on the same arange(0, 10, 1) input, so the Eq
	 * and Le results can be compared directly.
	 */
	public static void testRowMask() {
		Matrix a = Matrix.arange(0, 10, 1);
		System.out.println(a);
		System.out.println(a.getRowMaskEq(6.0f, 0));
		
		a = Matrix.arange(0, 10, 1);
		System.out.println(a);
		System.out.println(a.getRowMaskLe(6.0f, 0));
	}
	
	public static void testFilterRows() {
		try {
			Matrix b = Matrix.arange(0, 10, 1);
			System.out.println(b);
			System.out.println(b.filterRows(b.getRowMaskEq(6.0f, 0)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			Matrix b = Matrix.arange(0, 10, 1);
			System.out.println(b);
			// The mask is computed from b but applied to a different matrix, Matrix.eye(10); b
			// itself is only printed.
			System.out.println(Matrix.eye(10).filterRows(b.getRowMaskLe(6.0f, 0)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * The first six groups are instance methods called through m, the last four are static and
     * called through the class, and none of these calls is wrapped in a try block.
     */
    public static void main(String[] args) {
    	MatrixTester m = new MatrixTester();
    	m.testConstructor();
    	m.testSameShapeAdd();
    	m.testBroadcastAdd();
    	m.testSameShapeSubtract();
    	m.testBroadcastSubtract();
    	m.testMatmul();
    	MatrixTester.testTranspose();
    	MatrixTester.testUnique();
    	MatrixTester.testRowMask();
    	MatrixTester.testFilterRows();
    }
}
