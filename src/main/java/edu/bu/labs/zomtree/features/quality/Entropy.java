/*
 * Computes the Shannon entropy, in bits, of the distinct values in a single-column matrix, taking
 * the counts from Matrix.unique and turning them into probabilities.
 */
package edu.bu.labs.zomtree.features.quality;

import edu.bu.labs.zomtree.linalg.Matrix;
import edu.bu.labs.zomtree.utils.Pair;

public class Entropy
{
    /**
     * Rejects any shape that does not have exactly one column.
     */
    private static void checkColVec(Matrix a) throws Exception {
        if (a.getShape().getNumCols() != 1) {
            throw new Exception("ERROR: matrix " + a + " must be a column vector");
        }
    }

    public static double entropy(Matrix a) throws Exception {
        checkColVec(a);
        Pair<Matrix, Matrix> xVals = a.unique();
        Matrix xCounts = xVals.getSecond();
        Matrix xProbs = xCounts.ediv(xCounts.sum());
        // Applies minus the sum of p times log2 p, so one distinct value gives 0.
        return -xProbs.emul(xProbs.log2()).sum().item();
    }

    public static double entropy(Matrix a, int col) throws Exception {
        return entropy(a.getCol(col));
    }
}
