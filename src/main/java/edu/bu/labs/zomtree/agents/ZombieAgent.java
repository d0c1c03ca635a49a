/*
 * Runs one SEPIA player that owns a single spawner, decoy units and attacking units. initialStep
 * sorts the player's units by template name and finds the one enemy player, the one gold mine and
 * the two producible templates. It stores these in fields and adds one labeled feature vector per
 * unit to the shared TrainingData, and it ends the process on any setup it does not expect. Each
 * middleStep then drops dead IDs, records newly produced units and may order one replacement
 * production. If an enemy stands within a tile of the gold, it sends decoys to the far map corner
 * and every attacker after that enemy. initialStep must run first, because middleStep relies on
 * the sets, coordinates and template map it fills in.
 */
package edu.bu.labs.zomtree.agents;

import edu.bu.labs.zomtree.Difficulty;
import edu.bu.labs.zomtree.TrainingData;
import edu.bu.labs.zomtree.features.Features;
import edu.bu.labs.zomtree.utils.Coordinate;
import edu.cwru.sepia.action.Action;
import edu.cwru.sepia.agent.Agent;
import edu.cwru.sepia.environment.model.history.DeathLog;
import edu.cwru.sepia.environment.model.history.History;
import edu.cwru.sepia.environment.model.state.ResourceNode;
import edu.cwru.sepia.environment.model.state.State;
import edu.cwru.sepia.environment.model.state.Template;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Keeps per-game state in fields that are filled by initialStep and updated by every middleStep.
 */
