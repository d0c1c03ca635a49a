// Stand-in for the SEPIA engine, written from this project's callers (agents/SurvivalAgent and
// agents/ZombieAgent); it is not the engine. See the README's stubs/ section.
package edu.cwru.sepia.environment.model.state;

public class Unit
{
    /**
     * A unit on the map: its owner, its template and its cell. The cell is changed through
     * State.StateView.moveUnit only, which keeps the map's index in step.
     */
    public static class UnitView
    {
        private final int                   id;
        private final int                   player;
        private final Template.TemplateView template;
        int                                 xPosition;
        int                                 yPosition;

        UnitView(int id, int player, Template.TemplateView template, int xPosition, int yPosition)
        {
            this.id = id;
            this.player = player;
            this.template = template;
            this.xPosition = xPosition;
            this.yPosition = yPosition;
        }

        public int getID() { return this.id; }
        public int getPlayer() { return this.player; }
        public Template.TemplateView getTemplateView() { return this.template; }
        public int getXPosition() { return this.xPosition; }
        public int getYPosition() { return this.yPosition; }
    }
}
