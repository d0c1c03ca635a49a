// Stand-in for the SEPIA engine, written from this project's callers (agents/SurvivalAgent and
// agents/ZombieAgent); it is not the engine. See the README's stubs/ section.
package edu.cwru.sepia.environment.model.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State
{
    /**
     * The whole map as every player sees it (there is no fog of war). The agents read it; the
     * host builds it with the add methods and changes it between turns.
     */
    public static class StateView
    {
        private final int xExtent;
        private final int yExtent;
        private final Integer[] playerNumbers;
        private final Map<Integer, Unit.UnitView> units = new LinkedHashMap<>();
        private final Map<Integer, Integer> unitIdsByCell = new HashMap<>();
        private final Map<Integer, ResourceNode> resourceNodes = new LinkedHashMap<>();
        private final Map<Integer, List<Template.TemplateView>> templates = new HashMap<>();
        private int nextId = 0;
        private int turnNumber = 0;

        public StateView(int xExtent, int yExtent, Integer... playerNumbers)
        {
            this.xExtent = xExtent;
            this.yExtent = yExtent;
            this.playerNumbers = playerNumbers;
        }

        public int getXExtent() { return this.xExtent; }
        public int getYExtent() { return this.yExtent; }
        public Integer[] getPlayerNumbers() { return this.playerNumbers; }
        public int getTurnNumber() { return this.turnNumber; }

        public boolean inBounds(int x, int y)
        {
            return x >= 0 && x < this.xExtent && y >= 0 && y < this.yExtent;
        }

        private int cell(int x, int y)
        {
            return y * this.xExtent + x;
        }

        /**
         * The ID of the unit on cell (x, y), or null when the cell holds none.
         */
        public Integer unitAt(int x, int y)
        {
            return this.unitIdsByCell.get(this.cell(x, y));
        }

        /**
         * The unit with this ID, or null once it is gone.
         */
        public Unit.UnitView getUnit(int unitId)
        {
            return this.units.get(unitId);
        }

        public List<Integer> getUnitIds(int player)
        {
            List<Integer> ids = new ArrayList<>();
            for(Unit.UnitView unit : this.units.values())
            {
                if(unit.getPlayer() == player)
                {
                    ids.add(unit.getID());
                }
            }
            return ids;
        }

        public List<Integer> getResourceNodeIds(ResourceNode.Type type)
        {
            List<Integer> ids = new ArrayList<>();
            for(Map.Entry<Integer, ResourceNode> node : this.resourceNodes.entrySet())
            {
                if(node.getValue().getType() == type)
                {
                    ids.add(node.getKey());
                }
            }
            return ids;
        }

        public ResourceNode getResourceNode(int resourceId)
        {
            return this.resourceNodes.get(resourceId);
        }

        public List<Template.TemplateView> getTemplates(int player)
        {
            return this.templates.getOrDefault(player, new ArrayList<>());
        }

        ////////////////////////////////////// Host //////////////////////////////////////

        public void addTemplate(int player, Template.TemplateView template)
        {
            this.templates.computeIfAbsent(player, k -> new ArrayList<>()).add(template);
        }

        public int addResourceNode(ResourceNode node)
        {
            this.resourceNodes.put(this.nextId, node);
            return this.nextId++;
        }

        /**
         * Puts a new unit on the free cell (x, y) and returns its ID.
         */
        public int addUnit(int player, Template.TemplateView template, int x, int y)
        {
            Unit.UnitView unit = new Unit.UnitView(this.nextId++, player, template, x, y);
            this.units.put(unit.getID(), unit);
            this.unitIdsByCell.put(this.cell(x, y), unit.getID());
            return unit.getID();
        }

        public void moveUnit(int unitId, int x, int y)
        {
            Unit.UnitView unit = this.units.get(unitId);
            this.unitIdsByCell.remove(this.cell(unit.getXPosition(), unit.getYPosition()));
            unit.xPosition = x;
            unit.yPosition = y;
            this.unitIdsByCell.put(this.cell(x, y), unitId);
        }

        public void removeUnit(int unitId)
        {
            Unit.UnitView unit = this.units.remove(unitId);
            this.unitIdsByCell.remove(this.cell(unit.getXPosition(), unit.getYPosition()));
        }

        public void nextTurn()
        {
            ++this.turnNumber;
        }
    }
}
