/*
 * Tests the Matrix operations the rest of the code relies on. Broadcasting add and subtract,
 * matmul, unique, row masks with filterRows, arange, reshape, the toStringData round trip, shape
 * parsing and the elementwise functions are each checked against exact "(rows,cols);values"
 * strings or against a thrown exception.
 */
package edu.bu.labs.zomtree.linalg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import edu.bu.labs.zomtree.utils.Pair;

import org.junit.Test;

public class MatrixTest
{
    /** A numRows by (values / numRows) matrix holding the values in row-major order. */
    private static Matrix of(int numRows, double... values) throws Exception
    {
        // The values go into one row first, and reshape then fills the requested rows in row-major
        // order.
        Matrix out = Matrix.zeros(1, values.length);
        for(int idx = 0; idx < values.length; ++idx)
        {
            out.set(0, idx, values[idx]);
        }
        // -1 lets reshape infer the column count: 6 values over 2 rows gives 3 columns.
        return out.reshape(numRows, -1);
    }

    @Test
    public void addAndSubtractBroadcastScalarsRowsAndColumns() throws Exception
    {
        Matrix a = of(2, 1, 2, 3, 4, 5, 6);

        // A 1 by 1 matrix broadcasts to every element.
        assertEquals("(2,3);2.0,3.0,4.0,5.0,6.0,7.0", a.add(Matrix.ones(1, 1)).toStringData());
        // the scalar on the left stays on the left
        assertEquals("(2,3);0.0,-1.0,-2.0,-3.0,-4.0,-5.0", Matrix.ones(1, 1).subtract(a).toStringData());
        // A 1 by 3 row is subtracted from each row: (1,2,3) minus (1,2,3) is all 0, and (4,5,6)
        // minus (1,2,3) is all 3.
        assertEquals("(2,3);0.0,0.0,0.0,3.0,3.0,3.0", a.subtract(of(1, 1, 2, 3)).toStringData());
        // A 2 by 1 column is added across each row: 10 is added to the first row and 20 to the
        // second.
        assertEquals("(2,3);11.0,12.0,13.0,24.0,25.0,26.0", a.add(of(2, 10, 20)).toStringData());
        assertEquals("(2,3);9.0,8.0,7.0,16.0,15.0,14.0", of(2, 10, 20).subtract(a).toStringData());

        // Neither 3 by 2 nor 1 by 2 fits a 2 by 3 matrix in either direction, so both calls throw.
        assertThrows(Exception.class, () -> a.add(Matrix.ones(3, 2)));
        assertThrows(Exception.class, () -> a.subtract(Matrix.ones(1, 2)));
    }

    @Test
    public void matmulMultipliesAndChecksInnerDims() throws Exception
    {
        Matrix a = of(2, 1, 2, 3, 4, 5, 6);
        Matrix b = of(3, 1, 0, 0, 1, 1, 1);

        // b's rows are (1,0), (0,1) and (1,1). Row (1,2,3) gives 1+3 = 4 and 2+3 = 5; row (4,5,6)
        // gives 4+6 = 10 and 5+6 = 11.
        assertEquals("(2,2);4.0,5.0,10.0,11.0", a.matmul(b).toStringData());
        // A 2 by 3 matrix times a 2 by 3 matrix has inner sizes 3 and 2, so it throws.
        assertThrows(Exception.class, () -> a.matmul(a));
    }

    @Test
    public void uniqueSortsValuesWithTheirCounts() throws Exception
    {
        Pair<Matrix, Matrix> valsCounts = of(1, 3, 1, 3, 2, 3).unique();

        // unique sorts the values ascending, 1, 2, 3, and returns each one's count alongside: 1
        // once, 2 once, 3 three times.
        assertEquals("(3,1);1.0,2.0,3.0", valsCounts.getFirst().toStringData());
        assertEquals("(3,1);1.0,1.0,3.0", valsCounts.getSecond().toStringData());
    }

