/*
 * Checks when Tips.trigger posts a tip to chat and how each tip's shown and done counts persist in
 * a JSON file in the config directory. A tip stops showing once learn has been called enough times
 * for it or once it has been shown five times, and a shown tip starts a cooldown that blocks other
 * tips until Tips.reset. Tips.load reads the file, and a showing is written back at once.
 */
package net.welvazo.bde.client.tips;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;
import net.welvazo.bde.Harness;
import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.client.tips.Tips.Tip;

class TipsTest {
    /**
     * Tests write this file directly to seed counts before Tips.load, and read it to see what was
     * saved.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("bde-tips.json");

    @BeforeEach
    void setUp() {
        Harness.reset();
        Tips.reset();
    }

    private static boolean shows(Tip tip) {
        // A tip counts as shown only if trigger added a chat line, so any refusal reads as false.
        int before = Harness.chat().size();
        Tips.trigger(tip);
        return Harness.chat().size() > before;
    }

    @Test
    void aTipIsLearnedByDoingItOftenEnoughOrBeingShownFiveTimes() throws Exception {
        ClientConfig.get().tipsEnabled = false;
        Tips.learn(Tip.SNAP);
        Tips.learn(Tip.UNDO);
        ClientConfig.get().tipsEnabled = true;
        assertFalse(shows(Tip.SNAP), "learned once of once, even with tips off");
        assertTrue(shows(Tip.UNDO), "once of twice is not yet learned");
        Tips.reset();
        // MODAL has reached five showings, so it is learned; DUPLICATE has three showings and one
        // done, not yet enough.
        Files.writeString(FILE, "{\"MODAL\":{\"shown\":5,\"done\":0},\"DUPLICATE\":{\"shown\":3,\"done\":1}}");
        Tips.load();
        assertFalse(shows(Tip.MODAL), "shown five times");
        Files.writeString(FILE, "{broken");
        Tips.load();
        assertFalse(shows(Tip.MODAL), "a broken file keeps what was known");
        assertTrue(shows(Tip.DUPLICATE));
        // The fourth showing is saved at once, in the file's spaced JSON form.
        assertTrue(Files.readString(FILE).contains("\"shown\": 4"), "counted and saved");
    }

    @Test
    void oneTipPerCooldownAndABlockedTipIsNotCounted() throws Exception {
        assertTrue(shows(Tip.UNDO));
        assertFalse(shows(Tip.DUPLICATE));
        // A tip blocked by the cooldown is not written to the file at all.
        assertFalse(Files.readString(FILE).contains("DUPLICATE"), "not counted");
        Tips.reset();
        ClientConfig.get().tipsEnabled = false;
        assertFalse(shows(Tip.DUPLICATE));
        ClientConfig.get().tipsEnabled = true;
        assertTrue(shows(Tip.DUPLICATE), "a tip refused while off starts no cooldown");
        Tips.reset();
        // With the player gone no tip shows; join runs in finally so a failed assertion does not
        // leave later tests without a player.
        Harness.MAIN.disconnect();
        try {
            assertFalse(shows(Tip.DUPLICATE), "no player");
        } finally {
            Harness.MAIN.join();
        }
        assertTrue(shows(Tip.DUPLICATE));
        // Splitting on the pattern and taking length minus one counts its occurrences, so exactly
        // one tip is stored with one showing.
        assertEquals(1, Files.readString(FILE).split("\"shown\": 1").length - 1);
    }
}
