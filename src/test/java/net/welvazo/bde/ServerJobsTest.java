/*
 * Runs the server-side checks against the one started game from Harness, sending requests through
 * ClientNet and commands through script lines. Each test starts from Harness.reset, so settings
 * changed by assigning ServerConfig.get() fields last only until the next test reloads them.
 * Results come back through callbacks set into an AtomicReference and are read right after the
 * call returns. Entity state is then read straight from the entities that Harness.summon returned.
 */
package net.welvazo.bde;

import static net.welvazo.bde.Harness.MAIN;
import static net.welvazo.bde.Harness.edit;
import static net.welvazo.bde.Harness.run;
import static net.welvazo.bde.Harness.summon;
import static net.welvazo.bde.Harness.tag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_11891;
import net.minecraft.class_243;
import net.welvazo.bde.client.net.ClientNet;
import net.welvazo.bde.client.pose.ClientPoseCache;
import net.welvazo.bde.config.ServerConfig;
import net.welvazo.bde.core.pose.LimbPose;
import net.welvazo.bde.edit.EditService;
import net.welvazo.bde.entity.PoseSync;
import net.welvazo.bde.net.EditResultPayload;

/** Jobs 1-12: the server side, driven through the start and the client's network glue. */
class ServerJobsTest {
    @BeforeEach
    void setUp() {
        Harness.reset();
    }

    @Test
    void serverSettingsAreRepairedAndWrittenBack() throws Exception {
        // The test deletes the file before loading, so this first load has nothing to read and
        // must write the file itself.
        Path file = FabricLoader.getInstance().getConfigDir().resolve("bde-server.json");
        Files.delete(file);
        ServerConfig.load();
        assertTrue(Files.exists(file), "written on first start");
        // Every value here is out of range or unknown; the asserts below expect each one to come
        // back at a bound: mode as OP_OR_CREATIVE, historyCap 0 as 1, maxPatchBytes 100 as 1024
        // and maxEditDistance 1e9 as 100000.
        Files.writeString(file, "{\"permissionMode\":\"BOGUS\",\"historyCap\":0,\"maxPatchBytes\":100,\"maxEditDistance\":1e9}");
        ServerConfig.load();
        ServerConfig cfg = ServerConfig.get();
        // The repaired values were already read into cfg, so the file can be emptied now; the load
        // below then finds every key missing and writes the defaults back.
        Files.writeString(file, "{}");
        assertEquals(ServerConfig.PermissionMode.OP_OR_CREATIVE, cfg.permissionMode);
        assertEquals(1, cfg.historyCap);
        assertEquals(1024, cfg.maxPatchBytes);
        assertEquals(100000.0, cfg.maxEditDistance);
        ServerConfig.load();
        String written = Files.readString(file);
        assertTrue(written.contains("\"historyCap\": 100,") && written.contains("\"maxSelection\": 512"), "defaults written back");
        // This text is cut off after the comma and so fails to parse.
        Files.writeString(file, "{\"historyCap\": 50,");
        ServerConfig.load();
        assertEquals("{\"historyCap\": 50,", Files.readString(file), "a file that does not parse is left for the admin");
        // Harness.reset loads this file before each test, so it is left empty and later tests get
        // defaults.
        Files.writeString(file, "{}");
    }

    @Test
    void permissionModeDecidesRequestsHandshakeAndCommands() {
        class_1297 e = summon("minecraft:block_display", 1, 64, 2, "{}");
        ServerConfig.get().permissionMode = ServerConfig.PermissionMode.OP;
        // With op removed and the player in creative, OP mode refuses them; the 20 ticks give the
        // server time to resend the handshake.
        run("op off", "gamemode creative", "tick 20");
        assertFalse(ClientNet.canEdit(), "handshake resent with canEdit false");
        assertEquals("bde.msg.no_permission", edit(e, "{Glowing:1b}").message());
        run("chat /bde undo");
        assertTrue(Harness.lastChat().contains("permission"), Harness.lastChat());
        // Each following mode is paired with a game mode that it allows, until OP_OR_CREATIVE
        // refuses a survival player without op.
        ServerConfig.get().permissionMode = ServerConfig.PermissionMode.CREATIVE;
        assertTrue(edit(e, "{Glowing:1b}").ok());
        ServerConfig.get().permissionMode = ServerConfig.PermissionMode.ANYONE;
        run("gamemode survival");
        assertTrue(edit(e, "{Glowing:0b}").ok());
        ServerConfig.get().permissionMode = ServerConfig.PermissionMode.OP_OR_CREATIVE;
        assertEquals("bde.msg.no_permission", edit(e, "{Glowing:1b}").message());
    }

