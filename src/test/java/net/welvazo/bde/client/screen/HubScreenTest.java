/*
 * Drives the hub screen through the harness with keys, typing and clicks on widgets found by their
 * labels. setUp resets the world and sets the remembered page back to the create tab with block
 * displays, because page memory survives closing the screen. It also stands the player at 0.5 64
 * 0.5 looking at yaw 0. The tests cover spawning each kind at the target captured when the hub
 * opened, the rail buttons that open other screens or toggle, undo and redo, and the scrolling
 * help page. They also cover page memory and the catalog search by name and id.
 */
package net.welvazo.bde.client.screen;

import static net.welvazo.bde.Harness.MAIN;
import static net.welvazo.bde.Harness.click;
import static net.welvazo.bde.Harness.hud;
import static net.welvazo.bde.Harness.run;
import static net.welvazo.bde.Harness.summon;
import static net.welvazo.bde.Harness.widget;
import static net.welvazo.bde.client.screen.PropertyScreenTest.all;
import static net.welvazo.bde.client.screen.PropertyScreenTest.cell;
import static net.welvazo.bde.client.screen.PropertyScreenTest.nth;
import static net.welvazo.bde.client.screen.PropertyScreenTest.snbt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_7529;
import net.welvazo.bde.Harness;
import net.welvazo.bde.client.editor.EditorState;
import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.client.screen.widget.CatalogWidget;

/** Job 22: the hub's create tab and rail; its size fields, page memory and the catalog's search. */
class HubScreenTest {
    @BeforeEach
    void setUp() {
        Harness.reset();
        HubScreen.rememberPage("CREATE", "BLOCK");
        run("tp 0.5 64 0.5 0 0");
    }

    /** Opens the hub, lets {@code form} fill it in, spawns and returns the new entity. */
    private static class_1297 spawn(String kind, Runnable form) {
        // Opens the hub facing yaw 0, then turns to yaw 90 before clicking, so the spawn position
        // shows whether the target was taken when the hub opened.
        run("look 0 0", "key h", "tick", "look 90 0");
        click(widget(kind));
        form.run();
        click(widget("Spawn"));
        assertNull(MAIN.client.field_1755, "back to the game");
        // Spawning selects the new entity, so it is the first selected UUID.
        return Harness.entity(Selection.uuids().get(0));
    }

    private static void type(String text) {
        // Select-all comes first so the typed text replaces the field's contents instead of adding
        // to them.
        run("key ctrl+a", "type " + text);
    }

    @Test
    void createTabSpawnsEachKindAtTheTargetCapturedWhenItOpened() {
        class_1297 block = spawn("Block display", () -> {
            String before = widget("Spawn").method_25369().getString();
            // An apple is not a block, so Use held block leaves the Spawn label as it was and
            // posts a HUD hint.
            MAIN.client.field_1724.setMainHand(new class_1799(class_1802.APPLE));
            click(widget("Use held block"));
            assertEquals(before, widget("Spawn").method_25369().getString(), "not a block: kept");
            assertEquals("Hold a block in your main hand.", hud());
            MAIN.client.field_1724.setMainHand(new class_1799(class_2246.OAK_LOG.method_8389()));
            click(widget("Use held block"));
        });
        assertTrue(EditorState.enabled(), "spawning turns the editor on");
        // The block display lands on the corner 0 65 4 of the captured spot, while the later kinds
        // are centred at x 0.5, z 4.5 and raised by their own offsets.
        assertEquals(new class_243(0, 65, 4), block.method_73189(), "the block ahead when the hub opened, not after turning");
        assertTrue(snbt(block).contains("minecraft:oak_log"), snbt(block));

        class_1297 item = spawn("Item display", () -> {
            // With an empty hand, Use held item only posts a hint, so the item is chosen from the
            // catalog by searching apple and taking the first cell.
            MAIN.client.field_1724.setMainHand(class_1799.field_8037);
            click(widget("Use held item"));
            assertEquals("Hold an item in your main hand.", hud());
            click(widget("Search"));
            type("apple");
            cell(nth(CatalogWidget.class, 0), 0);
        });
        assertEquals(new class_243(0.5, 65.5, 4.5), item.method_73189());
        assertTrue(snbt(item).contains("item:{id:\"minecraft:apple\",count:1}"), snbt(item));

        class_1297 text = spawn("Text display", () -> {
            click(nth(class_7529.class, 0));
            // The markup is parsed: the saved text is hey with italic set.
            type("<i>hey</i>");
        });
        // Text sits a quarter block up at y 65.25, against 65.5 for the item display and 65 for
        // the interaction.
        assertEquals(new class_243(0.5, 65.25, 4.5), text.method_73189());
        assertTrue(snbt(text).contains("{text:\"hey\",italic:1b}") && snbt(text).contains("Rotation:[-180.0f,0.0f]"), snbt(text));

        class_1297 mannequin = spawn("Mannequin", () -> {
            click(widget("Player name"));
            type("Alex");
        });
        assertTrue(snbt(mannequin).contains("profile:\"Alex\"") && snbt(mannequin).contains("Invulnerable:1b"), snbt(mannequin));

        class_1297 box = spawn("Interaction", () -> {
            List<class_342> sizes = all(class_342.class);
            // The first size field gets 2.5; each bad string is typed into the second field and
            // rejected, so the height stays at 1.0.
            click(sizes.get(0));
            type("2.5");
            click(sizes.get(1));
            for (String bad : List.of("abc", "-1", "0", "Infinity")) type(bad);
        });
        assertEquals(new class_243(0.5, 65, 4.5), box.method_73189());
        assertTrue(snbt(box).contains("width:2.5f,height:1.0f"), "bad sizes keep the last good one: " + snbt(box));
    }

