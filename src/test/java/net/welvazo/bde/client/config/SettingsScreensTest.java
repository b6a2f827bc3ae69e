/*
 * Opens the settings screens from the settings key, from the pause menu's Mods button and from the
 * fallback path, then checks saving, key rebinding, number validation and resets against
 * bde-client.json. The fabric.mods system property decides which screen opens: with its starting
 * value Cloth's ConfigScreen appears, and with only "modmenu" the fallback screen appears. setUp
 * binds the settings key to O, and tearDown restores the property, unbinds the key, resets the
 * config and chord cache and closes any screen. The chord checks then press the new bindings in
 * game to prove the saved keys take effect.
 */
package net.welvazo.bde.client.config;

import static net.welvazo.bde.Harness.MAIN;
import static net.welvazo.bde.Harness.click;
import static net.welvazo.bde.Harness.run;
import static net.welvazo.bde.Harness.summon;
import static net.welvazo.bde.Harness.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import me.shedaniel.clothconfig2.gui.ConfigScreen;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_3675;
import net.minecraft.class_433;
import net.welvazo.bde.Harness;
import net.welvazo.bde.client.input.BdeKeys;
import net.welvazo.bde.client.input.InputHandler;

/** Job 28: the settings screens, from the settings key, Mod Menu and the hub; saving, rebinding and resets. */
class SettingsScreensTest {
    /**
     * Kept so tearDown can restore the property after the first test overwrites it.
     */
    private final String mods = System.getProperty("fabric.mods");

    @BeforeEach
    void setUp() {
        Harness.reset();
        // Binds the settings key to O, so run("key o") opens the screen.
        BdeKeys.OPEN_SETTINGS.setBoundKey(class_3675.method_15981("key.keyboard.o"));
    }

    @AfterEach
    void tearDown() {
        System.setProperty("fabric.mods", mods);
        BdeKeys.OPEN_SETTINGS.setBoundKey(class_3675.UNKNOWN);
        ClientConfig.resetToDefaults();
        InputHandler.markChordsDirty();
        // Closes any open screen so the next test starts in game.
        MAIN.client.method_1507(null);
    }

    private static String file() throws Exception {
        return Files.readString(FabricLoader.getInstance().getConfigDir().resolve("bde-client.json"));
    }

    @Test
    void keyAndModMenuOpenClothWhenLoadedElseTheFallback() throws Exception {
        run("key o", "tick");
        assertInstanceOf(ConfigScreen.class, MAIN.client.field_1755);
        click(widget("Cancel"));
        assertNull(MAIN.client.field_1755);
        run("key escape");
        // Esc opens the pause menu, whose Mods button leads to the settings screen; Cancel returns
        // to the pause menu.
        click(widget("Mods: bde settings"));
        assertInstanceOf(ConfigScreen.class, MAIN.client.field_1755);
        click(widget("Cancel"));
        assertInstanceOf(class_433.class, MAIN.client.field_1755, "back to the pause menu");

        // With the property naming only modmenu, the same button opens the fallback screen instead
        // of Cloth's.
        System.setProperty("fabric.mods", "modmenu");
        click(widget("Mods: bde settings"));
        assertInstanceOf(FallbackConfigScreen.class, MAIN.client.field_1755);
        // The two Escs close the fallback screen and the pause menu, and the settings key then
        // opens the fallback screen as well.
        run("key escape", "key escape", "key o", "tick");
        assertInstanceOf(FallbackConfigScreen.class, MAIN.client.field_1755);
        click(widget("Snapping: ON"));
        click(widget("Done"));
        // The fallback screen writes the file when Done is pressed.
        assertTrue(file().contains("\"snapEnabled\": false"), "saved on close");
    }

    @Test
    void savingWritesTheFileAndRebindingChangesTheChords() throws Exception {
        class_1297 e = summon("minecraft:block_display", 1, 64, 3, "{}");
        run("key o", "tick");
        click(widget("Show tips: ON"));
        click(widget("Keys"));
        // Clicking a binding and pressing a chord rebinds it; clicking Delete selection and
        // pressing Esc clears its binding, which is saved as "".
        click(widget("Undo: Ctrl+Z"));
        run("key ctrl+u");
        click(widget("Delete selection"));
        run("key escape");
        click(widget("Toggle snapping"));
        run("key alt+shift+m");
        assertTrue(widget("Toggle snapping").method_25369().getString().endsWith("Shift+Alt+M"));
        click(widget("Save"));
        String saved = file();
        // Chords are saved with full key names, such as "ctrl+key.keyboard.u", and unchanged
        // bindings are written in that form too.
        assertTrue(saved.contains("\"tipsEnabled\": false") && saved.contains("\"undo\": \"ctrl+key.keyboard.u\"")
                && saved.contains("\"delete\": \"\"") && saved.contains("\"toggle_snap\": \"shift+alt+key.keyboard.m\"")
                && saved.contains("\"redo_alt\": \"ctrl+shift+key.keyboard.z\"") && saved.contains("\"deselect\": \"alt+key.keyboard.a\""), saved);

        Harness.edit(e, "{Glowing:1b}");
        // With the rebinding in place, Ctrl+Z no longer undoes; Ctrl+U undoes the edit.
        run("key b", "tick", "key ctrl+z");
        assertTrue(e.method_5851(), "the old chord is gone");
        run("key ctrl+u");
        assertFalse(e.method_5851(), "the new chord undoes");
    }

    @Test
    void stepsTakeNonNegativeFiniteNumbersAndResetsRestoreDefaults() throws Exception {
        run("key o", "tick");
        click(widget("Hub side: Right"));
        // The widget right after Hub side in the screen's children is its reset button, which
        // brings the label back to Right after the toggle.
        click(MAIN.client.field_1755.method_25396().get(MAIN.client.field_1755.method_25396().indexOf(widget("Hub side")) + 1));
        assertEquals("Hub side: Right", widget("Hub side").method_25369().getString(), "its reset button");
        click(widget("Snapping"));
        click(widget("Grid step"));
        // Each step field is cleared with Ctrl+A before typing. 0.5 is accepted, while -1 and
        // Infinity are rejected and the old values are kept.
        run("key ctrl+a", "type 0.5");
        click(widget("Angle step"));
        run("key ctrl+a", "type -1");
        click(widget("Scale step"));
        run("key ctrl+a", "type Infinity");
        click(widget("Save"));
        ClientConfig cfg = ClientConfig.get();
        assertEquals(0.5, cfg.gridSnap);
        assertEquals(15.0, cfg.angleSnap, "negative: kept");
        assertEquals(0.25, cfg.scaleSnap, "not finite: kept");
        assertTrue(file().contains("\"gridSnap\": 0.5"));

        run("key o", "tick");
        // Turning on Reset all settings and saving restores the defaults, so the grid step returns
        // to 0.25 in memory and in the file.
        click(widget("Reset all settings: OFF"));
        click(widget("Save"));
        assertEquals(0.25, ClientConfig.get().gridSnap);
        assertTrue(file().contains("\"gridSnap\": 0.25"));
    }
}