    @Test
    void editAppliesAllowedKeysAndCountsRejectedTargets() {
        class_1297 e = summon("minecraft:block_display", 1, 64, 2, "{}");
        class_1297 far = summon("minecraft:block_display", 500, 64, 2, "{}");
        class_1297 other = summon("minecraft:mannequin", 2, 64, 2, "{}");
        AtomicReference<EditResultPayload> r = new AtomicReference<>();
        // Four targets are sent in one request; only the first may apply, so the other three count
        // as rejected: the one 500 blocks away, the unknown UUID and the mannequin sent only
        // view_range.
        ClientNet.edit(List.of(new net.welvazo.bde.net.TargetPatch(e.method_5667(), tag("{Glowing:1b,bogus:1,view_range:2.0f}")),
                new net.welvazo.bde.net.TargetPatch(far.method_5667(), tag("{Glowing:1b}")),
                new net.welvazo.bde.net.TargetPatch(UUID.randomUUID(), tag("{Glowing:1b}")),
                new net.welvazo.bde.net.TargetPatch(other.method_5667(), tag("{view_range:2.0f}"))), "glow", r::set);
        assertTrue(r.get().ok());
        assertEquals("bde.msg.some_rejected", r.get().message());
        assertEquals(List.of("3"), r.get().messageArgs());
        // One request with an applied target is expected to add exactly one undo entry.
        assertEquals(1, r.get().undoSize());
        String saved = e.saveTag().toString();
        // The bogus key is dropped while the allowed keys in the same patch still apply.
        assertTrue(saved.contains("Glowing:1b") && saved.contains("view_range:2.0f") && !saved.contains("bogus"), saved);
        assertFalse(far.saveTag().toString().contains("Glowing"));
        class_1297 text = summon("minecraft:text_display", 1, 64, 2, "{}");
        run("op off", "gamemode creative");
        // A text component with a selector is refused for a player without op even in creative,
        // and the test expects one rejected target.
        assertEquals(List.of("1"), edit(text, "{text:{selector:\"@a\"}}").messageArgs(), "resolvable text refused");
        run("op on");
        assertTrue(edit(text, "{text:{selector:\"@a\"}}").ok());
    }

    @Test
    void spawnCreatesEachSanitizedTagAtItsPos() {
        AtomicReference<EditResultPayload> r = new AtomicReference<>();
        // The pig tag is not one of the editable kinds; only the text display is expected to be
        // made, at its own Pos and without the bogus key.
        ClientNet.spawn(List.of(tag("{id:\"minecraft:text_display\",Pos:[3.0d,65.0d,4.0d],bogus:1b}"),
                tag("{id:\"minecraft:pig\",Pos:[3.0d,65.0d,4.0d]}")), "spawn", r::set);
        assertTrue(r.get().ok());
        assertEquals("1", r.get().messageArgs().get(0));
        class_1297 made = Harness.entity(r.get().created().get(0));
        assertEquals(new class_243(3, 65, 4), made.method_73189());
        assertFalse(made.saveTag().toString().contains("bogus"));
    }

    @Test
    void duplicateCopiesAtOffsetAndRefusesBadOffsets() {
        class_1297 e = summon("minecraft:item_display", 1, 64, 2, "{Glowing:1b}");
        AtomicReference<EditResultPayload> r = new AtomicReference<>();
        ClientNet.duplicate(List.of(e.method_5667()), new class_243(1, 0, 0), r::set);
        class_1297 copy = Harness.entity(r.get().created().get(0));
        // The source is at 1 64 2, so an offset of 1 0 0 puts the copy at 2 64 2, and it is
        // expected to keep the source's Glowing flag.
        assertEquals(new class_243(2, 64, 2), copy.method_73189());
        assertTrue(copy.method_5851());
        // An offset of 65 along one axis is expected to be refused outright, and so is a NaN
        // component.
        ClientNet.duplicate(List.of(e.method_5667()), new class_243(65, 0, 0), r::set);
        assertEquals("bde.msg.bad_request", r.get().message());
        ClientNet.duplicate(List.of(e.method_5667()), new class_243(Double.NaN, 0, 0), r::set);
        assertFalse(r.get().ok());
    }

    @Test
    void deleteRemovesTheTargets() {
        class_1297 e = summon("minecraft:interaction", 1, 64, 2, "{}");
        AtomicReference<EditResultPayload> r = new AtomicReference<>();
        ClientNet.delete(List.of(e.method_5667()), r::set);
        assertTrue(r.get().ok());
        assertTrue(e.method_31481());
        assertNull(Harness.entity(e.method_5667()));
    }

