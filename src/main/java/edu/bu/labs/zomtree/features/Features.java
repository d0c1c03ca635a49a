/*
 * Generates one synthetic labelled sample as a 1x4 row matrix, given a difficulty and whether the
 * sample is a flee case. For each of the first two features, getFeatureN returns a {mean, std}
 * pair and a Gaussian value is drawn from it. For the last two, getFeatureN returns a cumulative
 * probability table and getMinIdx draws a category index from it. Raising the difficulty widens
 * the spreads or shifts the tables so that the two classes overlap more.
 */
package edu.bu.labs.zomtree.features;

import edu.bu.labs.zomtree.Difficulty;
import edu.bu.labs.zomtree.linalg.Matrix;

import java.util.Random;

public class Features
{

    public static enum FeatureType
    {
        CONTINUOUS,
        DISCRETE;
    }

    public Features() {}

    public static int getNumFeatures() {
        return 4;
    }

    // finds the first index idx such that r < probs[idx]
    public static double getMinIdx(double[] probs, Random random)
    {
        double r = random.nextDouble();
        for(int idx = 0; idx < probs.length; idx++)
        {
            if (r < probs[idx]) { return idx; }
        }
        return -1;
    }

    public static Matrix getFeatureVector(Difficulty difficulty, boolean shouldFlee, Random random)
    {
        // feature 1
        double[] feature1 = getFeature1(difficulty, shouldFlee);
        // Scaling a standard normal draw by std and adding the mean samples from N(mean, std
        // squared); e.g. EASY with shouldFlee gives mean 2, std 1.
        double feature1Sample = feature1[0] + random.nextGaussian() * feature1[1];

        // feature 2
        double[] feature2 = getFeature2(difficulty, shouldFlee);
        double feature2Sample = feature2[0] + random.nextGaussian() * feature2[1];

        // feature 3
        double[] feature3 = getFeature3(difficulty, shouldFlee);
        // Stored as a double index into the table (0, 1 or 2 here), not as a probability.
        double feature3Sample = getMinIdx(feature3, random);

        // feature 4
        double[] feature4 = getFeature4(difficulty, shouldFlee);
        double feature4Sample = getMinIdx(feature4, random);

        // Column order must match the feature numbering, since the row has exactly
        // getNumFeatures() columns.
        Matrix featureVector = Matrix.zeros(1, getNumFeatures());
        try
        {
            featureVector.set(0, 0, feature1Sample);
            featureVector.set(0, 1, feature2Sample);
            featureVector.set(0, 2, feature3Sample);
            featureVector.set(0, 3, feature4Sample);
        }
        catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
            // A failed write ends the whole program rather than returning a partial vector.
            System.exit(-1);
        }
        return featureVector;
    }

    /**
     * Returns {mean, std}: the two classes keep means 2 and 10, and only the shared std grows (1,
     * 4.5, 10), so at HARD the spread equals the gap between the means.
     */
    public static double[] getFeature1(Difficulty difficulty, boolean shouldFlee)
    {
        // test mean
        double meanPositive = 2.0;
        double stdPositive = 1.0;

        double meanNegative = 10.0;
        double stdNegative = 1.0;

        switch(difficulty)
        {
            case EASY:
                // nothing to do here
                break;
            case MEDIUM:
                stdPositive = 4.5;
                stdNegative = 4.5;
                break;
            case HARD:
                stdPositive = 10.0;
                stdNegative = 10.0;
                break;
            // Any difficulty without a case prints an error and terminates the JVM, so callers
            // never get a null back.
            default:
                System.err.println("ERROR: Difficulty.getFeature1: unknown difficulty value=" + difficulty);
                System.exit(-1);
                break;
        }
        double[] feature = null;
        if (shouldFlee)
        {
            feature = new double[]{meanPositive, stdPositive};
        }
        else
        {
            feature = new double[]{meanNegative, stdNegative};
        }
        return feature;
    }

    /**
     * Same {mean, std} shape as feature 1, with means -10 and 10 and std 1, 10.5 or 30 by
     * difficulty.
     */
    public static double[] getFeature2(Difficulty difficulty, boolean shouldFlee)
    {
        // test mean
        double meanPositive = -10.0;
        double stdPositive = 1.0;

        double meanNegative = 10.0;
        double stdNegative = 1.0;

        switch(difficulty)
        {
            case EASY:
                // nothing to do here
                break;
            case MEDIUM:
                stdPositive = 10.5;
                stdNegative = 10.5;
                break;
            case HARD:
                stdPositive = 30.0;
                stdNegative = 30.0;
                break;
            default:
                System.err.println("ERROR: Difficulty.getFeature2: unknown difficulty value=" + difficulty);
                System.exit(-1);
                break;
        }
        double[] feature = null;
        if (shouldFlee)
        {
            feature = new double[]{meanPositive, stdPositive};
        }
        else
        {
            feature = new double[]{meanNegative, stdNegative};
        }
        return feature;
    }

    /**
     * Each call builds new arrays, so a caller that edits the returned table does not affect later
     * calls.
     */
    public static double[] getFeature3(Difficulty difficulty, boolean shouldFlee)
    {
        double[] probsPositive = null;
        double[] probsNegative = null;
        switch(difficulty)
        {
            // For EASY, a flee sample mostly lands in index 1 or 2 (0.5 and 0.4), while a non-flee
            // sample is index 0 with chance 0.8.
            case EASY:
                probsPositive = new double[]{ 0.1, 0.6, 1.};
                probsNegative = new double[]{ 0.8, 0.82, 1.};
                break;
            case MEDIUM:
                probsPositive = new double[]{ 0.3, 0.9, 1.};
                probsNegative = new double[]{ 0.7, 0.8, 1.};
                break;
            case HARD:
                probsPositive = new double[]{ 0.5, 0.9, 1.};
                probsNegative = new double[]{ 0.6, 0.91, 1.};
                break;
            default:
                System.err.println("ERROR: Difficulty.getFeature3: unknown difficulty value=" + difficulty);
                System.exit(-1);
                break;
        }
        double[] feature = null;
        if (shouldFlee)
        {
            feature = probsPositive;
        }
        else
        {
            feature = probsNegative;
        }
        return feature;
    }

    /**
     * The flee table is the same at every difficulty; only the non-flee table moves toward it,
     * e.g. the chance of index 1 drops from 0.75 at EASY to 0.4 at HARD, matching the flee chance
     * of 0.3 more closely.
     */
    public static double[] getFeature4(Difficulty difficulty, boolean shouldFlee)
    {
        double[] probsPositive = null;
        double[] probsNegative = null;
        switch(difficulty)
        {
            case EASY:
                probsPositive = new double[]{ 0.1, 0.4, 0.6, 1.};
                probsNegative = new double[]{ 0.1, 0.85, 0.9, 1.};
                break;
            case MEDIUM:
                probsPositive = new double[]{ 0.1, 0.4, 0.6, 1.};
                probsNegative = new double[]{ 0.1, 0.7, 0.8, 1.};
                break;
            case HARD:
                probsPositive = new double[]{ 0.1, 0.4, 0.6, 1.};
                probsNegative = new double[]{ 0.1, 0.5, 0.64, 1.};
                break;
            default:
                System.err.println("ERROR: Difficulty.getFeature4: unknown difficulty value=" + difficulty);
                System.exit(-1);
                break;
        }
        double[] feature = null;
        if (shouldFlee)
        {
            feature = probsPositive;
        }
        else
        {
            feature = probsNegative;
        }
        return feature;
    }

}
