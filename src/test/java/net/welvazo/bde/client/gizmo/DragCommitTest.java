/*
 * Drives the gizmo's two edit paths: HandleDrag, started by grabbing a handle with a ray, and
 * ModalOp, which is steered by key presses. Both paths write into PreviewOverrides while the user
 * moves. They send an edit only on commit or confirm, and the tests count edits through the
 * player's undo history. setUp summons one block display at x -0.5, z 3, selects it and takes the
 * gizmo layout from InputHandler, so every ray is aimed relative to that layout. At the end,
 * operator status is removed to show that neither path starts without permission.
 */
package net.welvazo.bde.client.gizmo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_11908;
import net.minecraft.class_1297;
import net.welvazo.bde.Harness;
import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.client.editor.PreviewOverrides;
import net.welvazo.bde.client.editor.Rays;
import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.client.input.InputHandler;
import net.welvazo.bde.core.math.Ray;
import net.welvazo.bde.edit.EditService;

/** HandleDrag and ModalOp: one edit on commit, none when nothing moved or on cancel; the modal's keys. */
class DragCommitTest {
    private class_1297 e;
    private Gizmo.Layout layout;

    @BeforeEach
    void setUp() {
        Harness.reset();
        ClientConfig.resetToDefaults();
        e = Harness.summon("minecraft:block_display", -0.5, 64, 3, "{}");
        Selection.select(e.method_5667());
        layout = InputHandler.currentLayout();
    }

    /** The camera's ray through origin + axis * t. */
    private Ray toAxis(int axis, double t) {
        // Fma moves t along the chosen axis from the gizmo origin, and the ray runs from the
        // camera toward that point, normalised.
        Vector3d p = new Vector3d(layout.origin()).fma(t, layout.axis(axis));
        return new Ray(Rays.cameraPos(), p.sub(Rays.cameraPos()).normalize());
    }

    private int edits() {
        return EditService.history(Harness.MAIN.player).undoSize();
    }

    private double x() {
        return e.method_73189().field_1352;
    }

    @Test
    void handleDragSendsOneEditOnlyWhenItMovedAndCancelDropsThePreview() {
        // The grab point is 0.7 gizmo sizes out along X; later updates add to t, so the drag delta
        // equals the amount added.
        double t = 0.7 * layout.size();
        HandleDrag still = HandleDrag.begin(layout, Gizmo.Handle.MOVE_X, toAxis(0, t));
        // Aiming at the same point as the start gives a delta of zero, so commit has nothing to
        // send.
        still.update(toAxis(0, t), true);
        still.commit();
        assertNull(PreviewOverrides.get(e.method_5628()), "nothing moved: the preview goes at once");
        assertEquals(0, edits());
        HandleDrag cancelled = HandleDrag.begin(layout, Gizmo.Handle.MOVE_X, toAxis(0, t));
        // With false the delta is not snapped, so the readout shows 1.3 to four places.
        cancelled.update(toAxis(0, t + 1.3), false);
        assertNotNull(PreviewOverrides.get(e.method_5628()));
        assertEquals("+1.3000", cancelled.readout().trim());
        cancelled.cancel();
        assertNull(PreviewOverrides.get(e.method_5628()));
        assertEquals(-0.5, x());
        HandleDrag moved = HandleDrag.begin(layout, Gizmo.Handle.MOVE_X, toAxis(0, t));
        // Snapped updates of 1.3 and then 0.9: commit uses only the last, 0.9 snapped to 1.0, so x
        // goes from -0.5 to 0.5.
        moved.update(toAxis(0, t + 1.3), true);
        moved.update(toAxis(0, t + 0.9), true);
        moved.commit();
        assertEquals(0.5, x(), 1e-9, "the last snapped delta, not the sum of updates");
        assertEquals(1, edits());
        Selection.clear();
        assertNull(HandleDrag.begin(layout, Gizmo.Handle.MOVE_X, toAxis(0, t)), "no selection, no drag");
        Selection.select(e.method_5667());
        // The ticks after op off give the change time to take effect before begin is tried again.
        Harness.run("op off", "tick 20");
        assertNull(HandleDrag.begin(layout, Gizmo.Handle.MOVE_X, toAxis(0, t)), "no permission, no drag");
        assertNull(ModalOp.begin(ModalOp.Kind.GRAB, layout, toAxis(0, 0)), "nor a modal");
    }

    /**
     * Sends one key press with the given code and modifier bits to the modal and returns whether
     * the modal consumed it.
     */
    private static boolean key(ModalOp op, int code, int mods) {
        return op.onKey(new class_11908(code, 0, mods));
    }

    @Test
    void modalAxisKeysCycleAndExcludeAndTypedNumbersDriveTheConfirmedEdit() {
        ModalOp op = ModalOp.begin(ModalOp.Kind.GRAB, layout, toAxis(0, 0));
        int[] axes = new int[3];
        // Code 88 is pressed three times and the axis is read after each press; the index stays 0
        // for both the world and the local step, and -1 marks free movement.
        for (int i = 0; i < 3; i++) {
            key(op, 88, 0);
            axes[i] = op.axis();
        }
        assertEquals("[0, 0, -1]", java.util.Arrays.toString(axes), "X: world axis, local axis, then free");
        key(op, 90, 0);
        // Code 90 with modifier bit 1, right after plain 90, turns exclusion on; plain 90 again
        // turns it off.
        key(op, 90, 1);
        assertTrue(op.excludeAxis(), "Shift+Z after Z excludes Z");
        key(op, 90, 0);
        assertFalse(op.excludeAxis());
        // Every code here is consumed, and together they leave -1.2 as the typed value that the
        // readout shows.
        for (int code : new int[] {49, 46, 330, 55, 45, 259, 322}) assertTrue(key(op, code, 0));
        assertFalse(key(op, 65, 0), "other keys are left to the caller");
        op.update(toAxis(0, 0), true);
        assertEquals("-1.2", op.readout());
        // Cancel drops the preview and sends nothing, so the history stays empty.
        op.cancel();
        assertNull(PreviewOverrides.get(e.method_5628()));
        assertEquals(0, edits());
        op = ModalOp.begin(ModalOp.Kind.GRAB, layout, toAxis(0, 0));
        // Per the assertion below, the typed value 2 along Z with the sign flipped twice moves the
        // display from z 3 to z 5.
        key(op, 90, 0);
        key(op, 45, 0);
        key(op, 45, 0);
        key(op, 50, 0);
        op.update(toAxis(0, 0), true);
        op.confirm();
        assertEquals(5.0, e.method_73189().field_1350, 1e-9, "typed 2 along Z, the sign toggled twice");
        assertEquals(1, edits());
    }
}
