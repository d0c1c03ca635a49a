// Stand-in for the SEPIA engine, written from this project's callers (agents/SurvivalAgent and
// agents/ZombieAgent); it is not the engine. See the README's stubs/ section.
package edu.cwru.sepia.agent;

import edu.cwru.sepia.action.Action;
import edu.cwru.sepia.environment.model.history.History;
import edu.cwru.sepia.environment.model.state.State;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * A player of the game. The host calls initialStep on the first turn, middleStep on every later
 * turn and terminalStep once the game is over; a null map means no actions.
 */
public abstract class Agent
{
    private final int playernum;

    public Agent(int playernum)
    {
        this.playernum = playernum;
    }

    public int getPlayerNumber()
    {
        return this.playernum;
    }

    public abstract Map<Integer, Action> initialStep(State.StateView state,
                                                     History.HistoryView history);

    public abstract Map<Integer, Action> middleStep(State.StateView state,
                                                    History.HistoryView history);

    public abstract void terminalStep(State.StateView state,
                                      History.HistoryView history);

    public abstract void savePlayerData(OutputStream output);

    public abstract void loadPlayerData(InputStream input);
}
