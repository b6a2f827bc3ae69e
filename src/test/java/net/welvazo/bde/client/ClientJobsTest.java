/*
 * Drives the client side of the editor end to end through the shared Harness and checks the
 * effects in chat, the HUD, the settings and tips files, the selection, the preview overrides and
 * ClientNet's state. Each test uses run() to send keys, mouse presses, looks, ticks and frames.
 * setUp resets the harness and the tips before every test, so each test starts with no tips shown.
 * Two helpers read back results: one reads the tips file from disk, and one counts the shapes the
 * renderer collected by exact color and width. The overlay tests compare those counts with fixed
 * numbers, such as 12 for each outlined box.
 */
package net.welvazo.bde.client;

import static net.welvazo.bde.Harness.MAIN;
import static net.welvazo.bde.Harness.edit;
import static net.welvazo.bde.Harness.hud;
import static net.welvazo.bde.Harness.lastChat;
import static net.welvazo.bde.Harness.run;
import static net.welvazo.bde.Harness.summon;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_12180;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2558;
import net.minecraft.class_3965;
import net.minecraft.class_572;
import net.welvazo.bde.Harness;
import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.client.editor.EditorActions;
import net.welvazo.bde.client.editor.PreviewOverrides;
import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.client.gizmo.Gizmo;
import net.welvazo.bde.client.input.InputHandler;
import net.welvazo.bde.client.net.ClientNet;
import net.welvazo.bde.client.pose.ClientPoseCache;
import net.welvazo.bde.client.pose.LimbCapture;
import net.welvazo.bde.config.ServerConfig;
import net.welvazo.bde.core.pose.LimbPose;

/** Jobs 29-35: tips, lag watch, the client's network state, overlays, world input, leaving, render hooks. */
class ClientJobsTest {
    @BeforeEach
    void setUp() {
        // Resets harness state before any command runs, so the tip reset below acts on a fresh
        // client.
        Harness.reset();
        run("chat /bdetips reset");
    }

