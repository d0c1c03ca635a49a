/*
 * Checks entropy in bits on a single label column and that a matrix with more columns is rejected.
 */
package edu.bu.labs.zomtree.features.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import edu.bu.labs.zomtree.linalg.Matrix;

import org.junit.Test;

public class EntropyQualityTest
{
    @Test
    public void entropyOfALabelColumnInBits() throws Exception
    {
        Matrix y = Matrix.zeros(14, 1);
        for(int i = 0; i < 9; ++i)
        {
            y.set(i, 0, 1.0);
        }

        // Nine ones out of fourteen: -(9/14)log2(9/14) - (5/14)log2(5/14) is about 0.940.
        assertEquals(0.940, Entropy.entropy(y), 1e-3);
        assertEquals(0.0, Entropy.entropy(Matrix.ones(5, 1)), 0.0);
        // A two-column input throws instead of returning a value.
        assertThrows(Exception.class, () -> Entropy.entropy(Matrix.zeros(14, 2)));
    }
}
