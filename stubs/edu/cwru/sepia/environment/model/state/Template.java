// Stand-in for the SEPIA engine, written from this project's callers (agents/SurvivalAgent and
// agents/ZombieAgent); it is not the engine. See the README's stubs/ section.
package edu.cwru.sepia.environment.model.state;

public class Template
{
    /**
     * A kind of unit: its name, its ID, the character that marks it on the map and its attack
     * range in cells.
     */
    public static class TemplateView
    {
        private final int    id;
        private final String name;
        private final char   character;
        private final int    range;

        public TemplateView(int id, String name, char character, int range)
        {
            this.id = id;
            this.name = name;
            this.character = character;
            this.range = range;
        }

        public int getID() { return this.id; }
        public String getName() { return this.name; }
        public char getCharacter() { return this.character; }
        public int getRange() { return this.range; }
    }
}
