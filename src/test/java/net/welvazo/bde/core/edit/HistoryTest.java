/*
 * Unit tests for History, a capped pair of undo and redo stacks, without the game harness. push
 * adds to undo and clears redo, undo and redo each move the newest entry to the other stack, and
 * the two restore methods put back an entry whose undo or redo failed, but only while that same
 * object is still on top of the stack it moved to. The entries are strings, so the identity rule
 * is tested with assertSame and new String.
 */
package net.welvazo.bde.core.edit;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class HistoryTest {

    @Test
    void capDropsOldestUndoEntries() {
        // With cap 2, pushing a, b and c drops a, the oldest, and keeps b and c.
        History<String> h = new History<>(2);
        h.push("a"); h.push("b"); h.push("c");
        assertEquals(2, h.undoSize());
        assertEquals(Optional.of("c"), h.undo());
        assertEquals(Optional.of("b"), h.undo());
        assertEquals(Optional.empty(), h.undo()); // "a" was dropped

        // setCap trims at once; a cap below 1 acts as 1
        h = new History<>(5);
        h.push("a"); h.push("b"); h.push("c");
        // Lowering the cap to 0 trims to 1 at once, keeping only the newest entry, c.
        h.setCap(0);
        assertEquals(1, h.undoSize());
        assertEquals(Optional.of("c"), h.undo());
        h = new History<>(0);
        h.push("a"); h.push("b");
        assertEquals(1, h.undoSize());
    }

    @Test
    void undoAndRedoMoveTheNewestEntry() {
        History<String> h = new History<>(10);
        assertEquals(Optional.empty(), h.undo());
        assertEquals(Optional.empty(), h.redo());
        h.push("a"); h.push("b");
        // Undo takes the newest first, b then a, each going onto redo.
        assertEquals(Optional.of("b"), h.undo());
        assertEquals(Optional.of("a"), h.undo());
        assertEquals(0, h.undoSize());
        assertEquals(2, h.redoSize());
        assertEquals(Optional.of("a"), h.redo());
        assertEquals(1, h.undoSize());
        assertEquals(1, h.redoSize());
        // a new edit drops what could be redone
        h.push("c");
        assertEquals(0, h.redoSize());
        assertEquals(Optional.of("c"), h.undo());
        assertEquals(Optional.of("a"), h.undo());
    }

    @Test
    void failedUndoOrRedoIsPutBack() {
        History<String> h = new History<>(10);
        h.push("a"); h.push("b");
        String b = h.undo().orElseThrow();
        // Restoring b takes it off redo and puts it back on undo, as if the undo had never run.
        h.restoreAfterFailedUndo(b);
        assertEquals(2, h.undoSize());
        assertEquals(0, h.redoSize());
        assertSame(b, h.undo().orElseThrow());

        String again = h.redo().orElseThrow();
        // A failed redo moves the entry from undo back onto redo.
        h.restoreAfterFailedRedo(again);
        assertEquals(1, h.undoSize());
        assertEquals(1, h.redoSize());
        assertSame(b, h.redo().orElseThrow());
    }

    @Test
    void restoreLeavesStacksAloneWhenEntryIsNotOnTop() {
        History<String> h = new History<>(10);
        h.push("a"); h.push("b");
        String b = h.undo().orElseThrow();
        h.undo(); // another undo came in between
        // a, not b, is now on top of redo, so nothing moves.
        h.restoreAfterFailedUndo(b);
        assertEquals(0, h.undoSize());
        assertEquals(2, h.redoSize());
        // identity, not equality
        h.restoreAfterFailedUndo(new String("a"));
        assertEquals(2, h.redoSize());
        String a = h.redo().orElseThrow();
        h.redo();
        // After redoing a and then b, a is not on top of undo, so this restore is skipped.
        h.restoreAfterFailedRedo(a);
        assertEquals(2, h.undoSize());
        assertEquals(0, h.redoSize());
    }
}