    @Test
    public void rowMasksSelectRowsForFilterRows() throws Exception
    {
        // Rows are (0,10), (1,20), (2,30) and (1,40).
        Matrix X = of(4, 0, 10, 1, 20, 2, 30, 1, 40);

        // A mask is a column with 1.0 for each kept row and 0.0 for the others.
        assertEquals("(4,1);0.0,1.0,0.0,1.0", X.getRowMaskEq(1.0, 0).toStringData());
        assertEquals("(2,2);1.0,20.0,1.0,40.0", X.filterRows(X.getRowMaskEq(1.0, 0)).toStringData());
        // Le keeps values equal to the threshold, so 20 stays on the left side.
        assertEquals("(2,2);0.0,10.0,1.0,20.0", X.filterRows(X.getRowMaskLe(20.0, 1)).toStringData());
        assertEquals("(2,2);2.0,30.0,1.0,40.0", X.filterRows(X.getRowMaskGt(20.0, 1)).toStringData());
        // When no row matches, the result keeps its two columns but has zero rows.
        assertEquals("(0,2);", X.filterRows(X.getRowMaskGt(40.0, 1)).toStringData());

        // A raw column holding 0, 1, 2 and 1 is not accepted as a mask.
        assertThrows(Exception.class, () -> X.filterRows(X.getCol(0)));
    }

    @Test
    public void arangeKeepsTheLastStepBelowHigh() throws Exception
    {
        // The upper bound is excluded, so 1.0 itself never appears.
        assertEquals("(4,1);0.0,0.25,0.5,0.75", Matrix.arange(0, 1, 0.25).toStringData());
        assertEquals(4, Matrix.arange(0, 1, 0.3).getShape().getNumRows());
        // Steps of 0.3 give 0, 0.3, 0.6 and 0.9; floating-point error is allowed up to 1e-12.
        assertEquals(0.9, Matrix.arange(0, 1, 0.3).get(3, 0), 1e-12);
    }

    @Test
    public void reshapeInfersOneDimAndRejectsUnevenCounts() throws Exception
    {
        Matrix a = Matrix.arange(0, 12, 1);

        assertEquals(new Shape(3, 4), a.reshape(-1, 4).getShape());
        assertEquals(new Shape(6, 2), a.reshape(6, -1).getShape());
        // 12 elements cannot be split evenly into 5 rows.
        assertThrows(Exception.class, () -> a.reshape(5, -1));
    }

    @Test
    public void stringDataRoundTripsAndRejectsOtherShapesOrCounts() throws Exception
    {
        Matrix a = of(2, 1.5, -2, 3, 4.25);
        Matrix b = Matrix.zeros(2, 2);

        // Loading a string into a matrix of the same shape reproduces the same string.
        b.loadStringData(a.toStringData());
        assertEquals(a.toStringData(), b.toStringData());

        // Same element count but a different shape is rejected.
        assertThrows(Exception.class, () -> Matrix.zeros(1, 4).loadStringData(a.toStringData()));
        // Three values for a 2 by 2 shape, or a shape with no values at all, are both rejected.
        assertThrows(Exception.class, () -> b.loadStringData("(2,2);1.0,2.0,3.0"));
        assertThrows(Exception.class, () -> b.loadStringData("(2,2)"));
    }

    @Test
    public void parseShapeStringRejectsMalformedShapes() throws Exception
    {
        assertEquals(new Shape(12, 3), Shape.parseShapeString("(12,3)"));

        assertThrows(Exception.class, () -> Shape.parseShapeString("(1)"));
        // Only "(rows,cols)" with round brackets and exactly two numbers parses.
        assertThrows(Exception.class, () -> Shape.parseShapeString("[2,3]"));
        assertThrows(Exception.class, () -> Shape.parseShapeString("(2,3,4)"));
    }

    @Test
    public void functionsApplyExpAndTanhToEveryElement() throws Exception
    {
        Matrix a = of(1, 0, 1, -50);

        // exp(0) is 1, exp(1) is e, and exp(-50) is a tiny positive number, each compared through
        // its printed double.
        assertEquals("(1,3);1.0," + Math.E + "," + Math.exp(-50), Functions.exp(a).toStringData());
        // tanh(-50) rounds to exactly -1.0 in double precision.
        assertEquals("(1,3);0.0," + Math.tanh(1) + ",-1.0", Functions.tanh(a).toStringData());
    }
}
