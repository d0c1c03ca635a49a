/*
 * Tests the decision tree on hand-built and generated data: generated easy samples, a single
 * separating discrete column, a threshold on a continuous column and a single label. The last two
 * tests then run the agent as the survival player on the small map. They check that its first step
 * sends one survivor to gather gold, and that once phase two begins it trains on samples already
 * in the shared store and attacks only the unit it predicts is a zombie.
 */
package edu.bu.labs.zomtree.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.bu.labs.zomtree.Difficulty;
import edu.bu.labs.zomtree.TrainingData;
import edu.bu.labs.zomtree.features.Features;
import edu.bu.labs.zomtree.linalg.Matrix;
import edu.bu.labs.zomtree.utils.Pair;
import edu.cwru.sepia.action.Action;
import edu.cwru.sepia.environment.model.history.History;
import edu.cwru.sepia.environment.model.state.ResourceNode;
import edu.cwru.sepia.environment.model.state.State;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

public class DecisionTreeAgentTest
{
    private static DecisionTreeAgent newAgent()
    {
        // Player 0 is the survivors' side on SmallMap.
        return new DecisionTreeAgent(0, new String[]{"0", "11", "easy"});
    }

    /**
     * Copies a rectangular array into a Matrix. The width comes from the first row, so rows must
     * be non-empty and all of that length.
     */
    private static Matrix matrix(double[][] rows)
    {
        Matrix out = Matrix.zeros(rows.length, rows[0].length);
        for(int rowIdx = 0; rowIdx < rows.length; ++rowIdx)
        {
            for(int colIdx = 0; colIdx < rows[0].length; ++colIdx)
            {
                out.set(rowIdx, colIdx, rows[rowIdx][colIdx]);
            }
        }
        return out;
    }

    private static Matrix row(double... values)
    {
        // A one-row matrix, the shape predict takes as a feature vector.
        return matrix(new double[][]{values});
    }

    ////////////////////////////////////////////// Tree //////////////////////////////////////////////

    @Test
    public void trainedOnEasySamplesItClassifiesFreshOnesWell()
    {
        // A fixed seed makes the drawn samples, and so the accuracy reached, the same on every
        // run.
        Random random = new Random(1);
        TrainingData data = new TrainingData();
        for(int i = 0; i < 500; ++i)
        {
            // Samples drawn with shouldFlee true are added with label true, which the store turns
            // into 0.0.
            data.add(Features.getFeatureVector(Difficulty.EASY, true, random), true);
            data.add(Features.getFeatureVector(Difficulty.EASY, false, random), false);
        }
        Pair<Matrix, Matrix> X_y = data.getMatrixData();
        DecisionTreeAgent agent = newAgent();
        agent.train(X_y.getFirst(), X_y.getSecond());

        int numCorrect = 0;
        for(int i = 0; i < 500; ++i)
        {
            // Flee samples must come back as 0 and the others as 1, the labels the store gave
            // them.
            numCorrect += (agent.predict(Features.getFeatureVector(Difficulty.EASY, true, random)) == 0) ? 1 : 0;
            numCorrect += (agent.predict(Features.getFeatureVector(Difficulty.EASY, false, random)) == 1) ? 1 : 0;
        }
        // At least 900 of the 1000 fresh samples, that is 90 percent, must be right.
        assertTrue("accuracy " + numCorrect / 1000.0, numCorrect >= 900);
    }

    /**
     * Trace: six of the eight labels are 1. Columns 0 and 1 each hold one value, so they have no
     * gap to put a threshold in. Column 2 splits into pure groups, so its gain equals the whole
     * entropy. Column 3's groups {1,0}, {1,0}, {1,1} and {1,1} are not all pure, so its gain is
     * smaller. The root therefore splits on column 2.
     */
    @Test
    public void aSeparatingDiscreteColumnDecidesAndUnseenValuesGetTheMajority()
    {
        // column 2 alone separates: value 1 is human, 0 and 2 are zombies; column 3 is noise
        DecisionTreeAgent agent = newAgent();
        agent.train(matrix(new double[][]{{0, 0, 0, 0}, {0, 0, 0, 1}, {0, 0, 0, 2}, {0, 0, 0, 3},
                                          {0, 0, 1, 0}, {0, 0, 1, 1}, {0, 0, 2, 2}, {0, 0, 2, 3}}),
                    matrix(new double[][]{{1}, {1}, {1}, {1}, {0}, {0}, {1}, {1}}));

        for(int noise = 0; noise < 4; ++noise)
        {
            assertEquals(1, agent.predict(row(0, 0, 0, noise)));
            assertEquals(0, agent.predict(row(0, 0, 1, noise)));
            assertEquals(1, agent.predict(row(0, 0, 2, noise)));
        }
        // Value 7 never occurred in column 2, so the root answers its majority label: 2 * 6 > 8,
        // which gives 1.
        assertEquals(1, agent.predict(row(0, 0, 7, 0)));
    }

