// Stand-in for the SEPIA engine's game host: a short runner, written from this project's callers,
// that builds one map in code, loads DecisionTreeAgent and ZombieAgent and plays the turns. It is
// not the engine: no fog of war, no gold accounting, no path finding, no rendering. See the
// README's stubs/ section.
package host;

import edu.bu.labs.zomtree.Difficulty;
import edu.bu.labs.zomtree.agents.DecisionTreeAgent;
import edu.bu.labs.zomtree.agents.ZombieAgent;
import edu.bu.labs.zomtree.utils.Coordinate;
import edu.bu.labs.zomtree.utils.DistanceMetric;
import edu.cwru.sepia.action.Action;
import edu.cwru.sepia.action.ActionFeedback;
import edu.cwru.sepia.action.ActionResult;
import edu.cwru.sepia.agent.Agent;
import edu.cwru.sepia.environment.model.history.DeathLog;
import edu.cwru.sepia.environment.model.history.History;
import edu.cwru.sepia.environment.model.state.ResourceNode;
import edu.cwru.sepia.environment.model.state.State;
import edu.cwru.sepia.environment.model.state.Template;
import edu.cwru.sepia.environment.model.state.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Player 0 (the survivors) has two units near the gold mine; player 1 (the zombies) has a spawner
 * and the training horde, placed from the far corner of the map. Every action moves its unit at
 * most one cell a turn, and a compound action goes on until it is completed, failed or replaced.
 */
public class ZombieGame
{
    private static final int TURN_LIMIT = 1000;
    private static final int GOLD_X = 5;
    private static final int GOLD_Y = 5;

    // hit points and damage of each template's units
    private static final Map<String, int[]> STATS = Map.of("survivor",    new int[]{60, 10},
                                                           "spawnzombie", new int[]{50, 0},
                                                           "realzombie",  new int[]{20, 5},
                                                           "fakezombie",  new int[]{20, 5});

    private final State.StateView     state;
    private final History.HistoryView history = new History.HistoryView();
    private final Map<Integer, Integer> hitPoints = new HashMap<Integer, Integer>();
    private final Map<Integer, Action>  ongoing = new TreeMap<Integer, Action>();

    public ZombieGame(int seed, Difficulty difficulty)
    {
        int hordeSize = Difficulty.getTrainingHordeSize(difficulty);
        int extent = (int) Math.ceil(Math.sqrt(2.0 * hordeSize)) + 8;
        this.state = new State.StateView(extent, extent, 0, 1);
        this.state.addResourceNode(new ResourceNode(ResourceNode.Type.GOLD_MINE, GOLD_X, GOLD_Y));

        Template.TemplateView survivor = new Template.TemplateView(0, "survivor", 's', 1);
        Template.TemplateView spawner = new Template.TemplateView(1, "spawnzombie", 'S', 1);
        Template.TemplateView zombie = new Template.TemplateView(2, "realzombie", 'z', 1);
        Template.TemplateView decoy = new Template.TemplateView(3, "fakezombie", 'h', 1);
        this.state.addTemplate(0, survivor);
        this.state.addTemplate(1, zombie);
        this.state.addTemplate(1, decoy);

        this.addUnit(0, survivor, 1, 2);
        this.addUnit(0, survivor, 2, 1);
        Random random = new Random(seed);
        for(int idx = 0; idx < hordeSize; ++idx)
        {
            this.addUnit(1, random.nextBoolean() ? zombie : decoy, extent - 1 - idx % extent, extent - 1 - idx / extent);
        }
        // the next free cell: the row above it is empty, so the spawner has room to produce
        this.addUnit(1, spawner, extent - 1 - hordeSize % extent, extent - 1 - hordeSize / extent);
    }

    private void addUnit(int player, Template.TemplateView template, int x, int y)
    {
        this.hitPoints.put(this.state.addUnit(player, template, x, y), STATS.get(template.getName())[0]);
    }

    public void play(Agent survivalAgent, Agent zombieAgent)
    {
        for(int turn = 0; turn < TURN_LIMIT && !this.state.getUnitIds(0).isEmpty(); ++turn)
        {
            for(Agent agent : new Agent[]{survivalAgent, zombieAgent})
            {
                Map<Integer, Action> actions = (turn == 0) ? agent.initialStep(this.state, this.history)
                                                           : agent.middleStep(this.state, this.history);
                if(actions != null)
                {
                    this.ongoing.putAll(actions);
                }
            }
            for(Integer unitID : new ArrayList<Integer>(this.ongoing.keySet()))
            {
                Unit.UnitView unit = this.state.getUnit(unitID);
                if(unit == null)
                {
                    this.ongoing.remove(unitID);
                    continue;
                }
                ActionFeedback feedback = this.execute(unit, this.ongoing.get(unitID));
                this.history.addCommandFeedback(unit.getPlayer(), turn, unit.getID(), new ActionResult(feedback));
                if(feedback != ActionFeedback.INCOMPLETE)
                {
                    this.ongoing.remove(unit.getID());
                }
            }
            this.state.nextTurn();
        }
        survivalAgent.terminalStep(this.state, this.history);
        zombieAgent.terminalStep(this.state, this.history);
    }