    @Test
    void undoAndRedoFromRequestsAndCommands() {
        class_1297 e = summon("minecraft:block_display", 1, 64, 2, "{}");
        edit(e, "{Glowing:1b}");
        ClientNet.history(false);
        assertFalse(e.method_5851());
        assertEquals(1, ClientNet.redoSize());
        run("chat /bde redo");
        assertTrue(e.method_5851());
        assertTrue(Harness.lastChat().startsWith("[BDE] "), Harness.lastChat());
        // The first undo reverts the redo above; the second finds the history empty and reports
        // it.
        run("chat /bde undo", "chat /bde undo");
        assertTrue(Harness.lastChat().toLowerCase().contains("nothing to undo"), Harness.lastChat());
    }

    @Test
    void historyCommandReportsSizesAndResendsTheHandshake() {
        class_1297 e = summon("minecraft:block_display", 1, 64, 2, "{}");
        edit(e, "{Glowing:1b}");
        // Reset leaves the player op but in survival, so CREATIVE mode refuses them once the
        // history command resends the handshake.
        ServerConfig.get().permissionMode = ServerConfig.PermissionMode.CREATIVE;
        run("chat /bde history");
        // The single edit above should make the reported size 1.
        assertTrue(Harness.lastChat().contains("1"), Harness.lastChat());
        assertFalse(ClientNet.canEdit());
    }

    @Test
    void handshakeOnJoinAndAfterAPermissionChange() {
        // The extra tick lets the client notice the lost connection before the check.
        run("disconnect", "tick");
        assertFalse(ClientNet.serverHasMod());
        run("join");
        assertTrue(ClientNet.canEdit());
        // The permission recheck is expected on the tick where the server's counter reaches a
        // multiple of 20; for a counter at 47 this gives 20 - 7 = 13, so 12 ticks pass unchanged
        // and the 13th flips canEdit.
        int toCheck = 20 - MAIN.server.method_3780() % 20;
        run("op off", "tick " + (toCheck - 1));
        assertTrue(ClientNet.canEdit(), "not yet resent");
        run("tick 1");
        assertFalse(ClientNet.canEdit());
    }

    @Test
    void poseAndTiltAreStoredAndSentToTrackers() {
        class_1297 m = summon("minecraft:mannequin", 1, 64, 2, "{}");
        // One float per limb-pose slot: for a SIZE of 3 this builds "[10.0f,10.0f,10.0f]", the
        // repeat giving the first two with commas and the tail adding the last.
        String pose = "[" + "10.0f,".repeat(LimbPose.SIZE - 1) + "10.0f]";
        assertTrue(edit(m, "{\"bde:pose\":" + pose + ",\"bde:tilt\":[5.0f,0.0f,0.0f]}").ok());
        assertNotNull(PoseSync.get(m));
        assertEquals(PoseSync.get(m), ClientPoseCache.server(m.method_5628()));
        assertEquals(5f, ClientPoseCache.tilt(m.method_5628()).x());
        assertTrue(m.saveTag().toString().contains("bde:limb_pose"), "saved with the entity");
        // Disconnecting should empty the client's pose cache, so the value found after joining
        // again must have been sent to the new tracker.
        MAIN.disconnect();
        assertNull(ClientPoseCache.server(m.method_5628()));
        MAIN.join();
        assertEquals(PoseSync.get(m), ClientPoseCache.server(m.method_5628()), "sent to a new tracker");
    }

    @Test
    void invulnerableMannequinsTakeOnlyBypassingDamage() {
        class_11891 m = (class_11891) summon("minecraft:mannequin", 1, 64, 2, "{Invulnerable:1b}");
        // A plain hurt of 5 should leave the full 20 health; only the bypass variant takes it down
        // to 15.
        run("hurt " + m.method_5628() + " 5");
        assertEquals(20f, m.health());
        run("hurt " + m.method_5628() + " 5 bypass");
        assertEquals(15f, m.health());
    }

    @Test
    void aStoppedServerDropsAllHistories() {
        class_1297 e = summon("minecraft:block_display", 1, 64, 2, "{}");
        edit(e, "{Glowing:1b}");
        // The stop event is fired by hand while the game keeps running, so the test can read the
        // history afterwards.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(MAIN.server);
        assertEquals(0, EditService.history(MAIN.player).undoSize());
    }
}
