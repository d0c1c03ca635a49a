// Stand-in for the SEPIA engine, written from this project's callers (agents/SurvivalAgent and
// agents/ZombieAgent); it is not the engine. See the README's stubs/ section.
package edu.cwru.sepia.environment.model.history;

import edu.cwru.sepia.action.ActionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class History
{
    /**
     * What happened in each past turn: every unit's action result by player, and the deaths. A
     * turn with nothing recorded gives an empty map or list.
     */
    public static class HistoryView
    {
        private final Map<List<Integer>, Map<Integer, ActionResult>> commandFeedback = new HashMap<>();
        private final Map<Integer, List<DeathLog>> deathLogs = new HashMap<>();

        public Map<Integer, ActionResult> getCommandFeedback(int player, int turn)
        {
            return this.commandFeedback.getOrDefault(List.of(player, turn), Collections.emptyMap());
        }

        public void addCommandFeedback(int player, int turn, int unitId, ActionResult result)
        {
            this.commandFeedback.computeIfAbsent(List.of(player, turn), k -> new HashMap<>()).put(unitId, result);
        }

        public List<DeathLog> getDeathLogs(int turn)
        {
            return this.deathLogs.getOrDefault(turn, Collections.emptyList());
        }

        public void addDeathLog(int turn, DeathLog deathLog)
        {
            this.deathLogs.computeIfAbsent(turn, k -> new ArrayList<>()).add(deathLog);
        }
    }
}
