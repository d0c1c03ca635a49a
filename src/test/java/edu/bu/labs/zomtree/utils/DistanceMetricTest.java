package edu.bu.labs.zomtree.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DistanceMetricTest
{
    @Test
    public void chebyshevDistanceCountsDiagonalNeighboursAsOneStep()
    {
        assertEquals(1.0f, DistanceMetric.chebyshevDistance(new Coordinate(3, 4), new Coordinate(4, 5)), 0.0f);
        assertEquals(1.0f, DistanceMetric.chebyshevDistance(new Coordinate(3, 4), new Coordinate(3, 3)), 0.0f);
        assertEquals(2.0f, DistanceMetric.chebyshevDistance(new Coordinate(3, 4), new Coordinate(5, 3)), 0.0f);
    }
}
