/*
 * Tests ZombieAgent's turn-by-turn orders. The fixture puts two survivors, the spawner, two
 * zombies and two decoys on the small map, runs initialStep and advances one turn. It expects a
 * single spawner production after units die. It expects no orders while no survivor is near the
 * gold. Once a survivor is next to the gold, it expects decoys sent to the far corner and zombies
 * sent to attack that survivor.
 */
package edu.bu.labs.zomtree.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.cwru.sepia.action.Action;
import edu.cwru.sepia.environment.model.history.DeathLog;
import edu.cwru.sepia.environment.model.history.History;
import edu.cwru.sepia.environment.model.state.State;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class ZombieAgentTest
{
    private State.StateView     state;
    private History.HistoryView history;
    private ZombieAgent         agent;
    private int survivorID, spawnerID, zombieID, otherZombieID, decoyID, otherDecoyID;

    @Before
    public void startGame()
    {
        this.state = SmallMap.build();
        this.history = new History.HistoryView();
        this.survivorID = this.state.addUnit(0, SmallMap.SURVIVOR, 0, 0);
        this.state.addUnit(0, SmallMap.SURVIVOR, 1, 0);
        this.spawnerID = this.state.addUnit(1, SmallMap.SPAWNER, 9, 0);
        this.zombieID = this.state.addUnit(1, SmallMap.ZOMBIE, 9, 1);
        this.otherZombieID = this.state.addUnit(1, SmallMap.ZOMBIE, 9, 2);
        this.decoyID = this.state.addUnit(1, SmallMap.DECOY, 8, 1);
        this.otherDecoyID = this.state.addUnit(1, SmallMap.DECOY, 8, 2);
        this.agent = new ZombieAgent(1, new String[]{"1", "5", "easy"});
        this.agent.initialStep(this.state, this.history);
        // The turn is advanced so that each middleStep runs on a later turn than initialStep.
        this.state.nextTurn();
    }

    @Test
    public void aLostUnitIsReplacedByOneProductionFromTheSpawner()
    {
        // Each death is made in two places: the unit is removed from the state and a death log is
        // added to the history.
        this.state.removeUnit(this.zombieID);
        this.history.addDeathLog(0, new DeathLog(this.zombieID, 1));
        this.state.removeUnit(this.decoyID);
        this.history.addDeathLog(0, new DeathLog(this.decoyID, 1));

        Map<Integer, Action> actions = this.agent.middleStep(this.state, this.history);

        // Two units died, yet the only order is the spawner's single production.
        assertEquals(1, actions.size());
        Action production = actions.get(this.spawnerID);
        assertEquals(Action.Type.COMPOUNDPRODUCE, production.getType());
        // The test accepts either template as the kind being produced.
        assertTrue(production.getTargetId() == SmallMap.ZOMBIE.getID() || production.getTargetId() == SmallMap.DECOY.getID());
    }

    @Test
    public void anEnemyAtTheGoldSendsDecoysToTheFarCornerAndZombiesAtIt()
    {
        // With both survivors in the far corner, no unit gets an order.
        assertEquals(0, this.agent.middleStep(this.state, this.history).size());

        // (4, 4) is diagonally next to the gold mine at (5, 5).
        this.state.moveUnit(this.survivorID, 4, 4);
        Map<Integer, Action> actions = this.agent.middleStep(this.state, this.history);

        assertEquals(4, actions.size());
        for(int decoy : new int[]{this.decoyID, this.otherDecoyID})
        {
            assertEquals(Action.Type.COMPOUNDMOVE, actions.get(decoy).getType());
            // Decoys are sent to (9, 9), the corner diagonally across the map.
            assertEquals(9, actions.get(decoy).getX());
            assertEquals(9, actions.get(decoy).getY());
        }
        for(int zombie : new int[]{this.zombieID, this.otherZombieID})
        {
            assertEquals(Action.Type.COMPOUNDATTACK, actions.get(zombie).getType());
            // Both zombies are sent to attack the survivor that moved, and the other survivor is
            // not targeted.
            assertEquals(this.survivorID, actions.get(zombie).getTargetId());
        }

        this.state.moveUnit(this.decoyID, 9, 9);
        actions = this.agent.middleStep(this.state, this.history);

        // A decoy already standing at (9, 9) gets no order, while the other decoy is still moving
        // there.
        assertEquals(null, actions.get(this.decoyID));
        assertEquals(Action.Type.COMPOUNDMOVE, actions.get(this.otherDecoyID).getType());
    }
}
