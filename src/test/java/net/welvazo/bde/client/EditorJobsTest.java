/*
 * Drives the editor's input through the Harness's keys, mouse, looks, ticks and frames. It checks
 * selection, gizmo drags, modal grab, rotate and scale, limb posing, the clipboard, undo and the
 * client settings file. The defaults method runs before and after every test. It clears placed
 * blocks, releases held modifiers, resets the config and its chord cache, the gizmo mode and the
 * harness, and leaves the editor off, so no test sees another's state. Static helpers render the
 * HUD into a text-capturing graphics object, turn the camera onto world points, often computed
 * from the current gizmo layout, and script press, drag and release sequences.
 */
package net.welvazo.bde.client;

import static net.welvazo.bde.Harness.MAIN;
import static net.welvazo.bde.Harness.run;
import static net.welvazo.bde.Harness.summon;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;
import net.welvazo.bde.BirdSDisplayEntities;
import net.welvazo.bde.Harness;
import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.client.editor.EditorActions;
import net.welvazo.bde.client.editor.EditorState;
import net.welvazo.bde.client.editor.LimbGeometry;
import net.welvazo.bde.client.editor.PreviewOverrides;
import net.welvazo.bde.client.editor.Rays;
import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.client.gizmo.Gizmo;
import net.welvazo.bde.client.input.InputHandler;
import net.welvazo.bde.core.pose.LimbPose;
import net.welvazo.bde.edit.EditService;

/** Jobs 13-20: the editor's input, driven through the start's keys, mouse, looks, ticks and frames. */
class EditorJobsTest {
    /**
     * Identity rotations with a scale of 3 on every axis make each display a 3-block cube, large
     * enough for displays on one view ray to overlap and form a stack.
     */
    private static final String BIG = "{transformation:{left_rotation:[0f,0f,0f,1f],right_rotation:[0f,0f,0f,1f],"
            + "translation:[0f,0f,0f],scale:[3f,3f,3f]}}";
    /**
     * Every block placed through block(), so defaults can make each one non-solid again.
     */
    private final List<class_2338> blocks = new ArrayList<>();

    /** Default settings and gizmo mode, before and after each test, so no other test sees ours. */
    @BeforeEach
    @AfterEach
    void defaults() {
        blocks.forEach(p -> MAIN.player.method_51469().setSolid(p, false));
        // Modifiers are released first, in case a failed test left Shift, Ctrl or Alt held.
        run("free left.shift", "free left.control", "free left.alt");
        ClientConfig.resetToDefaults();
        // Runs after the config reset so the chords are rebuilt from the default bindings.
        InputHandler.markChordsDirty();
        EditorState.setMode(EditorState.GizmoMode.ALL);
        Harness.reset();
        EditorState.setEnabled(false);
    }