    @Test
    void railOpensPresetsSettingsEditViewTogglesTheEditorUndoesAndCloses() {
        class_1297 e = summon("minecraft:block_display", 1, 64, 3, "{}");
        Harness.edit(e, "{Glowing:1b}");
        run("key h", "tick");
        // Kept so assertSame can show that sub-screens return to this hub instance, not to a new
        // one.
        class_437 hub = MAIN.client.field_1755;
        click(widget("Presets"));
        assertInstanceOf(PresetScreen.class, MAIN.client.field_1755);
        click(widget("Done"));
        assertSame(hub, MAIN.client.field_1755);
        click(widget("Settings"));
        assertEquals("BDE Settings", MAIN.client.field_1755.method_25440().getString());
        click(widget("Cancel"));
        assertSame(hub, MAIN.client.field_1755);
        // The toggle's label shows the current state, so the button is found by the off label and
        // then by the on label.
        click(widget("Editor is off"));
        assertTrue(EditorState.enabled());
        click(widget("Editor is on"));
        assertFalse(EditorState.enabled());
        // Undo reverses the Glowing edit made above, turning method_5851 false; after the hub is
        // reopened, Redo turns it true again.
        click(widget("Undo"));
        assertFalse(e.method_5851());
        run("key escape", "key h", "tick");
        click(widget("Redo"));
        assertTrue(e.method_5851());
        click(widget("Edit view"));
        assertInstanceOf(EditViewScreen.class, MAIN.client.field_1755);
        // A hub opened from the edit view returns to it on Close, not to the game.
        run("key h");
        click(widget("Close"));
        assertInstanceOf(EditViewScreen.class, MAIN.client.field_1755, "back to the screen that opened it");
        // Opened from the game, Close leaves no screen at all.
        run("key escape", "key h", "tick");
        click(widget("Close"));
        assertNull(MAIN.client.field_1755);
    }

    @Test
    void helpPageScrollsAndThePageAndKindAreRemembered() {
        run("key h", "tick");
        click(widget("Help"));
        assertFalse(all(net.minecraft.class_4185.class).stream().anyMatch(b -> b.method_25369().getString().startsWith("Spawn")));
        click(widget("Close"));
        // Reopening lands on help, the remembered page, so no catalog is shown.
        run("key h", "tick", "mouse 600 200");
        assertTrue(all(CatalogWidget.class).isEmpty(), "reopens on the help page");
        // Whole frames are compared: scrolling up at the top changes nothing, scrolling down
        // changes the image, and scrolling back up restores the first frame exactly.
        int[] top = pixels();
        run("scroll 1");
        assertArrayEquals(top, pixels(), "nothing above the top");
        run("scroll -1");
        assertFalse(java.util.Arrays.equals(top, pixels()), "scrolled down");
        run("scroll 1");
        assertArrayEquals(top, pixels());
        click(widget("Create"));
        assertEquals(1, all(CatalogWidget.class).size());
        // The chosen kind is remembered along with the page, so after reopening, a button labelled
        // Spawn Interaction exists.
        click(widget("Interaction"));
        click(widget("Close"));
        run("key h", "tick");
        widget("Spawn Interaction");
    }

    private static int[] pixels() {
        // Reads every pixel of the current frame in row order, so two frames compare equal only
        // when they are identical.
        var image = MAIN.client.frame().image();
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    @Test
    void catalogSearchMatchesIdsAndNamesAndKeepsItsQueryAcrossRebuilds() {
        run("key h", "tick");
        click(widget("Search"));
        // Oak L matches one block by name, so cell 1 is empty and clicking it leaves the Spawn
        // label as it was.
        run("key ctrl+a", "type Oak L");
        String before = widget("Spawn").method_25369().getString();
        cell(nth(CatalogWidget.class, 0), 1);
        assertEquals(before, widget("Spawn").method_25369().getString(), "one match only: an empty cell picks nothing");
        cell(nth(CatalogWidget.class, 0), 0);
        assertEquals("Spawn Oak Log", widget("Spawn").method_25369().getString());
        click(widget("Search"));
        // A full id also matches, and its first cell picks Glass.
        run("key ctrl+a", "type minecraft:glass");
        cell(nth(CatalogWidget.class, 0), 0);
        assertEquals("Spawn Glass", widget("Spawn").method_25369().getString(), "by id");
        // Switching kind and back rebuilds the tab, yet the search field still reads
        // minecraft:glass.
        click(widget("Item display"));
        click(widget("Block display"));
        assertEquals("minecraft:glass", ((class_342) widget("Search")).method_1882(), "the query survives a rebuild");
        click(widget("Search"));
        // Zzz matches nothing, so cell 0 is empty and the choice stays Glass.
        run("key ctrl+a", "type zzz");
        cell(nth(CatalogWidget.class, 0), 0);
        assertEquals("Spawn Glass", widget("Spawn").method_25369().getString());
    }
}
