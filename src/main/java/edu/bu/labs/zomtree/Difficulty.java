/*
 * Maps each difficulty level to the number of enemy units in a horde, with one table for training
 * and a smaller one for testing; at every level the training horde is ten times the testing horde.
 * A value matched by no case prints an error and ends the process instead of returning the -1
 * placeholder.
 */
package edu.bu.labs.zomtree;

public enum Difficulty
{
    EASY,
    MEDIUM,
    HARD;

    public static int getTrainingHordeSize(Difficulty diff)
    {
        int numUnits = -1;

        switch(diff)
        {
            case EASY:
                numUnits = 1000;
                break;
            case MEDIUM:
                numUnits = 5000;
                break;
            case HARD:
                numUnits = 10000;
                break;
            default:
                System.err.println("ERROR: Difficulty.getTrainingHordeSize: unknown difficulty value="
                                   + diff);
                System.exit(-1);
        }

        return numUnits;        
    }

    /**
     * SurvivalAgent takes this value as the cap on attack orders it counts in phase two.
     */
    public static int getTestingHordeSize(Difficulty diff)
    {
        int numUnits = -1;

        switch(diff)
        {
            case EASY:
                numUnits = 100;
                break;
            case MEDIUM:
                numUnits = 500;
                break;
            case HARD:
                numUnits = 1000;
                break;
            default:
                System.err.println("ERROR: Difficulty.getTestingHordeSize: unknown difficulty value="
                                   + diff);
                System.exit(-1);
        }

        return numUnits;          
    }

}
