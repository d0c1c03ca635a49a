/*
 * Two tests pin down the labeled sample store: a request returns the rows collected so far with
 * their labels and answers only once, and a ZombieAgent's first step fills the store reached
 * through the static getTrainingData with one row per decoy and zombie. Rows in toStringData are
 * written as "(rows,cols);" followed by the values in row-major order.
 */
package edu.bu.labs.zomtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.bu.labs.zomtree.agents.SmallMap;
import edu.bu.labs.zomtree.agents.ZombieAgent;
import edu.bu.labs.zomtree.features.Features;
import edu.bu.labs.zomtree.linalg.Matrix;
import edu.bu.labs.zomtree.utils.Pair;
import edu.cwru.sepia.environment.model.history.History;
import edu.cwru.sepia.environment.model.state.State;

import org.junit.Test;

public class TrainingDataTest
{
    @Test
    public void humansComeFirstThenZombiesAndOnlyTheFirstRequestIsAnswered() throws Exception
    {
        TrainingData data = new TrainingData();
        // Each row is a 1 by 4 matrix filled with one value, so its place in the result can be
        // read off that value.
        data.add(Matrix.full(1, 4, 7.0), false);
        data.add(Matrix.full(1, 4, 1.0), true);
        data.add(Matrix.full(1, 4, 2.0), true);

        Pair<Matrix, Matrix> X_y = data.getMatrixData();
        // This row arrives after the request, and the assertions below show it is not in X_y.
        data.add(Matrix.full(1, 4, 3.0), true);

        // Trace: the rows were added as 7 (false), 1 (true), 2 (true), and they come back as 1, 2,
        // 7: rows added with true come first in insertion order, and rows added with false come
        // after them.
        assertEquals("(3,4);1.0,1.0,1.0,1.0,2.0,2.0,2.0,2.0,7.0,7.0,7.0,7.0", X_y.getFirst().toStringData());
        // Rows added with true get label 0.0 and the row added with false gets 1.0.
        assertEquals("(3,1);0.0,0.0,1.0", X_y.getSecond().toStringData());
        // A second request returns null, even though a row was added since the first.
        assertNull(data.getMatrixData());
    }

    @Test
    public void zombieAgentRecordsOneSamplePerDecoyAndZombie() throws Exception
    {
        // Two survivors, the spawner, three zombies and one decoy, all on the small test map.
        State.StateView state = SmallMap.build();
        state.addUnit(0, SmallMap.SURVIVOR, 0, 0);
        state.addUnit(0, SmallMap.SURVIVOR, 1, 0);
        state.addUnit(1, SmallMap.SPAWNER, 9, 0);
        state.addUnit(1, SmallMap.ZOMBIE, 9, 1);
        state.addUnit(1, SmallMap.DECOY, 9, 2);
        state.addUnit(1, SmallMap.ZOMBIE, 9, 3);
        state.addUnit(1, SmallMap.ZOMBIE, 9, 4);

        new ZombieAgent(1, new String[]{"1", "5", "easy"}).initialStep(state, new History.HistoryView());
        Pair<Matrix, Matrix> X_y = TrainingData.getTrainingData().getMatrixData();

        // Four rows for the one decoy and three zombies; the spawner and the survivors add none.
        assertEquals(4, X_y.getFirst().getShape().getNumRows());
        assertEquals(Features.getNumFeatures(), X_y.getFirst().getShape().getNumCols());
        // The decoy's row is labeled 0.0 and comes first, then one 1.0 for each zombie.
        assertEquals("(4,1);0.0,1.0,1.0,1.0", X_y.getSecond().toStringData());
    }
}