    private ActionFeedback execute(Unit.UnitView unit, Action action)
    {
        int range = unit.getTemplateView().getRange();
        switch(action.getType())
        {
            case COMPOUNDMOVE:
                return this.step(unit, action.getX(), action.getY(), 0);
            case COMPOUNDGATHER:
                ResourceNode node = this.state.getResourceNode(action.getTargetId());
                return this.step(unit, node.getXPosition(), node.getYPosition(), 1);
            case PRIMITIVEATTACK:
            case COMPOUNDATTACK:
                Unit.UnitView target = this.state.getUnit(action.getTargetId());
                if(target == null)
                {
                    return ActionFeedback.FAILED;
                }
                if(distance(unit, target.getXPosition(), target.getYPosition()) > range)
                {
                    return (action.getType() == Action.Type.PRIMITIVEATTACK) ? ActionFeedback.FAILED
                        : this.step(unit, target.getXPosition(), target.getYPosition(), range);
                }
                int hp = this.hitPoints.get(target.getID()) - STATS.get(unit.getTemplateView().getName())[1];
                this.hitPoints.put(target.getID(), hp);
                if(hp <= 0)
                {
                    this.state.removeUnit(target.getID());
                    this.history.addDeathLog(this.state.getTurnNumber(), new DeathLog(target.getID(), target.getPlayer()));
                    return ActionFeedback.COMPLETED;
                }
                return (action.getType() == Action.Type.PRIMITIVEATTACK) ? ActionFeedback.COMPLETED : ActionFeedback.INCOMPLETE;
            case COMPOUNDPRODUCE:
                for(Template.TemplateView template : this.state.getTemplates(unit.getPlayer()))
                {
                    if(template.getID() == action.getTargetId())
                    {
                        return this.produce(unit, template);
                    }
                }
                return ActionFeedback.FAILED;
            default:
                return ActionFeedback.FAILED;
        }
    }

    /**
     * Puts a new unit of the template on the first free cell next to the producer.
     */
    private ActionFeedback produce(Unit.UnitView producer, Template.TemplateView template)
    {
        // A production here finishes in the same turn it is ordered and the new unit appears at
        // once, whereas SEPIA's templates carry a time cost that the producer must spend over
        // turns first. Cells are tried from dx = -1 upward and, within each dx, from dy = -1
        // upward: for a producer at (10, 10) the order begins (9, 9), (9, 10), (9, 11), (10, 9).
        // The producer's own cell is never taken, because it holds the producer.
        for(int dx = -1; dx <= 1; ++dx)
        {
            for(int dy = -1; dy <= 1; ++dy)
            {
                if(this.isFree(producer.getXPosition() + dx, producer.getYPosition() + dy))
                {
                    this.addUnit(producer.getPlayer(), template, producer.getXPosition() + dx, producer.getYPosition() + dy);
                    return ActionFeedback.COMPLETED;
                }
            }
        }
        return ActionFeedback.FAILED;
    }

    /**
     * Moves the unit one cell straight toward (x, y) unless it is already within reach of it.
     */
    private ActionFeedback step(Unit.UnitView unit, int x, int y, int reach)
    {
        if(distance(unit, x, y) <= reach)
        {
            return ActionFeedback.COMPLETED;
        }
        int nextX = unit.getXPosition() + Integer.signum(x - unit.getXPosition());
        int nextY = unit.getYPosition() + Integer.signum(y - unit.getYPosition());
        if(!this.isFree(nextX, nextY))
        {
            return ActionFeedback.FAILED;
        }
        this.state.moveUnit(unit.getID(), nextX, nextY);
        return ActionFeedback.INCOMPLETE;
    }

    private boolean isFree(int x, int y)
    {
        return this.state.inBounds(x, y) && this.state.unitAt(x, y) == null && !(x == GOLD_X && y == GOLD_Y);
    }

    private static int distance(Unit.UnitView unit, int x, int y)
    {
        return (int) DistanceMetric.chebyshevDistance(new Coordinate(unit.getXPosition(), unit.getYPosition()), new Coordinate(x, y));
    }

    public static void main(String[] args)
    {
        if(args.length != 2)
        {
            System.err.println("usage: java -cp target/classes host.ZombieGame <seed> <difficulty>");
            System.exit(2);
        }
        ZombieGame game = new ZombieGame(Integer.parseInt(args[0]), Difficulty.valueOf(args[1].toUpperCase()));
        game.play(new DecisionTreeAgent(0, new String[]{"0", args[0], args[1]}),
                  new ZombieAgent(1, new String[]{"1", args[0], args[1]}));
    }
}
