// Stand-in for the SEPIA engine, written from this project's callers (agents/SurvivalAgent and
// agents/ZombieAgent); it is not the engine. See the README's stubs/ section.
package edu.cwru.sepia.action;

/**
 * How an action stood at the end of a turn.
 */
public enum ActionFeedback
{
    FAILED,
    INCOMPLETE,
    COMPLETED;
}
