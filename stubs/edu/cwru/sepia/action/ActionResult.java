// Stand-in for the SEPIA engine, written from this project's callers (agents/SurvivalAgent and
// agents/ZombieAgent); it is not the engine. See the README's stubs/ section.
package edu.cwru.sepia.action;

/**
 * What became of one unit's action in one turn, as the host records it in the history.
 */
public class ActionResult
{
    private final ActionFeedback feedback;

    public ActionResult(ActionFeedback feedback)
    {
        this.feedback = feedback;
    }

    public ActionFeedback getFeedback()
    {
        return this.feedback;
    }
}
