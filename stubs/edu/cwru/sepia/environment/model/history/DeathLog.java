// Stand-in for the SEPIA engine, written from this project's callers (agents/SurvivalAgent and
// agents/ZombieAgent); it is not the engine. See the README's stubs/ section.
package edu.cwru.sepia.environment.model.history;

/**
 * Records that a unit died, and which player controlled it.
 */
public class DeathLog
{
    private final int deadUnitID;
    private final int controller;

    public DeathLog(int deadUnitID, int controller)
    {
        this.deadUnitID = deadUnitID;
        this.controller = controller;
    }

    public int getDeadUnitID()
    {
        return this.deadUnitID;
    }

    public int getController()
    {
        return this.controller;
    }
}