    /**
     * Trace: column 0 has 10 distinct values and so 9 gaps. min(9, 16) gives 9 thresholds, at 1.5
     * through 9.5. Only 6.5 leaves both sides pure: 1 to 6 are labeled 0 and 7 to 10 are labeled
     * 1. So 6.5 has the largest gain.
     */
    @Test
    public void aContinuousColumnSplitsAtAThreshold()
    {
        double[][] X = new double[10][];
        double[][] y = new double[10][];
        for(int i = 0; i < 10; ++i)
        {
            // Column 1 is constant and the discrete columns 2 and 3 are 0 throughout, so none of
            // them can gain anything.
            X[i] = new double[]{i + 1, 3, 0, 0};
            y[i] = new double[]{i + 1 > 6 ? 1 : 0};
        }
        DecisionTreeAgent agent = newAgent();
        agent.train(matrix(X), matrix(y));

        // Values far outside the training range still fall on one side of 6.5.
        assertEquals(0, agent.predict(row(-100, 3, 0, 0)));
        assertEquals(0, agent.predict(row(6.4, 3, 0, 0)));
        assertEquals(1, agent.predict(row(6.6, 3, 0, 0)));
        assertEquals(1, agent.predict(row(100, 3, 0, 0)));
    }

    @Test
    public void oneLabelIsAlwaysPredicted()
    {
        // All labels are 1, so the root's entropy is 0 and the whole tree is one leaf.
        DecisionTreeAgent agent = newAgent();
        agent.train(matrix(new double[][]{{1, 2, 0, 1}, {5, -2, 1, 3}, {9, 0, 2, 0}}),
                    matrix(new double[][]{{1}, {1}, {1}}));

        assertEquals(1, agent.predict(row(1, 2, 0, 1)));
        // Even a row unlike any training row gets the leaf's label.
        assertEquals(1, agent.predict(row(-40, 7, 5, 2)));
    }

    ///////////////////////////////////////// Survival player /////////////////////////////////////////

    private State.StateView state;
    private int walkerID, stayerID, zombieID, decoyID;

    /**
     * The walker starts at a corner. The stayer sits at (2, 2), next to the zombie at (3, 2) and
     * the decoy at (2, 3). The spawner is far away at (9, 9).
     */
    private void buildMap()
    {
        this.state = SmallMap.build();
        this.walkerID = this.state.addUnit(0, SmallMap.SURVIVOR, 0, 0);
        this.stayerID = this.state.addUnit(0, SmallMap.SURVIVOR, 2, 2);
        this.state.addUnit(1, SmallMap.SPAWNER, 9, 9);
        this.zombieID = this.state.addUnit(1, SmallMap.ZOMBIE, 3, 2);
        this.decoyID = this.state.addUnit(1, SmallMap.DECOY, 2, 3);
    }

    @Test
    public void phaseOneGathersGold()
    {
        this.buildMap();
        Map<Integer, Action> actions = newAgent().initialStep(this.state, new History.HistoryView());

        // Only the walker gets an order in the first step; the stayer gets none.
        assertEquals(1, actions.size());
        Action gather = actions.get(this.walkerID);
        assertEquals(Action.Type.COMPOUNDGATHER, gather.getType());
        // SmallMap has a single gold mine, so index 0 is the one at (5, 5).
        assertEquals((int) this.state.getResourceNodeIds(ResourceNode.Type.GOLD_MINE).get(0), gather.getTargetId());
    }

    @Test
    public void phaseTwoTrainsThenAttacksPredictedZombiesUpToTheTestingHorde()
    {
        // The store is filled with 600 labeled easy samples before the agent starts, so they are
        // there when it trains.
        Random random = new Random(2);
        for(int i = 0; i < 300; ++i)
        {
            TrainingData.getTrainingData().add(Features.getFeatureVector(Difficulty.EASY, true, random), true);
            TrainingData.getTrainingData().add(Features.getFeatureVector(Difficulty.EASY, false, random), false);
        }
        this.buildMap();
        History.HistoryView history = new History.HistoryView();
        DecisionTreeAgent agent = newAgent();
        agent.initialStep(this.state, history);
        this.state.nextTurn();
        // The walker is gone before the first middleStep; under this setup the captured output
        // shows phase two being entered.
        this.state.removeUnit(this.walkerID);

        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Standard output is captured so the agent's log lines can be compared. The finally block
        // restores it even when an assertion fails.
        System.setOut(new PrintStream(out, true));
        int numAttacks = 0;
        try
        {
            for(int turn = 1; turn < 150; ++turn)
            {
                Action action = agent.middleStep(this.state, history).get(this.stayerID);
                if(action.getType() == Action.Type.PRIMITIVEATTACK)
                {
                    // Every attack must target the real zombie, never the decoy standing just as
                    // close.
                    assertEquals(this.zombieID, action.getTargetId());
                    ++numAttacks;
                }
                // After every middleStep the store reports that its data has been requested.
                assertTrue(TrainingData.getTrainingData().beenRequested());
            }
            agent.terminalStep(this.state, history);
        } finally
        {
            System.setOut(stdout);
        }

        // The number of attacks must equal the easy testing horde size.
        assertEquals(Difficulty.getTestingHordeSize(Difficulty.EASY), numAttacks);
        assertEquals("INFO: SurvivalAgent.middleStep: entering phase two\n"
                     + "INFO: SurvivalAgent.terminalStep: 100 zombies killed 0 humans killed\n",
                     out.toString().replace(System.lineSeparator(), "\n"));
    }
}
