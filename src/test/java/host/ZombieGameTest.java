/*
 * Runs a whole easy game through ZombieGame.main with standard output captured. It checks that
 * phase two starts and that the final tally reports at least one zombie killed.
 */
package host;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

import org.junit.Test;

public class ZombieGameTest
{
    @Test
    public void anEasyGameReachesPhaseTwoAndTalliesTheSurvivorsAttacks()
    {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try
        {
            ZombieGame.main(new String[]{"7", "easy"});
        } finally
        {
            // Output is restored in finally so a failing game does not leave System.out
            // redirected.
            System.setOut(stdout);
        }

        String printed = out.toString();
        // \R matches any line break. [1-9]\d* requires a positive zombie count, and the terminal
        // line must come after the phase-two line.
        assertTrue(printed, Pattern.compile("entering phase two\\R(.*\\R)*INFO: SurvivalAgent.terminalStep: [1-9]\\d* zombies killed \\d+ humans killed")
                   .matcher(printed).find());
    }
}