    private static Path configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("bde-client.json");
    }

    /** The editor HUD element drawn once; the text lines it drew. */
    static List<String> hud() {
        List<String> out = new ArrayList<>();
        // A throwaway 854 by 480 graphics object whose text-draw override records each line's
        // string in draw order instead of drawing it.
        class_332 g = new class_332(854, 480) {
            @Override
            public void method_51430(class_327 font, class_5481 line, int x, int y, int argb, boolean shadow) {
                out.add(line.string());
            }
        };
        // Looks up the editor HUD element by its registered id and renders it once into the
        // capturing object.
        HudElementRegistry.ELEMENTS.get(BirdSDisplayEntities.id("editor")).render(g, () -> 1f);
        return out;
    }

    /** Turns the camera onto a world point. */
    static void aim(Vector3d p) {
        Vector3d d = new Vector3d(p).sub(Rays.cameraPos());
        // Yaw is atan2(-dx, dz) and pitch is atan2(-dy, horizontal distance), both in degrees. A
        // point 1 ahead on +z and 1 below gives yaw 0 and pitch 45, which means looking down.
        run("look " + Math.toDegrees(Math.atan2(-d.x, d.z)) + " " + Math.toDegrees(Math.atan2(-d.y, Math.hypot(d.x, d.z))));
    }

    /** A point of the current gizmo: origin + (ax, ay, az) * size. */
    static Vector3d onGizmo(double ax, double ay, double az) {
        Gizmo.Layout l = InputHandler.currentLayout();
        // Scales the offset by the layout's size. With origin (0, 64, 3) and size 2, (0.7, 0, 0)
        // gives (1.4, 64, 3).
        return new Vector3d(l.origin()).add(ax * l.size(), ay * l.size(), az * l.size());
    }

    /** Left button down at one aim, the camera turned to the other, a frame, then the given lines and the release. */
    static void drag(Vector3d from, Vector3d to, String... beforeRelease) {
        aim(from);
        // The press needs a tick to register before the camera turns; the frame after the turn is
        // what updates the drag.
        run("press", "tick");
        aim(to);
        run("frame");
        run(beforeRelease);
        // The release and its tick are what commit or finish the drag, after any extra lines have
        // run.
        run("release", "tick");
    }

    static void click() {
        run("press", "tick", "release", "tick");
    }

    static double x(class_1297 e) {
        return e.method_73189().field_1352;
    }

    private void block(int x, int y, int z) {
        // Records the position before placing the block, so cleanup still happens if the command
        // fails.
        blocks.add(new class_2338(x, y, z));
        run("block " + x + " " + y + " " + z);
    }

    private static int undoSize() {
        // Counts undo steps in the server's history for the player, so only edits that reached the
        // server are counted.
        return EditService.history(MAIN.player).undoSize();
    }

    @Test
    void clientSettingsAreRepairedBackfilledAndWrittenBack() throws Exception {
        // Deleting the file makes load write a fresh default file.
        Files.delete(configFile());
        ClientConfig.load();
        assertTrue(Files.readString(configFile()).contains("\"redo_alt\": \"ctrl+shift+z\""), "written with defaults on first start");
        // Writes one invalid value per field: an unknown enum, an out-of-range scale, a negative
        // snap, an empty list, a null text and a partial chord map.
        Files.writeString(configFile(), "{\"pivotMode\":\"BOGUS\",\"gizmoScale\":100,\"gridSnap\":-1,\"poseCycle\":[],"
                + "\"defaultText\":null,\"chords\":{\"undo\":\"ctrl+u\"}}");
        ClientConfig.load();
        ClientConfig c = ClientConfig.get();
        // Each invalid value is repaired: the pivot becomes MEDIAN, the scale becomes 4.0, the
        // snap becomes 0, the pose cycle is refilled to 5 and the text is filled in.
        assertEquals(ClientConfig.PivotMode.MEDIAN, c.pivotMode);
        assertEquals(4.0, c.gizmoScale);
        assertEquals(0.0, c.gridSnap);
        assertEquals(5, c.poseCycle.size());
        assertNotNull(c.defaultText);
        assertEquals("ctrl+u", c.chords.get("undo"), "an edited chord is kept");
        assertEquals("ctrl+y", c.chords.get("redo"), "a missing chord is back-filled");
        String written = Files.readString(configFile());
        // The repaired and back-filled values are written back to disk, including chords that were
        // missing from the file.
        assertTrue(written.contains("\"undo\": \"ctrl+u\"") && written.contains("\"region_select\": \"ctrl+b\"")
                && written.contains("\"gizmoScale\": 4.0") && written.contains("\"pivotMode\": \"MEDIAN\""), written);
        // Writes truncated JSON; load must leave the file untouched and keep the settings already
        // in memory.
        Files.writeString(configFile(), "{\"gizmoScale\": 2,");
        ClientConfig.load();
        assertEquals("{\"gizmoScale\": 2,", Files.readString(configFile()), "a file that does not parse is left for the player");
        assertEquals("ctrl+u", ClientConfig.get().chords.get("undo"), "the loaded settings stay");
    }

    @Test
    void editorToggleShowsTheHud() {
        run("key b", "tick");
        assertTrue(EditorState.enabled());
        List<String> hud = hud();
        // The HUD's first line shows gizmo mode, space, snap steps and selection count, followed
        // by the status message.
        assertTrue(hud.containsAll(List.of("All | Global | Snap 0.25 / 15° | 0 selected", "Editor on.")), hud.toString());
        summon("minecraft:block_display", -0.5, 64, 3, "{}");
        run("look 0 20");
        click();
        // Alt+1 picks Move and Ctrl+K turns snapping off; after ticks with operator status off,
        // the HUD also shows the permission notice.
        run("key alt+1", "key ctrl+k", "op off", "tick 20");
        hud = hud();
        assertTrue(hud.containsAll(List.of("Move | Global | Snap off | 1 selected", "You may not edit on this server",
                "Snapping off.")), hud.toString());
        run("key b", "tick");
        assertFalse(EditorState.enabled());
        // With the editor off, the HUD draws only the off message.
        assertEquals(List.of("Editor off."), hud());
    }

    @Test
    void clicksCycleStacksShiftTogglesAndRegionsSelect() {
        class_1297 a = summon("minecraft:block_display", -1.5, 63, 4, BIG);
        class_1297 b = summon("minecraft:block_display", -1.5, 63, 8, BIG);
        class_1297 c = summon("minecraft:block_display", 3.5, 63, 4, BIG);
        // Looking at yaw -8 puts a and b on one ray, since they overlap as 3-block cubes.
        run("key b", "tick", "look -8 0");
        List<List<?>> picks = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            click();
            picks.add(Selection.uuids());
        }
        // Repeated clicks on a stack step to the next entity under the cursor and wrap: a, then b,
        // then a again.
        assertEquals(List.of(List.of(a.method_5667()), List.of(b.method_5667()), List.of(a.method_5667())), picks, "a stack cycles");
        run("hold left.shift");
        // Aims at c while Shift is held, so the click adds c to the selection; clicking it again
        // removes it.
        aim(new Vector3d(5, 65, 5.5));
        click();
        assertEquals(List.of(a.method_5667(), c.method_5667()), Selection.uuids(), "Shift adds");
        click();
        assertEquals(List.of(a.method_5667()), Selection.uuids(), "Shift removes");
        run("free left.shift", "look 180 0");
        click();
        assertTrue(Selection.isEmpty(), "a click on nothing clears");
        // A right click on a selects it, just as a left click does.
        run("look -8 0", "press right", "tick", "release right", "tick");
        assertEquals(List.of(a.method_5667()), Selection.uuids(), "a right click selects");
        // Ctrl+Shift+A selects all three displays.
        run("key ctrl+shift+a");
        assertEquals(3, Selection.size());
        block(-2, 63, 3);
        block(-1, 63, 5);
        // Standing over the block at (-2, 63, 3) and looking straight down, Ctrl+B sets the first
        // region corner.
        run("tp -1.5 65 3.5 0 90", "tick", "key ctrl+b");
        assertTrue(EditorActions.regionPending());
        run("key escape");
        assertFalse(EditorActions.regionPending(), "Esc cancels the region");
        // Esc only cancels the pending region; no screen opens.
        assertNull(MAIN.client.field_1755, "and opens no menu");
        // The second corner is at (-1, 63, 5). The box from x -2 to -1 and z 3 to 5 contains a at
        // (-1.5, 63, 4), but not b at z 8 or c at x 3.5.
        run("key ctrl+b", "tp -0.5 65 5.5 0 90", "tick", "key ctrl+b");
        assertEquals(List.of(a.method_5667()), Selection.uuids());
    }

    @Test
    void gizmoDragsPreviewCommitOnceAndCancel() {
        class_1297 e = summon("minecraft:block_display", -0.5, 64, 3, "{}");
        run("key b", "tick", "look 0 20");
        click();
        run("key alt+1");
        // A point on the X move rod at 0.7 of the gizmo size, and one 1.3 blocks further along X.
        Vector3d rod = onGizmo(0.7, 0, 0), far = onGizmo(0.7, 0, 0).add(1.3, 0, 0);
        aim(rod);
        run("press", "tick");
        aim(far);
        run("frame");
        assertNotNull(PreviewOverrides.get(e.method_5628()), "live preview");
        // The raw 1.3 is snapped to the 0.25 grid, giving 1.25 in the readout, while the entity
        // stays at -0.5 until release.
        assertTrue(hud().contains("+1.2500"), "the drag readout");
        assertEquals(-0.5, x(e));
        run("release", "tick");
        // Released at -0.5 + 1.25 = 0.75, with exactly one undo step.
        assertEquals(0.75, x(e), 1e-9, "snapped to the grid");
        assertEquals(1, undoSize());
        // Holding Ctrl during the frame turns snapping off, so the full 1.3 applies: 0.75 + 1.3 =
        // 2.05.
        drag(onGizmo(0.7, 0, 0), onGizmo(0.7, 0, 0).add(1.3, 0, 0), "hold left.control", "frame", "free left.control");
        assertEquals(2.05, x(e), 1e-6, "Ctrl inverts snapping");
        // Esc during a drag, and a right click during a drag, each cancel it; the position stays
        // 2.05 and no undo step is added.
        drag(onGizmo(0.7, 0, 0), onGizmo(0.7, 0, 0).add(1.3, 0, 0), "key escape");
        drag(onGizmo(0.7, 0, 0), onGizmo(0.7, 0, 0).add(1.3, 0, 0), "press right", "tick", "release right");
        assertEquals(2.05, x(e), 1e-6, "Esc and right click cancel");
        assertEquals(2, undoSize());
        run("key alt+2");
        // Drags around the rotate ring from -45 to +45 degrees in the horizontal plane, a quarter
        // turn about the vertical axis.
        drag(onGizmo(0.7071, 0, -0.7071), onGizmo(0.7071, 0, 0.7071));
        assertTrue(e.saveTag().toString().contains("left_rotation:[0.0f,-0.7071068f,0.0f,0.7071068f]"), e.saveTag().toString());
        run("key alt+3");
        // After the quarter turn, the entity's third scale axis lies along the world X handle.
        // Dragging from 0.6 to 1.2 of the size doubles that axis.
        drag(onGizmo(0.6, 0, 0), onGizmo(1.2, 0, 0));
        assertTrue(e.saveTag().toString().contains("scale:[1.0f,1.0f,2.0f]"), e.saveTag().toString());
        // The four undo steps are the snapped move, the unsnapped move, the rotation and the
        // scale.
        assertEquals(4, undoSize());
        run("key alt+4");
        assertEquals(EditorState.GizmoMode.ALL, EditorState.mode());
        // Alt+scroll steps the mode back from ALL, wrapping to SCALE.
        run("hold left.alt", "scroll 1", "free left.alt");
        assertEquals(EditorState.GizmoMode.SCALE, EditorState.mode(), "Alt+scroll steps back, wrapping");
        run("key ctrl+l", "key ctrl+k");
        assertTrue(EditorState.localSpace());
        assertFalse(ClientConfig.get().snapEnabled);
    }

    @Test
    void modalGrabRotateScaleLockTypeConfirmAndCancel() {
        class_1297 e = summon("minecraft:block_display", -0.5, 64, 3, "{}");
        run("key b", "tick", "look 0 20");
        click();
        // Shift+G, X and a typed -1.5 show the typed value and the grab help line in the HUD
        // before anything is applied.
        run("key shift+g", "key x", "type -1.5", "frame");
        assertTrue(hud().containsAll(List.of("-1.5", "Grab: X/Y/Z axis, type a value, Enter or click to apply, Esc or right-click to cancel")), hud().toString());
        run("key enter", "tick");
        // The grab adds the typed amount to x: -0.5 + -1.5 = -2.0.
        assertEquals(-2.0, x(e), 1e-9);
        // The rotate is confirmed with Enter. Shift+Y scales the two other axes by 2 and leaves Y
        // at 1, and the click below confirms that scale.
        run("key shift+r", "key y", "type 90", "frame", "key enter", "key shift+s", "key shift+y", "type 2", "frame");
        click();
        assertTrue(e.saveTag().toString().contains("left_rotation:[0.0f,0.7071068f,0.0f,0.7071068f],scale:[2.0f,1.0f,2.0f]"), e.saveTag().toString());
        String before = e.saveTag().toString();
        // Two grabs are each cancelled, the first with Esc and the second with a right click, so
        // the saved tag does not change.
        run("key shift+g", "key z", "type 3", "frame", "key escape", "key shift+g", "key z", "type 3", "frame",
                "press right", "tick", "release right", "tick");
        assertEquals(before, e.saveTag().toString(), "Esc and right click cancel");
        assertNull(InputHandler.modal());
        // The grave accent key switches views; there a bare G, then Y and a typed 1, raises y from
        // 64 to 65.
        run("key grave.accent", "tick", "key g", "key y", "key 1", "frame", "key enter", "key escape");
        assertEquals(65.0, e.method_73189().field_1351, 1e-9, "bare G in the edit view");
        // The four undo steps are grab, rotate, scale and the Y grab.
        assertEquals(4, undoSize());
    }

    @Test
    void mannequinLimbsPoseByTheirRingAndRightClickCyclesThePose() {
        class_1297 m = summon("minecraft:mannequin", 0, 64, 3, "{}");
        run("key b", "tick", "look 0 15");
        click();
        // Aims at the center of the left leg's box, as computed from the mannequin's live state.
        aim(new Vector3d(LimbGeometry.box((net.minecraft.class_11891) m, InputHandler.liveState(m), LimbPose.Part.LEFT_LEG).center()));
        click();
        assertEquals(LimbPose.Part.LEFT_LEG, Selection.limb());
        assertTrue(hud().contains("Limb: Left leg (Esc to release)"));
        // Dragging around the rotate ring while a limb is selected writes the limb pose as one
        // undo step.
        drag(onGizmo(0.7071, 0, -0.7071), onGizmo(0.7071, 0, 0.7071));
        assertTrue(saved(m).contains("bde:limb_pose"), saved(m));
        assertEquals(1, undoSize());
        run("key escape");
        assertNull(Selection.limb());
        run("look 0 15", "press right", "tick", "release right", "tick");
        // With no limb selected, a right click on the mannequin replaces the custom pose with the
        // first pose of the cycle.
        assertTrue(saved(m).contains("pose:\"standing\"") && !saved(m).contains("bde:limb_pose"), "a custom pose restarts the cycle");
        run("press right", "tick", "release right", "tick");
        assertTrue(saved(m).contains("pose:\"crouching\""), saved(m));
    }

    private static String saved(class_1297 m) {
        return m.saveTag().toString();
    }

    @Test
    void clipboardCopiesPastesPropertiesDuplicatesAndDeletes() {
        class_1297 a = summon("minecraft:block_display", -0.5, 64, 3, "{block_state:{Name:\"minecraft:stone\"},Glowing:1b}");
        class_1297 b = summon("minecraft:block_display", 3, 64, 3, "{}");
        run("key b", "tick", "look 0 20");
        click();
        // Copies the stone display, looks up and pastes at the target point under the crosshair.
        run("key ctrl+c", "look 0 -30", "key ctrl+v");
        List<class_1297> all = MAIN.player.method_51469().entities();
        // The pasted entity is taken as the last entry of the world's entity list.
        class_1297 pasted = all.get(all.size() - 1);
        assertEquals(EditorActions.targetPoint(), pasted.method_73189());
        assertTrue(saved(pasted).contains("Glowing:1b") && saved(pasted).contains("stone"), saved(pasted));
        assertEquals(List.of(pasted.method_5667()), Selection.uuids());
        // Ctrl+Shift+V applies the copied properties to every selected entity but keeps each one's
        // own position, so b stays at (3, 64, 3).
        run("key ctrl+shift+a", "key ctrl+shift+v");
        assertTrue(saved(b).contains("Glowing:1b") && saved(b).contains("Pos:[3.0d,64.0d,3.0d]"), saved(b));
        run("look 0 20");
        click();
        // Ctrl+D duplicates and enters grab at once, so X and a typed 2 move the copy from -0.5 to
        // 1.5 while the original stays.
        run("key ctrl+d", "tick", "key x", "type 2", "frame", "key enter");
        class_1297 copy = Harness.entity(Selection.active());
        assertEquals(1.5, x(copy), 1e-9, "the duplicate goes straight into grab");
        assertEquals(-0.5, x(a));
        run("key delete");
        assertTrue(copy.method_31481() && Selection.isEmpty());
    }

    @Test
    void undoAndRedoKeys() {
        class_1297 e = summon("minecraft:block_display", 1, 64, 2, "{}");
        // An edit made through the harness is undoable with the editor keys.
        Harness.edit(e, "{Glowing:1b}");
        run("key b", "tick", "key ctrl+z");
        assertFalse(saved(e).contains("Glowing"));
        assertTrue(hud().contains("Undo 0 | Redo 1"));
        run("key ctrl+y");
        assertTrue(saved(e).contains("Glowing:1b"));
        // Ctrl+Shift+Z redoes just as Ctrl+Y does, leaving one undo step and no redo.
        run("key ctrl+z", "key ctrl+shift+z");
        assertTrue(saved(e).contains("Glowing:1b"));
        assertTrue(hud().contains("Undo 1 | Redo 0"));
    }
}
