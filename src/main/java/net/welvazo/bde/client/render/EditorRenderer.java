/*
 * Emits the editor's line overlays once per frame, from a listener registered on the end of world
 * extraction. The listener skips frames when the editor is off, no world is loaded, or the
 * field_1842 option is set. Otherwise it refreshes input rays and hands emit to the line-primitive
 * pipeline. emit reads the shared static state of Selection, InputHandler and EditorActions and
 * draws in a fixed order: selection outlines, limb boxes, hover outline, then either modal guides
 * or the gizmo, then the region corner.
 */
package net.welvazo.bde.client.render;

import java.util.List;
import java.util.UUID;

import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.client.editor.EditState;
import net.welvazo.bde.client.editor.EditorActions;
import net.welvazo.bde.client.editor.EditorState;
import net.welvazo.bde.client.editor.EntityGeometry;
import net.welvazo.bde.client.editor.LimbGeometry;
import net.welvazo.bde.client.editor.Rays;
import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.client.gizmo.Gizmo;
import net.welvazo.bde.client.gizmo.HandleDrag;
import net.welvazo.bde.client.gizmo.LimbDrag;
import net.welvazo.bde.client.gizmo.ModalOp;
import net.welvazo.bde.client.input.InputHandler;
import net.welvazo.bde.core.math.Obb;
import net.welvazo.bde.core.pose.LimbPose;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_11891;
import net.minecraft.class_12177;
import net.minecraft.class_12180;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.joml.Vector3d;

/**
 * Draws the editor's visual feedback: outlines around selected and hovered entities and
 * limbs, the gizmo on the selection, the modal-transform guides and the region corner.
 *
 * <p>Overlays are emitted at the end of world extraction as line primitives.
 * {@link InputHandler#frame} is recomputed right here, so hover/guide math follows the
 * camera of the frame being drawn.
 */
@Environment(EnvType.CLIENT)
public final class EditorRenderer {

    private EditorRenderer() {}

    public static void init() {
        // Runs after world extraction, once the frame's camera is settled.
        WorldRenderEvents.END_EXTRACTION.register(context -> {
            class_310 mc = class_310.method_1551();
            // A null field_1687 means no world is loaded.
            if (!EditorState.enabled() || mc.field_1687 == null || mc.field_1690.field_1842) return;

            // Refresh hover/drag rays now, on the frame the user actually sees.
            InputHandler.frame();

            // The handle from method_75414 is closed when the block exits, even if emitting
            // throws.
            try (class_12180.class_12181 buffers = mc.field_1769.method_75414()) {
                class_12180.method_75553(EditorRenderer::emit).method_75533();
            }
        });
    }

