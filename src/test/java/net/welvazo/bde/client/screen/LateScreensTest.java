/*
 * Drives the late client screens end to end through the shared Harness, which replays scripted
 * input such as "key", "mouse", "press" and "tick" against one client. Each test starts from
 * Harness.reset with the player moved to the origin facing along positive z, so entities summoned
 * near z 4 sit in front of it. The after-each hook empties the clipboard and removes the block
 * some tests place, so no test sees another's leftovers. Results are read from the client's
 * current screen, the selection and the entities' positions or saved tags, using
 * PropertyScreenTest's helpers.
 */
package net.welvazo.bde.client.screen;

import static net.welvazo.bde.Harness.MAIN;
import static net.welvazo.bde.Harness.click;
import static net.welvazo.bde.Harness.run;
import static net.welvazo.bde.Harness.summon;
import static net.welvazo.bde.Harness.widget;
import static net.welvazo.bde.client.screen.PropertyScreenTest.all;
import static net.welvazo.bde.client.screen.PropertyScreenTest.enter;
import static net.welvazo.bde.client.screen.PropertyScreenTest.open;
import static net.welvazo.bde.client.screen.PropertyScreenTest.snbt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.welvazo.bde.Harness;
import net.welvazo.bde.client.clipboard.PresetStore;
import net.welvazo.bde.client.editor.Rays;
import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.client.input.InputHandler;

/** Jobs 23-26: the edit view, the spawn menu, presets and the colour picker, each through what opens it. */
class LateScreensTest {
    /**
     * Runs after every test, so a later test never places from a non-empty clipboard and its rays
     * never hit the block at -2 65 4 that the spawn and preset tests add with "block -2 65 4".
     */
    @AfterEach
    void emptyClipboardAndClearTheBlock() {
        net.welvazo.bde.client.clipboard.Clipboard.set(List.of(), class_243.field_1353);
        MAIN.player.method_51469().setSolid(new class_2338(-2, 65, 4), false);
    }

    @BeforeEach
    void setUp() {
        Harness.reset();
        // The tp sets yaw and pitch to 0, which fixes the crosshair target points asserted below;
        // the tick lets the input settle before a test begins.
        run("tp 0.5 64 0.5 0 0", "key b", "tick");
    }

    /** The cursor over a world point. */
    private static void over(double x, double y, double z) {
        // Rays.toScreen projects the world point to screen coordinates, read as x at index 0 and y
        // at index 1, so the cursor lands on the pixel that shows that point.
        double[] s = Rays.toScreen(new Vector3d(x, y, z));
        run("mouse " + s[0] + " " + s[1]);
    }

    @Test
    void editViewActsOnWhatIsUnderTheFreeCursorAndLeavesOnEscOrItsKey() {
        class_1297 a = summon("minecraft:block_display", -1.5, 65.1, 4, "{}");
        class_1297 b = summon("minecraft:block_display", 1.5, 65.1, 4, "{}");
        run("key grave.accent", "tick");
        assertInstanceOf(EditViewScreen.class, MAIN.client.field_1755);
        // A block display spans one block from its summon point, so a covers x -1.5 to -0.5 and y
        // 65.1 to 66.1, and this point is the middle of its near face, away from the crosshair.
        over(-1, 65.6, 4);
        run("press", "release");
        assertEquals(List.of(a.method_5667()), Selection.uuids(), "picked under the cursor, not the crosshair");
        run("key 1");
        // Scans the screen in 3-pixel steps, columns below 854 and rows below 480, for the first
        // point whose ray handleUnder resolves to a handle; both loops stop once h is set, and if
        // none is found h stays null and the next run step fails.
        double[] h = null;
        for (int x = 0; x < 854 && h == null; x += 3) {
            for (int y = 0; y < 480 && h == null; y += 3) if (InputHandler.handleUnder(Rays.fromScreen(x, y)) != null) h = new double[]{x, y};
        }
        run("mouse " + h[0] + " " + h[1], "press", "mouse " + (h[0] + 40) + " " + (h[1] + 20), "frame", "release");
        assertNotEquals(new class_243(-1.5, 65.1, 4), a.method_73189(), "a handle under the cursor drags");
        // ax is read after the drag, so the modal move below is measured from wherever the drag
        // left a.
        double ax = a.method_23317();
        // The rectangle from (5, 5) to (850, 470) covers both displays and starts on no handle, so
        // it selects instead of dragging.
        run("mouse 5 5", "press", "mouse 850 470", "release");
        assertEquals(2, Selection.size(), "box drag on empty space");
        class_437 view = MAIN.client.field_1755;
        run("key n");
        assertInstanceOf(PropertyScreen.class, MAIN.client.field_1755);
        run("key escape");
        // Escape from the panel opened with N returns to the very same edit view object.
        assertSame(view, MAIN.client.field_1755);
        // g, x, 2 and Enter move the whole selection 2 along x without Shift held, so a goes from
        // ax to ax + 2 and b from 1.5 to 3.5.
        run("key g", "key x", "key 2", "frame", "key enter");
        assertEquals(ax + 2, a.method_23317(), "modal keys without Shift");
        assertEquals(3.5, b.method_23317());
        run("key escape");
        assertNull(MAIN.client.field_1755);
        run("key grave.accent", "tick", "key grave.accent");
        assertNull(MAIN.client.field_1755, "its key leaves too");
    }

