// Stand-in for the SEPIA engine, written from this project's callers (agents/SurvivalAgent and
// agents/ZombieAgent); it is not the engine. See the README's stubs/ section.
package edu.cwru.sepia.action;

/**
 * One unit's order. The agents build it with the create methods; the host reads its kind and
 * fields. The target is a resource node for a gather, a unit for an attack and a template for a
 * production; a move has its x and y instead.
 */
public class Action
{
    public static enum Type
    {
        COMPOUNDGATHER,
        PRIMITIVEATTACK,
        COMPOUNDATTACK,
        COMPOUNDMOVE,
        COMPOUNDPRODUCE;
    }

    private final Type type;
    private final int  unitId;
    private final int  targetId;
    private final int  x;
    private final int  y;

    private Action(Type type, int unitId, int targetId, int x, int y)
    {
        this.type = type;
        this.unitId = unitId;
        this.targetId = targetId;
        this.x = x;
        this.y = y;
    }

    public Type getType() { return this.type; }
    public int getUnitId() { return this.unitId; }
    public int getTargetId() { return this.targetId; }
    public int getX() { return this.x; }
    public int getY() { return this.y; }

    public static Action createCompoundGather(int unitId, int resourceId)
    {
        return new Action(Type.COMPOUNDGATHER, unitId, resourceId, -1, -1);
    }

    public static Action createPrimitiveAttack(int unitId, int targetId)
    {
        return new Action(Type.PRIMITIVEATTACK, unitId, targetId, -1, -1);
    }

    public static Action createCompoundAttack(int unitId, int targetId)
    {
        return new Action(Type.COMPOUNDATTACK, unitId, targetId, -1, -1);
    }

    public static Action createCompoundMove(int unitId, int x, int y)
    {
        return new Action(Type.COMPOUNDMOVE, unitId, -1, x, y);
    }

    public static Action createCompoundProduction(int unitId, int templateId)
    {
        return new Action(Type.COMPOUNDPRODUCE, unitId, templateId, -1, -1);
    }
}