    private static void emit(class_12177 out, float partialTick) {
        class_4184 camera = Rays.camera();
        ClientConfig cfg = ClientConfig.get();
        List<class_1297> selected = Selection.entities();
        UUID active = Selection.active();
        class_11891 limbOwner = Selection.limbTarget();
        LimbPose.Part limb = Selection.limb();

        for (class_1297 e : selected) {
            // liveState includes any in-progress drag, so outlines follow the entity while it is
            // being moved.
            EditState state = InputHandler.liveState(e);
            // The mannequin whose limb is selected gets a dim whole-model box with the
            // bright limb box drawn over its part; everything else gets the normal
            // (active-brightened) outline.
            if (e == limbOwner) {
                drawBox(out, EntityGeometry.box(e, state, camera),
                        (cfg.outlineColor & 0x00FFFFFF) | 0x60000000, 1.5f);
                continue;
            }
            // The active entity is matched by UUID and gets its own outline color.
            int color = e.method_5667().equals(active) ? cfg.activeOutlineColor : cfg.outlineColor;
            drawBox(out, EntityGeometry.box(e, state, camera), color, cfg.outlineWidth);
        }

        // Drawn after the entity loop, so the bright limb box comes after the owner's dim box.
        if (limbOwner != null && limb != null) {
            drawBox(out, LimbGeometry.box(limbOwner, InputHandler.liveState(limbOwner), limb),
                    cfg.activeOutlineColor, cfg.outlineWidth);
        }
        LimbPose.Part hoveredLimb = InputHandler.hoveredLimb();
        // Limb hover shows only on an active class_11891, and is skipped for the limb that is
        // already selected.
        if (hoveredLimb != null && hoveredLimb != limb && Selection.activeEntity() instanceof class_11891 mannequin) {
            drawBox(out, LimbGeometry.box(mannequin, InputHandler.liveState(mannequin), hoveredLimb),
                    0xB0FFE066, 1.5f);
        }

        class_1297 hovered = InputHandler.hoveredEntity();
        // Selected entities already have outlines; the hover box uses stateWithPreview because it
        // has no live state.
        if (hovered != null && !Selection.contains(hovered.method_5667())) {
            drawBox(out, EntityGeometry.box(hovered, EntityGeometry.stateWithPreview(hovered), camera), 0x90FFFFFF, 1.5f);
        }

        if (!selected.isEmpty()) {
            Gizmo.Layout layout = InputHandler.currentLayout();
            ModalOp modal = InputHandler.modal();
            if (layout != null) {
                // A modal transform replaces the gizmo with its axis guides.
                if (modal != null) {
                    drawModalGuides(out, layout, modal);
                } else {
                    HandleDrag drag = InputHandler.drag();
                    LimbDrag limbDrag = InputHandler.limbDrag();
                    // An entity handle drag takes priority over a limb drag; null means no handle
                    // is highlighted as active.
                    Gizmo.Handle activeHandle = drag != null ? drag.handle()
                            : limbDrag != null ? limbDrag.handle() : null;
                    Gizmo.emit(out, layout, InputHandler.effectiveMode(), InputHandler.hovered(), activeHandle);
                }
            }
        }

        class_2338 corner = EditorActions.regionCorner();
        if (corner != null) {
            // A one-block axis-aligned box from the corner block's minimum coordinates to one
            // block beyond.
            drawBox(out, Obb.axisAligned(corner.method_10263(), corner.method_10264(), corner.method_10260(),
                    corner.method_10263() + 1, corner.method_10264() + 1, corner.method_10260() + 1),
                    0xFFFFE066, 3.0f);
        }
    }

    private static void drawModalGuides(class_12177 out, Gizmo.Layout layout, ModalOp modal) {
        int axis = modal.axis();
        Vector3d o = layout.origin();
        // At least 64 blocks, otherwise 40 times the gizmo size: size 1 gives 64, size 2 gives 80.
        double len = Math.max(64.0, layout.size() * 40.0);
        // A negative axis means the transform is unconstrained, so only a point marks the origin.
        if (axis < 0) {
            out.method_75472(Gizmo.vec(o), 0xFFFFFFFF, 8f);
            return;
        }
        for (int i = 0; i < 3; i++) {
            // With axis 1, excludeAxis draws axes 0 and 2 (the plane); otherwise only axis 1 is
            // drawn.
            boolean show = modal.excludeAxis() ? (i != axis) : (i == axis);
            if (!show) continue;
            Vector3d a = modal.axisVector(i);
            // fma gives a line from origin minus len·a to origin plus len·a, centered on the
            // origin.
            out.method_75473(Gizmo.vec(new Vector3d(o).fma(-len, a)),
                    Gizmo.vec(new Vector3d(o).fma(len, a)),
                    Gizmo.AXIS_COLORS[i], 2f);
        }
    }

    private static void drawBox(class_12177 out, Obb box, int color, float width) {
        Vector3d[] c = box.corners();
        // Each EDGES entry holds two indices into the corners array.
        for (int[] e : Obb.EDGES) {
            out.method_75473(Gizmo.vec(c[e[0]]), Gizmo.vec(c[e[1]]), color, width);
        }
    }
}