    @Test
    void spawnMenuSpawnsTheChosenKindAtTheTarget() {
        MAIN.client.field_1724.setMainHand(new class_1799(class_1802.APPLE));
        // Outside the edit view the menu spawns at the crosshair target, (0.5, 65.5, 4.5) from the
        // start pose, and closes; the new entity is then the only selection, so index 0 is it.
        run("key ctrl+a");
        click(widget("Item Display"));
        assertNull(MAIN.client.field_1755);
        class_1297 item = Harness.entity(Selection.uuids().get(0));
        assertEquals(new class_243(0.5, 65.5, 4.5), item.method_73189());
        assertTrue(snbt(item).contains("minecraft:apple"), snbt(item));
        // With a block at -2 65 4, (-1.5, 65.5, 4) is the middle of its face toward the player;
        // the mannequin spawned from the edit view lands at (-1.5, 65, 3.5), half a block out from
        // that face at its base.
        run("block -2 65 4", "key grave.accent", "tick");
        over(-1.5, 65.5, 4);
        run("key shift+a");
        click(widget("Mannequin"));
        assertInstanceOf(EditViewScreen.class, MAIN.client.field_1755, "back to the edit view");
        class_1297 mannequin = Harness.entity(Selection.uuids().get(0));
        assertEquals(new class_243(-1.5, 65, 3.5), mannequin.method_73189(), "under the cursor it was opened on");
        assertTrue(mannequin.saveTag().toString().contains("immovable:1b"));
    }

    @Test
    void presetsSaveTheClipboardPlaceAtTheTargetAndDeleteBehindAConfirmation() {
        // Deletes every stored preset first so the list assertions start from empty.
        for (String p : PresetStore.list()) PresetStore.delete(p);
        class_1297 e = summon("minecraft:block_display", -1.5, 65.1, 4, "{Glowing:1b}");
        Selection.set(List.of(e.method_5667()));
        // Ctrl+C fills the clipboard with the glowing display, which Save stores; the name "Tower
        // 1" is stored as "tower_1".
        run("key ctrl+c", "key ctrl+p");
        click(widget("Preset name"));
        run("type Tower 1");
        click(widget("Save"));
        assertEquals(List.of("tower_1"), PresetStore.list());
        // A preset placed outside the edit view goes to the crosshair target and closes the
        // screen; the Glowing flag shows the clipboard data came with it.
        click(widget("tower_1"));
        assertNull(MAIN.client.field_1755);
        class_1297 placed = Harness.entity(Selection.uuids().get(0));
        assertEquals(new class_243(0.5, 65.5, 4.5), placed.method_73189(), "at the target point");
        assertTrue(placed.method_5851());
        run("block -2 65 4", "key grave.accent", "tick");
        over(-1.5, 65.5, 4);
        run("key ctrl+p");
        click(widget("tower_1"));
        assertInstanceOf(EditViewScreen.class, MAIN.client.field_1755);
        // Inside the edit view the preset lands exactly on the cursor point on the face, unlike
        // the mannequin's half-block offset, and the edit view stays open.
        assertEquals(new class_243(-1.5, 65.5, 4), Harness.entity(Selection.uuids().get(0)).method_73189(), "under the edit view's cursor");
        // Escape first leaves the edit view, so the delete confirmation runs on the preset screen
        // alone.
        run("key escape", "key ctrl+p");
        click(widget("Delete"));
        click(widget("No"));
        assertEquals(List.of("tower_1"), PresetStore.list());
        click(widget("Delete"));
        click(widget("Yes"));
        assertInstanceOf(PresetScreen.class, MAIN.client.field_1755);
        assertEquals(List.of(), PresetStore.list());
    }

    @Test
    void colourPickerKeepsItsBoxesInStepAndHandsTheColourBackOnlyOnDone() {
        class_1297 e = summon("minecraft:block_display", 0, 65, 3, "{}");
        open(e);
        click(widget("Display"));
        class_437 panel = MAIN.client.field_1755;
        // "■" opens the colour picker; its four boxes are red, green, blue and hex, starting from
        // white.
        click(widget("■"));
        List<class_342> boxes = all(class_342.class);
        assertEquals(List.of("255", "255", "255", "#FFFFFF"), boxes.stream().map(class_342::method_1882).toList());
        click(boxes.get(0));
        // "abc" is no channel value, so red keeps 255 while green becomes 0 and blue stays 255,
        // giving #FF00FF.
        run("key ctrl+a", "type abc");
        click(boxes.get(1));
        run("key ctrl+a", "type 0");
        assertEquals("#FF00FF", boxes.get(3).method_1882(), "abc is no channel; green 0 is");
        click(widget("Cancel"));
        assertSame(panel, MAIN.client.field_1755);
        assertFalse(snbt(e).contains("glow_color_override"));
        click(widget("■"));
        click(all(class_342.class).get(3));
        // #123456 puts 18, which is 0x12, in the red box, and Done stores 1193046, the same colour
        // as a decimal int.
        run("key ctrl+a", "type #123456");
        assertEquals("18", all(class_342.class).get(0).method_1882());
        click(widget("Done"));
        assertTrue(snbt(e).contains("glow_color_override:1193046"), snbt(e));
        assertSame(panel, MAIN.client.field_1755);

        class_1297 text = summon("minecraft:text_display", 0, 65, 3, "{}");
        open(text);
        click(widget("Text"));
        click(widget("■"));
        click(all(class_342.class).get(3));
        // Escape in the picker drops the typed value like Cancel.
        run("key ctrl+a", "type 128", "key escape");
        assertFalse(snbt(text).contains("background"), "Esc drops it");
        // An eight-digit background carries alpha, so the picker shows a fifth box for it.
        enter(widget("Background"), "#00000000");
        click(widget("■"));
        assertEquals(List.of("0", "0", "0", "0", "#00000000"), all(class_342.class).stream().map(class_342::method_1882).toList(), "with alpha");
    }
}
