/*
 * Base SEPIA agent that plays a two-phase survival game around a single gold mine, leaving the
 * classifier to subclasses through train and predict. In phase one it sends one of its two units
 * to gather gold and, while that unit stands by the mine, sometimes strikes an adjacent unit of
 * any kind. When one of its own units first goes missing from the state, it switches to phase two:
 * it takes the matrices from the shared TrainingData, calls train once, and from then on
 * classifies each newly seen enemy through predict, attacking only those labelled 1 that are in
 * range. Difficulty sets the phase-two attack cap and is passed to the feature generator.
 */
package edu.bu.labs.zomtree.agents;

import edu.bu.labs.zomtree.Difficulty;
import edu.bu.labs.zomtree.TrainingData;
import edu.bu.labs.zomtree.features.Features;
import edu.bu.labs.zomtree.linalg.Matrix;
import edu.bu.labs.zomtree.utils.Coordinate;
import edu.bu.labs.zomtree.utils.DistanceMetric;
import edu.bu.labs.zomtree.utils.Pair;
import edu.cwru.sepia.action.Action;
import edu.cwru.sepia.action.ActionFeedback;
import edu.cwru.sepia.action.ActionResult;
import edu.cwru.sepia.agent.Agent;
import edu.cwru.sepia.environment.model.history.History;
import edu.cwru.sepia.environment.model.state.ResourceNode;
import edu.cwru.sepia.environment.model.state.State;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public abstract class SurvivalAgent
    extends Agent
{

    ///////////////////////////////////////////// Fields /////////////////////////////////////////////

    // helper fields
    private Set<Integer> myUnitIDs;
    /**
     * Every enemy unit ever seen, so that each one is classified only once; dead units are never
     * removed from it.
     */
    private Set<Integer> enemyUnitIDs;
    /**
     * Enemies that predict labelled 1; this set is pruned of dead units each step, so
     * getEnemiesInRange can look up each one in the state.
     */
    private Set<Integer> enemyZombieUnitIDs;
    private Integer      otherPlayerNumber;
    /**
     * True until one of my units first disappears; nextPhase is the only place it changes, and it
     * never returns to true.
     */
    private boolean      inPhaseOne;
    private Coordinate   goldCoordinate;
    /**
     * Gold mine ID used for every compound gather order; it stays -1 until initialStep finds the
     * mine.
     */
    private Integer      goldResourceID;
    private final Random rng;

    private final Difficulty difficulty;
    /**
     * Testing horde size for the difficulty; it caps how many attack orders phase two counts.
     */
    private final int        phaseTwoHordeSize;
    /**
     * Incremented when an attack order is issued rather than when the target dies, as are the two
     * counters below.
     */
    private int              numUnitsKilledInPhaseTwo;
    private int              numZombiesKilled;
    private int              numHumansKilled;

    /////////////////////////////////// Getters and Setters //////////////////////////////////////

    private Set<Integer> getMyUnitIDs()
    {
        return this.myUnitIDs;
    }

    private Set<Integer> getEnemyUnitIDs()
    {
        return this.enemyUnitIDs;
    }

    private Set<Integer> getEnemyZombieUnitIDs()
    {
        return this.enemyZombieUnitIDs;
    }

    private Integer getOtherPlayerNumber()
    {
        return this.otherPlayerNumber;
    }

    private boolean isInPhaseOne()
    {
        return this.inPhaseOne;
    }

    private Coordinate getGoldCoordinate()
    {
        return this.goldCoordinate;
    }

    private Integer getGoldResourceID()
    {
        return this.goldResourceID;
    }

    private final Random getRandom()
    {
        return this.rng;
    }

    private final Difficulty getDifficulty()
    {
        return this.difficulty;
    }

    private final int getPhaseTwoHordeSize()
    {
        return this.phaseTwoHordeSize;
    }

    private int getNumUnitsKilledInPhaseTwo()
    {
        return this.numUnitsKilledInPhaseTwo;
    }

    private int getNumZombiesKilled()
    {
        return this.numZombiesKilled;
    }

    private int getNumHumansKilled()
    {
        return this.numHumansKilled;
    }

    private void setMyUnitIDs(Set<Integer> ids)
    {
        this.myUnitIDs = ids;
    }

    private void setEnemyZombieUnitIDs(Set<Integer> ids)
    {
        this.enemyZombieUnitIDs = ids;
    }

    private void setOtherPlayerNumber(Integer p)
    {
        this.otherPlayerNumber = p;
    }

    private void nextPhase()
    {
        this.inPhaseOne = false;
    }

    private void setGoldCoordinate(Coordinate coord)
    {
        this.goldCoordinate = coord;
    }

    private void setGoldResourceID(int id)
    {
        this.goldResourceID = id;
    }

    private void setNumUnitsKilledInPhaseTwo(int numUnits)
    {
        this.numUnitsKilledInPhaseTwo = numUnits;
    }

    private void setNumZombiesKilled(int numZombies)
    {
        this.numZombiesKilled = numZombies;
    }

    private void setNumHumansKilled(int numHumans)
    {
        this.numHumansKilled = numHumans;
    }

    /////////////////////////////////////// Constructor  /////////////////////////////////////////

    public SurvivalAgent(int playernum,
                         String[] arguments)
    {
        super(playernum);

        this.myUnitIDs = new HashSet<Integer>();        // empty set
        this.enemyUnitIDs = new HashSet<Integer>();     // empty set
        this.enemyZombieUnitIDs = new HashSet<Integer>();     // empty set
        this.otherPlayerNumber = -1;
        this.inPhaseOne = true; // we are in phase one until one of my units dies
        this.goldCoordinate = null;
        this.goldResourceID = -1;

        if(arguments.length != 3)
        {
            System.err.println("[ERROR] SurvivalAgent.SurvivalAgent: need to provide args <playerID> <seed> <difficulty>");
        }

        // arguments[1] seeds the random generator that both the phase-one coin flip and
        // Features.getFeatureVector use, so a fixed seed repeats both.
        this.rng = new Random(Integer.parseInt(arguments[1]));
        // The difficulty name is matched case-insensitively: "hard" becomes HARD, which gives a
        // phase-two cap of 1000; a name outside the enum makes valueOf throw
        // IllegalArgumentException.
        this.difficulty = Difficulty.valueOf(arguments[2].toUpperCase());
        this.phaseTwoHordeSize = Difficulty.getTestingHordeSize(this.getDifficulty());
        this.numUnitsKilledInPhaseTwo = 0;
        this.numZombiesKilled = 0;
        this.numHumansKilled = 0;
    }

    ////////////////////////////////////////////// ML ////////////////////////////////////////////

    public abstract void train(Matrix X, Matrix y);

    /**
     * discoverAndClassifyNewUnits treats a return of 1 as zombie and any other value as human;
     * train receives X with one row per example and y holding 0.0 for humans and 1.0 for zombies.
     */
    public abstract int predict(Matrix featVec);

    //////////////////////////////////////////// Helpers ////////////////////////////////////////////

    private Set<Integer> removeDeadUnits(State.StateView state,
                                         Set<Integer> unitIDs)
    {
        // Builds a new set holding only the IDs for which the state still returns a unit, and
        // leaves the input set untouched, which lets middleStep compare the old and new sizes.
        Set<Integer> aliveUnits = new HashSet<Integer>();

        for(Integer unitID : unitIDs)
        {
            if(state.getUnit(unitID) != null)
            {
                // this unit must be alive!
                aliveUnits.add(unitID);
            }
        }

        return aliveUnits;
    }

    private void removeDeadUnits(State.StateView state)
    {
        // Must run before getEnemiesInRange, which calls getUnit on every stored zombie ID.
        this.setMyUnitIDs(this.removeDeadUnits(state, this.getMyUnitIDs()));
        this.setEnemyZombieUnitIDs(this.removeDeadUnits(state, this.getEnemyZombieUnitIDs()));
    }

    private boolean amINextToGold(State.StateView state,
                                  int unitID)
    {
        // True when DistanceMetric.chebyshevDistance from the unit to the mine is at most 1; both
        // phases use this test to decide whether to issue a gather again.
        return DistanceMetric.chebyshevDistance(new Coordinate(state.getUnit(unitID).getXPosition(),
                                                               state.getUnit(unitID).getYPosition()),
                                                this.getGoldCoordinate())
            <= 1.0f;
    }

    private Set<Integer> getEnemiesNextToMe(State.StateView state,
                                            int unitID)
    {
        Coordinate myCoordinate = new Coordinate(state.getUnit(unitID).getXPosition(),
                                                 state.getUnit(unitID).getYPosition());
        Set<Integer> enemiesNearMe = new HashSet<Integer>();
        // Scans the 3-by-3 block centred on the unit: offsets -1, 0 and +1 on each axis give nine
        // cells, so a unit at (4,7) checks x from 3 to 5 and y from 6 to 8. Its own cell fails the
        // ownership test, and any unit that is not mine counts, whatever its type.
        for(int ix = -1; ix <= +1; ++ix)
        {
            for(int jx = -1; jx <= +1; ++jx)
            {
                // need to check if this x,y coordinate is valid
                if(state.inBounds(myCoordinate.getXCoordinate() + ix,
                                  myCoordinate.getYCoordinate() + jx))
                {
                    if(state.unitAt(myCoordinate.getXCoordinate() + ix,
                                    myCoordinate.getYCoordinate() + jx) != null
                       // the unit at this x,y coordinate cannot be one of my units!
                       && !this.getMyUnitIDs().contains(state
                                                        .unitAt(myCoordinate.getXCoordinate() + ix,
                                                                myCoordinate.getYCoordinate() + jx)))
                    {
                        enemiesNearMe.add(state.unitAt(myCoordinate.getXCoordinate() + ix,
                                                       myCoordinate.getYCoordinate() + jx));
                    }
                }
            }
        }

        return enemiesNearMe;
    }

    private void discoverAndClassifyNewUnits(State.StateView state)
    {
        // look for the new enemies
        for(Integer unitID : state.getUnitIds(this.getOtherPlayerNumber()))
        {
            // Checking and then adding marks each enemy as seen on first sight, so predict runs
            // exactly once per enemy unit.
            if(this.getEnemyUnitIDs().contains(unitID) == false)
            {
                // it is possible that this is a new unit that I have not seen before
                this.getEnemyUnitIDs().add(unitID);
                // The true type comes from the template character, 'h' for human, and goes to
                // Features.getFeatureVector with the difficulty and the shared random generator;
                // the unit supplies no other input to the prediction.
                boolean isHuman = (state.getUnit(unitID).getTemplateView().getCharacter() == 'h');
                if(this.predict(Features.getFeatureVector(this.getDifficulty(), isHuman, this.getRandom())) == 1)
                {
                    this.getEnemyZombieUnitIDs().add(unitID);
                }
            }
        }
    }

    private Set<Integer> getEnemiesInRange(State.StateView state,
                                           int unitID)
    {
        // The range comes from the unit's template, and every suspected zombie within that
        // Chebyshev distance is collected.
        int range = state.getUnit(unitID).getTemplateView().getRange();

        Coordinate myCoordinate = new Coordinate(state.getUnit(unitID).getXPosition(),
                                                 state.getUnit(unitID).getYPosition());
        Set<Integer> enemiesInRange = new HashSet<Integer>();

        for(Integer enemyID : this.getEnemyZombieUnitIDs())
        {
            Coordinate enemyCoordinate = new Coordinate(state.getUnit(enemyID).getXPosition(),
                                                        state.getUnit(enemyID).getYPosition());
            if(DistanceMetric.chebyshevDistance(myCoordinate, enemyCoordinate)
               <= range)
            {
                enemiesInRange.add(enemyID);
            }
        }

        return enemiesInRange;
    }

    ///////////////////////////////////////  Steps  //////////////////////////////////////////

    @Override
        public Map<Integer, Action> initialStep(State.StateView state,
                                                History.HistoryView history)
    {
        // Registers my units, then checks the game layout: exactly two of my units, two players
        // and one gold mine; any other layout prints an error and ends the process.
        for(Integer unitID : state.getUnitIds(this.getPlayerNumber()))
        {
            this.getMyUnitIDs().add(unitID);
        }

        // sanity check: make sure that we found at least a single unit
        if(this.getMyUnitIDs().size() == 0)
        {
            System.err.println("ERROR SurvivalAgent.initialStep: could not find my units!");
            System.exit(-1);
        }else if(this.getMyUnitIDs().size() != 2)
        {
            System.err.println("ERROR SurvivalAgent.initialStep: I must have two units under my control!");
            System.exit(-1);
        }

        // find the other player
        Integer[] playersNumberVec = state.getPlayerNumbers();
        if(playersNumberVec.length != 2)
        {
            System.err.println("ERROR: SurvivalAgent.initialStep: Should only be two players in the game");
            System.exit(-1);
        }
        Integer otherPlayerNumber = null;
        // getPlayerNumber() returns an int, so each Integer is unboxed and compared by value.
        if(playersNumberVec[0] != this.getPlayerNumber())
        {
            otherPlayerNumber = playersNumberVec[0];
        }else{
            otherPlayerNumber = playersNumberVec[1];
        }

        // find the location of the gold
        Set<Integer> goldIDs = new HashSet<Integer>();
        // Every gold mine ID is collected so the count can be checked; with exactly one,
        // iterator().next() returns that mine.
        for(Integer resourceID : state.getResourceNodeIds(ResourceNode.Type.GOLD_MINE))
        {
            goldIDs.add(resourceID);
        }

        // sanity check that we actually see some gold
        if(goldIDs.size() == 0)
        {
            System.err.println("ERROR SurvivalAgent.initialStep: could not find any gold!");
            System.exit(-1);
        }else if(goldIDs.size() > 1)
        {
            System.err.println("ERROR SurvivalAgent.initialStep: only should be one gold resource in the game!");
            System.exit(-1);
        }

        // set the IDs for all the helper fields
        this.setOtherPlayerNumber(otherPlayerNumber);
        // set the gold coordinate
        this.setGoldCoordinate(new Coordinate(state.getResourceNode(goldIDs.iterator().next()).getXPosition(),
                                              state.getResourceNode(goldIDs.iterator().next()).getYPosition()));
        // The gold coordinate and ID must be set before middleStep runs, since its gather orders
        // and amINextToGold both read them.
        this.setGoldResourceID(goldIDs.iterator().next());

        // implement action logic
        return this.middleStep(state, history);
    }

    @Override
        public Map<Integer, Action> middleStep(State.StateView state,
                                               History.HistoryView history)
    {
        // Holds at most one entry, keyed by the chosen unit; a later put for the same key replaces
        // an earlier one, so in phase two an attack overrides the gather toward the gold.
        Map<Integer, Action> actions = new HashMap<Integer, Action>();

        // check if we have entered phase two
        if(this.isInPhaseOne()
           && (this.getMyUnitIDs().size() != this.removeDeadUnits(state, this.getMyUnitIDs()).size())
           // if there is a diff, I am in phase two!
           )
        {
            // Runs once: a drop in my live unit count, such as 2 stored IDs but only 1 alive,
            // means a unit died, and nextPhase stops this block from firing again.
            System.out.println("INFO: SurvivalAgent.middleStep: entering phase two");
            this.removeDeadUnits(state);
            this.nextPhase();

            // now extract all designed features and train a classifier!
            Pair<Matrix, Matrix> X_y = TrainingData.getTrainingData().getMatrixData();
            // getMatrixData returns data only on its first call and this block runs once, so train
            // sees every vector collected up to this moment.
            this.train(X_y.getFirst(),
                       X_y.getSecond());

            // the first order of phase two is to get back to the gold
            int unitID = this.getMyUnitIDs().iterator().next();
            // This gather is keyed by the same unit picked below, so the phase-two branch may
            // replace it in this same step.
            actions.put(unitID, Action.createCompoundGather(unitID, this.getGoldResourceID()));
        }

        // make sure my gathering ids only has the units that are alive
        this.removeDeadUnits(state);

        // take one unit with me
        int unitID = this.getMyUnitIDs().iterator().next();
        // Only the first ID in the set ever gets orders; the other unit receives no action in any
        // step.
        int turn = state.getTurnNumber();
        // Feedback is fetched for the previous turn; on turn 0 the first test below short-circuits
        // before the map is read.
        Map<Integer, ActionResult> actionFeedback = history.getCommandFeedback(this.getPlayerNumber(),
                                                                               turn - 1);
        if(this.isInPhaseOne())
        {
            // Gather is issued again at the start, when last turn left no feedback for this unit,
            // or when the command failed short of the mine; a failure while already next to the
            // gold falls through to the stall check instead.
            if(turn == 0 || !actionFeedback.containsKey(unitID)
               || (actionFeedback.get(unitID).getFeedback().equals(ActionFeedback.FAILED) && !this.amINextToGold(state, unitID)))
            {
                actions.put(unitID, Action.createCompoundGather(unitID, this.getGoldResourceID()));
            }else if(this.amINextToGold(state, unitID))
            {
                // am I stalling due to enemy?
                Set<Integer> enemyIDs = this.getEnemiesNextToMe(state, unitID);
                // A coin flip from the seeded generator: when a non-own unit is adjacent, about
                // half of these steps attack it and the rest issue no order for the unit.
                if(enemyIDs.size() > 0 && this.getRandom().nextDouble() < 0.5)
                {
                    // attack the other unit
                    actions.put(unitID, Action.createPrimitiveAttack(unitID, enemyIDs.iterator().next()));
                }
            }
        }else{
            // discover new units
            this.discoverAndClassifyNewUnits(state);

            // check if we are next to a gold
            if(!this.amINextToGold(state, unitID))
            {
                // Away from the mine the unit is sent back to gather; next to it, no gather order
                // is added here.
                actions.put(unitID, Action.createCompoundGather(unitID, this.getGoldResourceID()));
            }

            // we should target zombies of opportunity!
            if(this.getNumUnitsKilledInPhaseTwo() < this.getPhaseTwoHordeSize())
            {
                // Attacks stop once the counter reaches the testing horde size, for example 500
                // orders on MEDIUM; the target is the first in-range suspected zombie in set
                // order.
                Set<Integer> enemyIDs = this.getEnemiesInRange(state, unitID);
                if(enemyIDs.size() > 0)
                {
                    int enemyID = enemyIDs.iterator().next();
                    actions.put(unitID, Action.createPrimitiveAttack(unitID, enemyID));
                    // Kills are tallied by the target's true template character, so a human
                    // wrongly predicted as a zombie still adds to numHumansKilled.
                    if(state.getUnit(enemyID).getTemplateView().getCharacter() == 'h')
                    {
                        // human
                        this.setNumHumansKilled(this.getNumHumansKilled() + 1);
                    }else{
                        // zombie
                        this.setNumZombiesKilled(this.getNumZombiesKilled() + 1);
                    }
                    this.setNumUnitsKilledInPhaseTwo(this.getNumUnitsKilledInPhaseTwo() + 1);
                }
            }
        }

        return actions;
    }

    @Override
        public void terminalStep(State.StateView state,
                                 History.HistoryView history)
    {
        // Reports the counts of attack orders by true target type, as tallied in middleStep.
        System.out.println("INFO: SurvivalAgent.terminalStep: " + this.getNumZombiesKilled() + " zombies killed"
                           + " " + this.getNumHumansKilled() + " humans killed");
    }

    @Override
        public void savePlayerData(OutputStream output)
    {
        // required by SEPIA's Agent; player data is not saved
    }

    /**
     * Nothing is read, so each run starts from the state the constructor sets up.
     */
    @Override
        public void loadPlayerData(InputStream input)
    {

    }
}
