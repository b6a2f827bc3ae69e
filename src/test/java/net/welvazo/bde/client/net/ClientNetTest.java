/*
 * Covers ClientNet's request bookkeeping against the harness server. Edit returns a rising request
 * id and registers an optional callback that runs once, for the result with that id. Every result,
 * matched or not, overwrites the undo and redo counts, the edit permission and the HUD message.
 * CanEdit is true while connected but before any handshake, follows the handshake once it arrives,
 * and is false after MAIN.disconnect, where history sends nothing and returns -1.
 */
package net.welvazo.bde.client.net;

import static net.welvazo.bde.Harness.MAIN;
import static net.welvazo.bde.Harness.hud;
import static net.welvazo.bde.Harness.run;
import static net.welvazo.bde.Harness.tag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.welvazo.bde.Harness;
import net.welvazo.bde.net.EditResultPayload;
import net.welvazo.bde.net.TargetPatch;

class ClientNetTest {
    @BeforeEach
    void setUp() {
        Harness.reset();
    }

    @Test
    void aCallbackRunsOnceForItsOwnIdWhileEveryResultSetsCountsPermissionAndMessage() {
        class_1297 e = Harness.summon("minecraft:block_display", 1, 64, 2, "{}");
        List<EditResultPayload> got = new ArrayList<>();
        int id = ClientNet.edit(List.of(new TargetPatch(e.method_5667(), tag("{Glowing:1b}"))), "glow", got::add);
        // The result has already arrived when edit returns, so the callback list holds exactly
        // this id.
        assertEquals(List.of(id), got.stream().map(EditResultPayload::requestId).toList());
        int other = ClientNet.edit(List.of(new TargetPatch(e.method_5667(), tag("{Glowing:0b}"))), "dim", null);
        assertTrue(other > id);
        assertEquals(2, ClientNet.undoSize());
        // A hand-made result that reuses id and carries counts of 5 and 3 and the no-permission
        // message key.
        ServerPlayNetworking.send(MAIN.player, new EditResultPayload(id, false, "bde.msg.no_permission", List.of(), List.of(), 5, 3, false));
        assertEquals(1, got.size(), "a second result for the same id finds no callback");
        assertEquals(5, ClientNet.undoSize());
        assertEquals(3, ClientNet.redoSize());
        assertFalse(ClientNet.canEdit());
        assertEquals("You don't have permission to edit here.", hud());
        // Running the history command brings a new handshake, which restores canEdit.
        run("chat /bde history");
        assertTrue(ClientNet.canEdit(), "the handshake says yes again");
    }

    @Test
    void canEditIsOptimisticBeforeTheHandshakeAndFalseWithoutTheMod() {
        // Firing the disconnect event by hand resets the client side, leaving an undo count of 0,
        // while the connection stays up with no handshake yet.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, MAIN.client);
        run("op off");
        assertTrue(ClientNet.canEdit(), "connected, no handshake yet: the server decides");
        assertEquals(0, ClientNet.undoSize());
        // After the ticks, the handshake made without operator status arrives and says no.
        run("tick 20");
        assertFalse(ClientNet.canEdit());
        MAIN.disconnect();
        try {
            assertFalse(ClientNet.canEdit());
            assertEquals(-1, ClientNet.history(false), "nothing sent");
            assertEquals("BDE is not installed on this server, so edits can't be sent.", hud());
        } finally {
            MAIN.join();
        }
    }
}
