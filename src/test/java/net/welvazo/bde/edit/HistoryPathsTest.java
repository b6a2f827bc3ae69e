/*
 * Runs undo through the chat command and reads the reply. It checks a field changed by someone
 * else after the edit, an entity removed before undo, a deleted entity that undo brings back, and
 * a record in a dimension the server cannot find.
 */
package net.welvazo.bde.edit;

import static net.welvazo.bde.Harness.MAIN;
import static net.welvazo.bde.Harness.edit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.welvazo.bde.Harness;
import net.welvazo.bde.client.net.ClientNet;

/** handleHistory's partial and failing paths, seen as the player sees them in chat. */
class HistoryPathsTest {
    @BeforeEach
    void setUp() {
        Harness.reset();
    }

    @Test
    void conflictIsCountedAndTheUndoStillRestores() {
        class_1297 e = Harness.summon("minecraft:block_display", 1, 64, 2, "{}");
        // The edit sets view_range to 2, then a change outside the history sets it to 5.
        edit(e, "{view_range:2.0f}");
        EntitySnapshots.apply(e, Harness.tag("{view_range:5.0f}"), List.of());
        Harness.run("chat /bde undo");
        assertEquals("[BDE] Undid test: 0 missing, 1 changed since.", Harness.lastChat());
        // Undo counts the later change but still restores the state before the edit, when
        // view_range was absent.
        assertFalse(e.saveTag().method_10545("view_range"));
    }

    @Test
    void missingEntityIsCountedAndARemovedSpawnComesBackOnRedo() {
        class_1297 e = Harness.summon("minecraft:block_display", 1, 64, 2, "{}");
        edit(e, "{Glowing:1b}");
        // The entity is removed before undo, so it counts as 1 missing.
        e.method_31472();
        Harness.run("chat /bde undo");
        assertEquals("[BDE] Undid test: 1 missing, 0 changed since.", Harness.lastChat());
        class_1297 d = Harness.summon("minecraft:item_display", 1, 64, 2, "{}");
        ClientNet.delete(List.of(d.method_5667()), null);
        Harness.run("chat /bde undo");
        // Undoing the delete brings the entity back under its old UUID.
        assertTrue(Harness.entity(d.method_5667()) != null, "deleted entity revived with its uuid");
    }

    @Test
    void missingDimensionFailsAndKeepsTheEntry() {
        // The record points at the_nether with no entries; undo cannot resolve it.
        EditService.history(MAIN.player).push(new EditRecord("far", class_5321.method_29179(
                class_2960.method_12829("dimension"), class_2960.method_12829("the_nether")), List.of()));
        Harness.run("chat /bde undo");
        assertTrue(Harness.lastChat().contains("dimension"), Harness.lastChat());
        // The failed undo leaves the record in the history.
        assertEquals(1, EditService.history(MAIN.player).undoSize());
    }
}
