/*
 * Checks the three cell distances on small coordinate pairs, where each result can be worked out
 * by hand.
 */
package edu.bu.labs.zomtree.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DistanceMetricTest
{
    @Test
    public void chebyshevDistanceCountsDiagonalNeighboursAsOneStep()
    {
        // Chebyshev takes the larger axis difference: (1,1) gives 1, (0,1) gives 1, and (2,1)
        // gives 2.
        assertEquals(1.0f, DistanceMetric.chebyshevDistance(new Coordinate(3, 4), new Coordinate(4, 5)), 0.0f);
        assertEquals(1.0f, DistanceMetric.chebyshevDistance(new Coordinate(3, 4), new Coordinate(3, 3)), 0.0f);
        assertEquals(2.0f, DistanceMetric.chebyshevDistance(new Coordinate(3, 4), new Coordinate(5, 3)), 0.0f);
    }

    @Test
    public void euclideanAndPDistanceTakeTheRootOfTheSum()
    {
        // Differences of 3 and 4 give sqrt(9+16) = 5 for p = 2, and 3+4 = 7 for p = 1.
        assertEquals(5.0f, DistanceMetric.euclideanDistance(new Coordinate(1, 1), new Coordinate(4, 5)), 1e-6f);
        assertEquals(5.0f, DistanceMetric.pDistance(new Coordinate(1, 1), new Coordinate(4, 5), 2), 1e-6f);
        assertEquals(7.0f, DistanceMetric.pDistance(new Coordinate(1, 1), new Coordinate(4, 5), 1), 1e-6f);
    }
}