public class ZombieAgent
    extends Agent
{   
    
    /**
     * ZOMBIE stands for the "realzombie" template (attackers) and HUMAN for the "fakezombie"
     * template (decoys); initialStep maps each one to its template ID.
     */
    public static enum UnitType
    {
        ZOMBIE,
        HUMAN;
    }

    /**
     * Holds -1 until initialStep stores the ID of the single "spawnzombie" unit.
     */
    private Integer mySpawnUnitID;
    /**
     * These three sets are null until initialStep, so calling removeDeadUnits or discoverNewUnits
     * before it throws a NullPointerException.
     */
    private Set<Integer> myZombieUnitIDs;
    private Set<Integer> myHumanUnitIDs;
    private Set<Integer> enemyUnitIDs;
    
    private int enemyPlayerNumber;
    /**
     * Holds the last enemy found next to the gold by isEnemyUnitNextToGold; it keeps that value on
     * later turns when no enemy is found there.
     */
    private int enemyUnitIDInSight;
    /**
     * Starts at the testing horde size for the chosen difficulty.
     */
    private int numEnemyUnitsLeftInHorde;

    

    /**
     * Seeded from args[1], so the same seed repeats the same production choices and feature
     * vectors; both draw from this one generator, so their call order shapes the sequence.
     */
    private final Random rng;
    private final Difficulty difficulty; // represents the current difficulty level

    /**
     * Set in initialStep to the map's far corner (xExtent-1, yExtent-1), the tile that decoys
     * retreat to.
     */
    private Coordinate humanSafeCoordinate;
    private Coordinate goldCoordinate;
    private Integer goldResourceID;
    private Map<UnitType, Integer> unitType2TemplateID;

    /**
     * Changes only one way: nextPhase turns it false and nothing sets it true again.
     */
    private boolean isInPhaseOne;

    public ZombieAgent(int playerNum, String[] args)
    {
        super(playerNum);
        // The check only logs; construction goes on and still reads args[1] and args[2], while the
        // player number comes from playerNum.
        if(args.length != 3)
        {
            System.err.println("[ERROR] ZombieAgent.ZombieAgent: need to provide args <playerID> <seed> <difficulty>");
        }
        this.mySpawnUnitID = -1;
        this.myZombieUnitIDs = null;
        this.myHumanUnitIDs = null;
        this.enemyUnitIDs = null;
        this.enemyPlayerNumber = -1;
        this.enemyUnitIDInSight = -1;
        // A seed that is not an integer makes parseInt throw NumberFormatException.
        this.rng = new Random(Integer.parseInt(args[1]));
        // Upper-casing makes the match against the Difficulty constant names case-insensitive; a
        // name that matches none makes valueOf throw IllegalArgumentException.
        this.difficulty = Difficulty.valueOf(args[2].toUpperCase());
        this.numEnemyUnitsLeftInHorde = Difficulty.getTestingHordeSize(this.getDifficulty());
        this.humanSafeCoordinate = null;
        this.goldCoordinate = null;
        this.goldResourceID = -1;
        this.unitType2TemplateID = null;
        this.isInPhaseOne = true; // start in phase one
        
      
          
        
        

        System.out.println("Constructed ZombieAgent");
    }
    
    

    // getters
    public Integer getMySpawnUnitID() { return this.mySpawnUnitID; } // the only spawner for zombie unit units
    /**
     * The getters return the live sets and not copies; discoverNewUnits adds to them through these
     * getters.
     */
    public Set<Integer> getMyZombieUnitIDs() { return this.myZombieUnitIDs; } // all of my zombie units IDs
    public Set<Integer> getMyHumanUnitIDs() { return this.myHumanUnitIDs; } // all of my fake units (i.e., my decoys)
    public Set<Integer> getEnemyUnitIDs() { return this.enemyUnitIDs; } // all of the enemy units IDs
    public int getEnemyPlayerNumber() { return this.enemyPlayerNumber; }
    public int getEnemyUnitIDInSight() { return this.enemyUnitIDInSight; }
    public int getNumEnemyUnitsLeftInHorde() { return this.numEnemyUnitsLeftInHorde; } 
    public final Random getRandom() { return this.rng; }
    public final Difficulty getDifficulty() { return this.difficulty; }
    public Coordinate getHumanSafeCoordinate() { return this.humanSafeCoordinate; }
    public Coordinate getGoldCoordinate() { return this.goldCoordinate; }
    public Integer getGoldResourceID() { return this.goldResourceID; }
    public Map<UnitType, Integer> getUnitType2TemplateID() { return this.unitType2TemplateID; }
    public boolean isInPhaseOne() { return this.isInPhaseOne; }
    
    

    // setters
    protected void setMySpawnUnitID(Integer spawnUnitID) { this.mySpawnUnitID = spawnUnitID; }
    protected void setMyZombieUnitIDs(Set<Integer> zombieUnitIDs) { this.myZombieUnitIDs = zombieUnitIDs; }
    protected void setMyHumanUnitIDs(Set<Integer> humanUnitIDs) { this.myHumanUnitIDs = humanUnitIDs; }
    protected void setEnemyUnitIDs(Set<Integer> enemyUnitIDs) { this.enemyUnitIDs = enemyUnitIDs; }
    protected void setEnemyPlayerNumber(int enemyPlayerNumber) { this.enemyPlayerNumber = enemyPlayerNumber; }
    protected void setEnemyUnitIDInSight (int enemyUnitIDInSight) { this.enemyUnitIDInSight = enemyUnitIDInSight; }
    protected void setNumEnemyUnitsLeftInHorde(int numEnemyUnitsLeftInHorde) { this.numEnemyUnitsLeftInHorde = numEnemyUnitsLeftInHorde; }
    protected void setHumanSafeCoordinate(Coordinate humanSafeCoordinate) { this.humanSafeCoordinate = humanSafeCoordinate; }
    protected void setGoldCoordinate(Coordinate goldCoordinate) { this.goldCoordinate = goldCoordinate; }
    protected void setGoldResourceID(int resourceID) { this.goldResourceID = resourceID; }
    protected void setUnitType2TemplateID(Map<UnitType, Integer> unitType2TemplateID) { this.unitType2TemplateID = unitType2TemplateID; }
    /**
     * Ends phase one for good; no method in this class moves back to it.
     */
    protected void nextPhase() { this.isInPhaseOne = false; }




    
    //updates the object's list of current friendly and enemy units
    public void removeDeadUnits(State.StateView currentState) {
      // Rebuilds each of the three sets, keeping only IDs for which the state still returns a
      // unit. The new sets replace the old ones, so a set taken earlier from a getter goes stale.
      // For example, decoys {4, 7} with unit 7 gone become {4}.
      Set<Integer> myUpdatedHumanUnits = new HashSet<Integer>();
    	
      for (Integer humanUnit: this.getMyHumanUnitIDs()) {
   		 if (currentState.getUnit(humanUnit) != null) {
   			 myUpdatedHumanUnits.add(humanUnit);   			 
      } 
   	 }
      this.setMyHumanUnitIDs(myUpdatedHumanUnits);
    	
   	 Set<Integer> myUpdatedZombieUnits = new HashSet<Integer>();
   	 for (Integer zombieUnit: this.getMyZombieUnitIDs()) {
   		 if (currentState.getUnit(zombieUnit) != null) {
   			 myUpdatedZombieUnits.add(zombieUnit);   			 
   		 } 
   	 }
   	 this.setMyZombieUnitIDs(myUpdatedZombieUnits);
   	 
   	 Set<Integer> updatedEnemyUnits = new HashSet<Integer>();
   	 for (Integer enemyPlayerUnit: this.getEnemyUnitIDs()) {
   		 if (currentState.getUnit(enemyPlayerUnit) != null) {
   			 updatedEnemyUnits.add(enemyPlayerUnit);
   		 }
   	 }
   	 this.setEnemyUnitIDs(updatedEnemyUnits);
   	
    }    	
   
    
    
    //returns a boolean indicating whether or not an enemy unit
    //is within one tile of the gold mine
    private boolean isEnemyUnitNextToGold(State.StateView currentState) {
    	
    	// Scans the 3x3 block centred on the gold, the gold tile included; row shifts x and col
    	// shifts y, and tiles off the map are skipped. With the gold at (0,5), every x=-1 tile
    	// fails inBounds. On the first enemy found in scan order, starting from (x-1, y-1), it
    	// stores that ID in enemyUnitIDInSight for the attack orders in middleStep and returns
    	// true.
    	for (int row = -1; row <= 1; row++) {
    		for (int col = -1; col <= 1; col++) {
    					
    				if (currentState.inBounds(this.getGoldCoordinate().getXCoordinate() + row,
    						this.getGoldCoordinate().getYCoordinate() + col)) {
    					if (currentState.unitAt(this.getGoldCoordinate().getXCoordinate() + row, 
    							this.getGoldCoordinate().getYCoordinate() + col) != null) {
    							    							
    						if (this.getEnemyUnitIDs().contains(currentState.unitAt(this.getGoldCoordinate().getXCoordinate() + row,
        								this.getGoldCoordinate().getYCoordinate() + col))) { 
    							
    							this.setEnemyUnitIDInSight(currentState.unitAt(this.getGoldCoordinate().getXCoordinate() + row, 
        							this.getGoldCoordinate().getYCoordinate() + col));
	    						 
	    						return true;
    							
	    						
    						}//end if
    						
    					}//end if
    					
    				}//end if
    		}//end for
    	}//end for

    	return false;
  
    	
    }
    
    //returns a boolean indicating whether or not the safe instructed
    //coordinate has been reached
    private boolean haveIArrivedAtSafeCoordinate(State.StateView currentState, Integer humanUnitID) {
        // Uses Coordinate.equals to compare the decoy's current tile with the safe corner; the
        // unit must still exist, which middleStep ensures by pruning dead IDs first.
        return this.getHumanSafeCoordinate().equals(
            		new Coordinate(currentState.getUnit(humanUnitID).getXPosition(), 
                    			     currentState.getUnit(humanUnitID).getYPosition())); 
    	
   
    	
    } 

    @Override
    public Map<Integer, Action> initialStep(State.StateView newState, History.HistoryView stateHistory)
    {

        Set<Integer> mySpawnUnitIDs = new HashSet<Integer>();
        Set<Integer> myHumanUnitIDs = new HashSet<Integer>();
        Set<Integer> myZombieUnitIDs = new HashSet<Integer>();
        
        // Sorts each owned unit by lowercased template name; any name other than the three
        // expected ones ends the process.
        for (Integer myUnitID: newState.getUnitIds(this.getPlayerNumber())) {
        	String unitName = newState.getUnit(myUnitID).getTemplateView().getName().toLowerCase();
        	if (unitName.equals("spawnzombie")) {
        		mySpawnUnitIDs.add(myUnitID);
        	} else if(unitName.equals("fakezombie")) {
        		myHumanUnitIDs.add(myUnitID);
        	} else if (unitName.equals("realzombie")) {
        		myZombieUnitIDs.add(myUnitID);
        	}
        		
        	else {
        		System.err.println("ERROR ZombieAgent.initialStep: unknown unit w/ template name=" + newState.getUnit(myUnitID).getTemplateView().getName());
                System.exit(-1); 
        	}
        	
        }//end for

        
        //error if statement
         if (mySpawnUnitIDs.size() == 0) {
        	 // Exactly one spawner is required, since the spawner ID later comes from the set's
        	 // only element.
        	 System.err.println("ERROR: ZombieAgent.initialStep: could not find spawn zombie unit");
        	 System.exit(-1);
        	 
         } else if (mySpawnUnitIDs.size() > 1){
        	 System.err.println("ERROR: ZombieAgent.initialStep: should only have one spawn zombie unit");
             System.exit(-1);
        	 
         }
         
         // The enemy is picked by elimination below, which only works when exactly two players
         // exist.
         Integer[] playerNumbers = newState.getPlayerNumbers();
         
         //sanity check to make sure that only 2 player are playing 
         if (playerNumbers.length != 2) {
        	 System.err.println("ERROR: ZombieAgent.initialStep: Should only be two players in the game");
             System.exit(-1);
        	
         }
         
         Integer enemyPlayerNumber = null;
         
         // The Integer element is unboxed before the comparison, so the values are compared and
         // not the references; whichever number is not ours becomes the enemy.
         if (playerNumbers[0] != this.getPlayerNumber()) {        	 
        	 enemyPlayerNumber = playerNumbers[0]; 
         } else {
        	 enemyPlayerNumber = playerNumbers[1];
         }
         
         
         Set<Integer> enemyUnits = new HashSet<Integer>();
         for (Integer enemyPlayerUnit: newState.getUnitIds(enemyPlayerNumber)) {
        	 enemyUnits.add(enemyPlayerUnit);
         }//end for
         
         //Store all of gold mine resource id (should only be one)
         Set<Integer> goldMineIDs = new HashSet<Integer>();
         // Exactly one gold mine is required, because its ID and position are later read from the
         // set's first element.
         for (Integer goldMineID: newState.getResourceNodeIds(ResourceNode.Type.GOLD_MINE)) {
        	 goldMineIDs.add(goldMineID);
         }//end 
         
         //Check if gold mine size is 0
         if (goldMineIDs.size() == 0) {
        	 System.err.println("ERROR ZombieAgent.initialStep: could not find any gold!");
             System.exit(-1);
         }
         //Check if gold mine size is greater than 1
         else if (goldMineIDs.size() > 1) {
        	 System.err.println("ERROR ZombieAgent.initialStep: only should be one gold resource in the game!");
             System.exit(-1);
         }
         
         //Store all of my unit templates
         Map<UnitType, Integer> myTemplateID = new HashMap<UnitType, Integer>();
 
         // Only the "realzombie" and "fakezombie" templates are kept; the checks below end the
         // process if either is missing, since middleStep looks up the produced template by
         // UnitType.
         for (Template.TemplateView myTemplate: newState.getTemplates(this.getPlayerNumber())) {
        	 if (myTemplate.getName().toLowerCase().equals("realzombie")) {
        		 myTemplateID.put(UnitType.ZOMBIE, myTemplate.getID());
             }
        	 else if (myTemplate.getName().toLowerCase().equals("fakezombie")) {
        		 myTemplateID.put(UnitType.HUMAN, myTemplate.getID());
        	 }
         }
         
         //Error if statement for failing to find zombie template
         if (!myTemplateID.containsKey(UnitType.ZOMBIE)) {
        	 System.err.println("ERROR ZombieAgent.initialStep: couldn't fine zombie template!");
             System.exit(-1);
         }
       //Error if statement for failing to find human template
         if (!myTemplateID.containsKey(UnitType.HUMAN)) {
        	 System.err.println("ERROR ZombieAgent.initialStep: couldn't fine human template!");
             System.exit(-1);
         }
        
         //set fields
         this.setMySpawnUnitID(mySpawnUnitIDs.iterator().next());
         // Stores the local sets; these become the live sets that later turns prune and extend.
         this.setMyHumanUnitIDs(myHumanUnitIDs);
         this.setMyZombieUnitIDs(myZombieUnitIDs);
         this.setEnemyUnitIDs(enemyUnits);
         this.setEnemyPlayerNumber(enemyPlayerNumber);
         // For a 20x15 map this gives (19,14), the corner tile with the largest coordinates.
         this.setHumanSafeCoordinate(new Coordinate((newState.getXExtent() - 1), (newState.getYExtent() - 1)));
         // The gold's position is fixed at setup and is what isEnemyUnitNextToGold scans around
         // each turn.
         this.setGoldCoordinate(new Coordinate(newState.getResourceNode(goldMineIDs.iterator().next()).getXPosition(),
    			 						newState.getResourceNode(goldMineIDs.iterator().next()).getYPosition()));
         this.setGoldResourceID(goldMineIDs.iterator().next());
         this.setUnitType2TemplateID(myTemplateID);
         
         //Add initial data to training data
         
         for (Integer humanUnitID : this.getMyHumanUnitIDs() ) {           
        	 // Adds one row per initial decoy, labeled true; the unit ID does not go into the
        	 // vector, so only the number of decoys matters.
        	 TrainingData.getTrainingData().add(Features.getFeatureVector(this.getDifficulty(), true, this.getRandom()), true);
         }
         
         
         for (Integer zombieUnitID: this.getMyZombieUnitIDs()) {
        	// Adds one row per initial attacker, labeled false, drawing from the same Random after
        	// the decoy rows.
        	TrainingData.getTrainingData().add(Features.getFeatureVector(this.getDifficulty(), false, this.getRandom()), false);
         }
       
         // Issues no actions on the first turn.
         return null;
         }//end initialStep
    
    //should search for new units and add it to training data
    protected void discoverNewUnits(State.StateView currentState) {
    	// Skips the spawner and any ID already tracked, so a unit is recorded only once. It must
    	// run after removeDeadUnits, because it adds to the sets that method has just rebuilt.
    	// Each new decoy or attacker adds one training row with its label; a second spawner would
    	// match neither name and end the process.
    	for (Integer myUnitID : currentState.getUnitIds(this.getPlayerNumber())) {
    		if (myUnitID.equals(this.getMySpawnUnitID())) {
    			continue;
    		}
    		if (this.getMyHumanUnitIDs().contains(myUnitID) || this.getMyZombieUnitIDs().contains(myUnitID)) {
    			continue;
    		}
    		String unitName = currentState.getUnit(myUnitID).getTemplateView().getName().toLowerCase();
    		if(unitName.equals("fakezombie")) { //human unit
        		this.getMyHumanUnitIDs().add(myUnitID);
        		TrainingData.getTrainingData().add(Features.getFeatureVector(this.getDifficulty(), true, this.getRandom()),true);
        		continue;
        	} else if (unitName.equals("realzombie")) { //zombie unit
        		this.getMyZombieUnitIDs().add(myUnitID);
        		TrainingData.getTrainingData().add(Features.getFeatureVector(this.getDifficulty(), false, this.getRandom()), false);
        		continue;
        	}      	
        	else {
        		System.err.println("ERROR ZombieAgent.discoverNewUnits: unknown unit w/ template name=" + currentState.getUnit(myUnitID).getTemplateView().getName());
                System.exit(-1); 
        	}
        	
    	}
    	
    	
    }

    @Override
    public Map<Integer, Action> middleStep(State.StateView newState, History.HistoryView stateHistory)
    {
    	
    	    
        Map<Integer, Action> actions = new HashMap<Integer, Action>();
        Set<Integer> myDeadUnitsIDs = new HashSet<Integer>();
                
        // Reads the previous turn's death logs and keeps only the deaths of units this player
        // controlled.
        for (DeathLog deathLog: stateHistory.getDeathLogs(newState.getTurnNumber() - 1)) {
        	if (deathLog.getController() == this.getPlayerNumber()) {
        		myDeadUnitsIDs.add(deathLog.getDeadUnitID());
        	}//end if
        }//end for
               
        // Prune first, then discover, so the sets hold exactly the live units before they are used
        // below.
        this.removeDeadUnits(newState);      
        this.discoverNewUnits(newState);
       
        
        
        // replace lost units by producing a new unit of a random type
        if (myDeadUnitsIDs.size() > 0) {
        	// A draw below 0.5 picks a decoy and anything else an attacker, an even split.
        	UnitType myUnitType = this.getRandom().nextDouble() < 0.5 ? UnitType.HUMAN : UnitType.ZOMBIE;
        	// Only one production order is queued, keyed by the spawner, however many units died;
        	// three losses on one turn still give one new unit.
        	actions.put(this.getMySpawnUnitID(), Action.createCompoundProduction(this.mySpawnUnitID,
        			                                         this.getUnitType2TemplateID().get(myUnitType)));
        }
        
    
        // This call also updates enemyUnitIDInSight, which the attack orders below target.
        if (this.isEnemyUnitNextToGold(newState)) {
        	for(Integer humanUnitID: this.getMyHumanUnitIDs()) {
        		// A decoy already standing on the safe coordinate gets no order, so it stays there.
        		// Any other decoy gets a compound move toward that coordinate.
        		if (haveIArrivedAtSafeCoordinate(newState, humanUnitID)) {
        			// already safe: nothing to do
        		}else {
        		 //at this point, move the unit to the furthest away part of map
        		 //of current map
        			    			
        			actions.put(humanUnitID, 
        					Action.createCompoundMove(humanUnitID, 
        										this.getHumanSafeCoordinate().getXCoordinate(),
        										this.getHumanSafeCoordinate().getYCoordinate()));
        			
        		}//end else
        			
        	}//end for
        		
        	// Every attacker gets a compound attack on the same single enemy found next to the
        	// gold.
        	for (Integer zombieUnitID: this.getMyZombieUnitIDs()) {
        		actions.put(zombieUnitID,
        				Action.createCompoundAttack(zombieUnitID, 
        											this.getEnemyUnitIDInSight()));
        		
        	}//end for   		
        	
        }//end if
        
        // Returns an empty map on turns with no losses and no enemy at the gold.
        return actions;
    }

    /**
     * Does nothing at game end; training rows are added only in initialStep and discoverNewUnits.
     */
    public void terminalStep(State.StateView currentState, History.HistoryView historyView)
    {
    }

    /**
     * Reads nothing, so the agent keeps no data between games.
     */
    public void loadPlayerData(InputStream input)
    {
        // do nothing to load in any data for the agent
    }

    public void savePlayerData(OutputStream output)
    {
        // do nothing to save out any data from this agent 
    }
    

}
