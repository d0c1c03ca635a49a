package edu.bu.labs.zomtree.agents;

import edu.cwru.sepia.environment.model.state.ResourceNode;
import edu.cwru.sepia.environment.model.state.State;
import edu.cwru.sepia.environment.model.state.Template;

/**
 * A 10 by 10 map for the agents' tests: one gold mine at (5, 5), player 0 the survivors and
 * player 1 the zombies with both of its templates. Each test puts the units it needs on it.
 */
public class SmallMap
{
    public static final Template.TemplateView SURVIVOR = new Template.TemplateView(0, "survivor", 's', 1);
    public static final Template.TemplateView SPAWNER = new Template.TemplateView(1, "spawnzombie", 'S', 1);
    public static final Template.TemplateView ZOMBIE = new Template.TemplateView(2, "realzombie", 'z', 1);
    public static final Template.TemplateView DECOY = new Template.TemplateView(3, "fakezombie", 'h', 1);

    public static State.StateView build()
    {
        State.StateView state = new State.StateView(10, 10, 0, 1);
        state.addResourceNode(new ResourceNode(ResourceNode.Type.GOLD_MINE, 5, 5));
        state.addTemplate(1, ZOMBIE);
        state.addTemplate(1, DECOY);
        return state;
    }
}
