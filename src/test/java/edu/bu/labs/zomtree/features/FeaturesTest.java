/*
 * Draws 200 seeded feature vectors for every difficulty and both values of shouldFlee. Each vector
 * must be one row of getNumFeatures columns, with column 2 in {0, 1, 2} and column 3 in {0, 1, 2,
 * 3}.
 */
package edu.bu.labs.zomtree.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.bu.labs.zomtree.Difficulty;
import edu.bu.labs.zomtree.linalg.Matrix;
import edu.bu.labs.zomtree.linalg.Shape;

import java.util.Random;

import org.junit.Test;

public class FeaturesTest
{
    @Test
    public void featureVectorIsOneRowWithDiscreteColumnsInTheirCategories()
    {
        Random random = new Random(3);
        for(Difficulty difficulty : Difficulty.values())
        {
            for(boolean shouldFlee : new boolean[]{true, false})
            {
                for(int draw = 0; draw < 200; ++draw)
                {
                    Matrix featVec = Features.getFeatureVector(difficulty, shouldFlee, random);

                    assertEquals(new Shape(1, Features.getNumFeatures()), featVec.getShape());
                    // The discrete columns must hold whole category numbers, because
                    // DecisionTreeAgent uses each distinct value as a child key.
                    assertTrue(featVec.get(0, 2) == 0 || featVec.get(0, 2) == 1 || featVec.get(0, 2) == 2);
                    assertTrue(featVec.get(0, 3) == 0 || featVec.get(0, 3) == 1 || featVec.get(0, 3) == 2
                               || featVec.get(0, 3) == 3);
                }
            }
        }
    }
}