    /**
     * Reads bde-tips.json from the Fabric config directory on every call, so assertions see what
     * was last written to disk rather than an in-memory copy.
     */
    private static JsonObject tips() throws Exception {
        return JsonParser.parseString(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("bde-tips.json"))).getAsJsonObject();
    }

    /**
     * Counts only shapes whose color and width both match exactly; float equality holds because
     * callers pass the same literals or config fields the renderer draws with.
     */
    private static long shapes(int color, float width) {
        return MAIN.client.field_1769.shapes().stream().filter(s -> s.color() == color && s.width() == width).count();
    }

    @Test
    void tipsShowInChatRateLimitedAndKeptInTheirFile() throws Exception {
        summon("minecraft:block_display", 0, 64, 3, "{}");
        // Aims at the display and turns tips off before toggling the editor on, so the toggle
        // itself shows no tip and only the turn-off reply is in chat.
        run("look 0 20", "chat /bdetips off", "key b", "tick");
        assertTrue(lastChat().startsWith("[BDE] Tips turned off"), lastChat());
        // The off switch is persisted at once into bde-client.json, not only kept in memory.
        assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("bde-client.json")).contains("\"tipsEnabled\": false"));
        // The editor was left on by the earlier key b, so two presses turn it off and back on,
        // which fires the editor-on tip now that tips are enabled.
        run("chat /bdetips on", "key b", "key b", "tick");
        String tip = lastChat();
        assertTrue(tip.startsWith("[BDE] Editor on. Left-click") && tip.endsWith("[Hide]"), tip);
        // The tip's last text part is the [Hide] button, whose click event runs "/bdetips off".
        var parts = MAIN.client.field_1705.method_1743().messages.getLast().method_10855();
        assertEquals(new class_2558.class_10609("/bdetips off"), parts.getLast().method_10866().clickEvent());
        // Selecting the display would be the next tip's trigger, but the cooldown holds it back,
        // so the last chat line is still the editor-on tip.
        run("press", "tick", "release", "tick");
        assertEquals(1, Selection.size());
        assertEquals(tip, lastChat(), "the selection tip waits for the cooldown");
        assertEquals(1, tips().getAsJsonObject("EDITOR_ON").get("shown").getAsInt());
        // Opening the hub with h and closing it with Esc marks the hub tip as done in the file.
        run("key h", "tick", "key escape");
        assertTrue(tips().getAsJsonObject("HUB").get("done").getAsInt() > 0, "opening the hub learns its tip");
        // After a reset, turning the editor off and on shows the same editor-on tip again.
        run("chat /bdetips reset", "key b", "key b", "tick");
        assertEquals(tip, lastChat(), "reset replays the tips");
    }

    @Test
    void lagWatchWarnsWhenTheDisplayCountPassesTheThreshold() {
        // Lowers the threshold so two display entities are enough to trigger the warning.
        ClientConfig.get().lagWarningThreshold = 2;
        summon("minecraft:block_display", 1, 64, 2, "{}");
        summon("minecraft:mannequin", 1, 64, 2, "{}");
        // The mannequin does not count, so only one display is loaded here and the warning must
        // not fire.
        run("tick 100");
        String before = lastChat();
        // A second display brings the count to 2, equal to the threshold, and the next 100 ticks
        // produce the warning.
        summon("minecraft:text_display", 1, 64, 2, "{}");
        run("tick 100");
        // Reloads settings from file, which replaces the in-memory threshold of 2 before the
        // assertions run.
        ClientConfig.load();
        assertFalse(before.contains("display entities"), "a mannequin is no display");
        assertEquals("[BDE] 2 display entities are loaded around you. This many can cause lag.", lastChat());
    }

    @Test
    void handshakeAndResultsSetTheClientsState() {
        ServerConfig.get().maxSelection = 7;
        // Any /bde command lets the server's maxSelection of 7 reach ClientNet.
        run("chat /bde history");
        assertEquals(7, ClientNet.maxSelection());
        class_1297 m = summon("minecraft:mannequin", 1, 64, 2, "{}");
        // Builds a JSON array of LimbPose.SIZE values that are all 10.0f, for example
        // "[10.0f,10.0f,10.0f]" if SIZE were 3.
        String pose = "[" + "10.0f,".repeat(LimbPose.SIZE - 1) + "10.0f]";
        edit(m, "{\"bde:pose\":" + pose + ",\"bde:tilt\":[5.0f,0.0f,0.0f]}");
        assertNotNull(ClientPoseCache.server(m.method_5628()));
        // Removing only bde:pose clears the cached server pose but keeps the tilt, whose x is
        // still 5.
        edit(m, "{\"bde:remove\":[\"bde:pose\"]}");
        assertNull(ClientPoseCache.server(m.method_5628()), "a removed pose leaves the cache");
        assertEquals(5f, ClientPoseCache.tilt(m.method_5628()).x());
        // The two edits above are two undo steps on the client.
        assertEquals(2, ClientNet.undoSize());
        // Ctrl+Z works only with the editor on, and it moves one step from undo to redo.
        run("key b", "tick", "key ctrl+z");
        assertEquals(1, ClientNet.undoSize());
        assertEquals(1, ClientNet.redoSize());
        // Revoking operator status does not change canEdit by itself; the flag drops only when an
        // edit's result comes back refused.
        run("op off");
        assertTrue(ClientNet.canEdit(), "no handshake yet");
        edit(m, "{Glowing:1b}");
        assertFalse(ClientNet.canEdit(), "the result says no at once");
        assertEquals("You don't have permission to edit here.", hud());
        // After operator status is restored and ticks pass, canEdit is true again without a new
        // edit.
        run("tick 20", "op on", "tick 20");
        assertTrue(ClientNet.canEdit());
    }

    @Test
    void overlaysOutlineHoverSelectionGizmoGuidesAndRegionCorner() {
        ClientConfig cfg = ClientConfig.get();
        summon("minecraft:block_display", 0, 64, 3, "{}");
        run("look 0 20", "frame");
        // With the editor off, the renderer collects no shapes at all, even though a display is
        // under the cursor.
        assertTrue(MAIN.client.field_1769.shapes().isEmpty(), "nothing while the editor is off");
        run("key b", "tick", "frame");
        // Hover uses a fixed color of 0x90FFFFFF at width 1.5, not the configured outline
        // settings.
        assertEquals(12, shapes(0x90FFFFFF, 1.5f), "hovered");
        run("press", "tick", "release", "tick", "frame");
        // Once selected, the box is drawn in the configured active color and width instead.
        assertEquals(12, shapes(cfg.activeOutlineColor, cfg.outlineWidth), "selected");
        assertTrue(shapes(Gizmo.AXIS_COLORS[0], 3.5f) > 0, "gizmo");
        // Looking away and back re-establishes hover on the selected display so the next check is
        // meaningful.
        run("look -12 12", "frame", "look 0 20");
        assertNotNull(InputHandler.hoveredEntity());
        assertEquals(0, shapes(0x90FFFFFF, 1.5f), "a selected entity keeps only its selection outline");
        // Shift+G starts a free grab, drawn as one white point of width 8 at the selection origin.
        run("key shift+g", "frame");
        assertEquals(1, shapes(0xFFFFFFFF, 8f), "free grab: a point at the origin");
        // Locking to X draws a single guide in the X axis color at width 2, and the gizmo at width
        // 3.5 is no longer drawn.
        run("key x", "frame");
        assertEquals(1, shapes(Gizmo.AXIS_COLORS[0], 2f), "x guide");
        assertEquals(0, shapes(Gizmo.AXIS_COLORS[1], 2f) + shapes(Gizmo.AXIS_COLORS[2], 2f));
        assertEquals(0, shapes(Gizmo.AXIS_COLORS[0], 3.5f), "guides replace the gizmo");
        // Esc ends the grab; Ctrl+B aimed at the placed block then sets a region corner, outlined
        // as a 12-edge box in 0xFFFFE066 at width 3.
        run("key escape", "block 0 64 2", "tick", "key ctrl+b", "frame");
        assertNotNull(EditorActions.regionCorner());
        assertEquals(12, shapes(0xFFFFE066, 3f), "region corner");
        // Removes the placed block and cancels the pending region, so neither stays in the world
        // shared with later tests.
        MAIN.player.method_51469().setSolid(new class_2338(0, 64, 2), false);
        run("key escape");
    }

    @Test
    void limbOutlines() {
        ClientConfig cfg = ClientConfig.get();
        summon("minecraft:mannequin", 0, 64, 2, "{}");
        // The first click selects the whole mannequin, and the limb under the cursor gets its own
        // hover outline in 0xB0FFE066.
        run("look 0 30", "key b", "press", "tick", "release", "tick", "frame");
        assertEquals(12, shapes(cfg.activeOutlineColor, cfg.outlineWidth));
        assertEquals(12, shapes(0xB0FFE066, 1.5f), "hovered limb");
        // A second click on the selected mannequin selects the limb itself.
        run("press", "tick", "release", "tick", "frame");
        assertNotNull(Selection.limb());
        // The model box is dimmed by keeping the outline color's RGB and forcing alpha to 0x60;
        // for example, 0xFF3366CC becomes 0x603366CC.
        assertEquals(12, shapes((cfg.outlineColor & 0xFFFFFF) | 0x60000000, 1.5f), "dim model box");
        assertEquals(12, shapes(cfg.activeOutlineColor, cfg.outlineWidth), "bright limb box");
        assertEquals(0, shapes(0xB0FFE066, 1.5f));
    }

    @Test
    void worldClicksAndUsesAreTakenWhileEditing() {
        summon("minecraft:block_display", 0, 64, 3, "{}");
        // With the editor off, the click reaches the game, so nothing is selected.
        run("look 0 20", "press", "tick", "release", "tick");
        assertTrue(Selection.isEmpty(), "the game keeps its clicks while the editor is off");
        var attack = ClientPreAttackCallback.EVENT.invoker();
        var use = UseBlockCallback.EVENT.invoker();
        class_3965 hit = (class_3965) MAIN.client.field_1765;
        // The editor-off case: the attack hook returns false and the use hook returns
        // class_1269.field_5811, leaving the game to handle both.
        assertFalse(attack.onClientPlayerPreAttack(MAIN.client, MAIN.client.field_1724, 1));
        assertEquals(class_1269.field_5811, use.interact(MAIN.client.field_1724, MAIN.client.field_1687, class_1268.MAIN_HAND, hit));
        run("key b", "press", "tick", "release", "tick");
        assertEquals(1, Selection.size());
        // With the editor on and a selection made, the attack hook returns true and both block and
        // item use return class_1269.field_5814.
        assertTrue(attack.onClientPlayerPreAttack(MAIN.client, MAIN.client.field_1724, 0));
        assertEquals(class_1269.field_5814, use.interact(MAIN.client.field_1724, MAIN.client.field_1687, class_1268.MAIN_HAND, hit));
        assertEquals(class_1269.field_5814, UseItemCallback.EVENT.invoker().interact(MAIN.client.field_1724, MAIN.client.field_1687, class_1268.MAIN_HAND));
        // The same use call made with the server-side player still returns field_5811, so the
        // interception applies only to the client player.
        assertEquals(class_1269.field_5811, use.interact(MAIN.player, MAIN.player.method_51469(), class_1268.MAIN_HAND, hit), "server side");
        run("key h", "tick");
        // While the hub screen is open, the hooks pass input through again, as they do with the
        // editor off.
        assertFalse(attack.onClientPlayerPreAttack(MAIN.client, MAIN.client.field_1724, 1), "a screen is open");
        assertEquals(class_1269.field_5811, use.interact(MAIN.client.field_1724, MAIN.client.field_1687, class_1268.MAIN_HAND, hit));
        run("key escape");
    }

    @Test
    void leavingClearsSelectionPreviewsCachesDragsAndTheJoinTip() {
        class_1297 d = summon("minecraft:block_display", 0, 64, 3, "{}");
        class_1297 m = summon("minecraft:mannequin", 3, 64, 3, "{}");
        edit(m, "{\"bde:pose\":[" + "10.0f,".repeat(LimbPose.SIZE - 1) + "10.0f]}");
        // Builds every piece of state that leaving must clear: a selection, a free grab moved by a
        // look change, a pose from the server and undo history.
        run("look 0 20", "key b", "press", "tick", "release", "tick", "key shift+g", "frame", "look 10 20", "frame");
        assertNotNull(InputHandler.modal());
        // Adds a preview and a limb capture by hand, so the checks after disconnecting have
        // entries to find gone.
        PreviewOverrides.put(m.method_5628(), new PreviewOverrides.Preview(new class_243(3, 65, 3), null, null, null, null));
        LimbCapture.capture(m.method_5628(), new Matrix4f(), new class_243(0, 0, 0), new class_572<>(), null);
        // Resets the tips so the join tip fires again after rejoining.
        run("chat /bdetips reset");
        MAIN.disconnect();
        try {
            assertTrue(Selection.isEmpty());
            assertNull(InputHandler.modal());
            // The display was summoned at z 3 and the grab moved it by looking aside; a value of
            // 3.0 shows the grab was cancelled, not committed.
            assertEquals(3.0, d.method_23321(), "the grab was cancelled");
            assertTrue(PreviewOverrides.isEmpty());
            assertNull(ClientPoseCache.server(m.method_5628()));
            assertNull(LimbCapture.fresh(m.method_5628()));
            assertEquals(0, ClientNet.undoSize());
        } finally {
            // Rejoins in finally, so later tests keep a connection even if an assertion here
            // fails.
            MAIN.join();
        }
        run("tick");
        assertTrue(lastChat().startsWith("[BDE] Press H to open the BDE hub"), lastChat());
    }

    @Test
    void renderHooksSeeTheLivePreviewUntilTheEditHasLanded() {
        class_1297 d = summon("minecraft:block_display", 0, 64, 3, "{}");
        // Grabs along X and types 2; until Enter, only the preview holds the new position.
        run("look 0 20", "key b", "press", "tick", "release", "tick", "key shift+g", "key x", "type 2", "frame");
        PreviewOverrides.Preview p = PreviewOverrides.get(d.method_5628());
        assertEquals(2.0, p.pos().field_1352, 1e-9);
        assertEquals(0.0, d.method_23317(), "only previewed");
        // Enter commits the edit, and the entity itself now reads 2.0.
        run("key enter");
        assertEquals(2.0, d.method_23317());
        // The preview outlives the answer for three ticks and is dropped on the fourth.
        run("tick 3");
        assertNotNull(PreviewOverrides.get(d.method_5628()), "kept until the world shows the edit");
        run("tick");
        assertNull(PreviewOverrides.get(d.method_5628()), "four ticks after the answer");
        // With operator status off, the second grab is refused. After operator status returns,
        // another +1 grab lands at 3.0, which is 2 + 1. A refused preview left at 3 would have
        // made this 4.
        run("op off", "key shift+g", "key x", "type 1", "frame", "key enter", "tick 4", "op on", "tick 20", "key shift+g", "key x", "type 1", "frame", "key enter");
        assertEquals(3.0, d.method_23317(), "a refused edit's preview is gone before the next grab");
    }
}
