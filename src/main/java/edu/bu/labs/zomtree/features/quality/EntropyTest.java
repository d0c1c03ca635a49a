/*
 * Runs a manual check of Entropy on a 14-entry column and prints the vector, its unique values,
 * their counts and the entropy.
 */
package edu.bu.labs.zomtree.features.quality;

import edu.bu.labs.zomtree.linalg.Matrix;
import edu.bu.labs.zomtree.utils.Pair;

public class EntropyTest
{

    public static void testDiscreteEntropy()
    {
        int numSamples = 14;

        // create a discrete sequence of data
        Matrix y = Matrix.zeros(numSamples, 1);
        // Sets the first 9 of 14 entries to 1, leaving 5 zeros, so probabilities 9/14 and 5/14
        // give an entropy near 0.940 bits.
        for(int i = 0; i < 9; i++)
        {
            try
            {
                y.set(i, 0, 1.0);
            }
            catch (IndexOutOfBoundsException e)
            {
                e.printStackTrace();
                System.exit(-1);
            }
        }

        System.out.println(y);

        Pair<Matrix, Matrix> xVals = y.unique();
        System.out.println(xVals.getFirst());
        System.out.println(xVals.getSecond());

        try
        {
            System.out.println(Entropy.entropy(y));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.exit(-1);
        }


    }

    public static void main(String[] args)
    {
        testDiscreteEntropy();
    }

}
