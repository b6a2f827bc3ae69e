/*
 * Checks the hysteresis of the HUD lag warning with a threshold of 4 display entities. WarnsAt
 * adds or removes item displays to reach an exact count, runs 100 ticks and looks for the warning
 * among the chat lines added since. The threshold is set on the shared config, which is reloaded
 * in finally so the change does not outlast the test.
 */
package net.welvazo.bde.client.hud;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1297;
import net.welvazo.bde.Harness;
import net.welvazo.bde.client.config.ClientConfig;

class LagWatchTest {
    private final List<class_1297> displays = new ArrayList<>();

    /** With exactly n displays loaded, whether the next check warns. */
    private boolean warnsAt(int n) {
        while (displays.size() < n) displays.add(Harness.summon("minecraft:item_display", 1, 64, 2, "{}"));
        while (displays.size() > n) displays.removeLast().method_31472();
        int before = Harness.chat().size();
        Harness.run("tick 100");
        // Only lines after the recorded size count, so a warning from an earlier call is not seen
        // again.
        return Harness.chat().stream().skip(before).anyMatch(l -> l.contains("display entities are loaded"));
    }

    @Test
    void warnsAgainAfterHalfAsManyMoreOrAfterFallingBelowFourFifths() {
        Harness.reset();
        ClientConfig.get().lagWarningThreshold = 4;
        try {
            assertTrue(warnsAt(4));
            assertFalse(warnsAt(4));
            assertFalse(warnsAt(5));
            // 4 plus half of 4 is 6, the first count that warns again, so 5 stays quiet.
            assertTrue(warnsAt(6), "half as many more");
            // Four fifths of 4 is 3.2: a count of 4 is above it and stays quiet, 3 falls below it
            // and re-arms, so the next rise to 4 warns.
            assertFalse(warnsAt(4), "four fifths of the threshold keeps it quiet");
            assertFalse(warnsAt(3));
            assertTrue(warnsAt(4), "re-armed below four fifths");
            // Leaving and rejoining re-arms the warning even though the count never dropped.
            Harness.MAIN.disconnect();
            Harness.MAIN.join();
            assertTrue(warnsAt(4), "re-armed on leaving");
            ClientConfig.get().lagWarningThreshold = 0;
            assertFalse(warnsAt(9), "0 turns it off");
        } finally {
            ClientConfig.load();
        }
    }
}
