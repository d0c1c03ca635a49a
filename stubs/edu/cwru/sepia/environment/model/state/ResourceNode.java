// Stand-in for the SEPIA engine, written from this project's callers (agents/SurvivalAgent and
// agents/ZombieAgent); it is not the engine. See the README's stubs/ section.
package edu.cwru.sepia.environment.model.state;

/**
 * A resource on the map, such as the gold mine, at a fixed cell.
 */
public class ResourceNode
{
    public static enum Type
    {
        GOLD_MINE;
    }

    private final Type type;
    private final int  xPosition;
    private final int  yPosition;

    public ResourceNode(Type type, int xPosition, int yPosition)
    {
        this.type = type;
        this.xPosition = xPosition;
        this.yPosition = yPosition;
    }

    public Type getType() { return this.type; }
    public int getXPosition() { return this.xPosition; }
    public int getYPosition() { return this.yPosition; }
}
