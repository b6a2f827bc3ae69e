/*
 * Rotates one mannequin limb by dragging a ring. begin builds a RotationTracker around the ring or
 * view axis and snapshots the current pose. Each update takes the rotation part of the tracker's
 * delta, applies it through LimbMath.rotateWorld to that snapshot, and stores the result as a
 * local preview under the method_5628 id. commit sends a patch only when the pose changed, and
 * both commit and cancel end by clearing the preview.
 */
package net.welvazo.bde.client.gizmo;

import java.util.List;

import net.welvazo.bde.client.editor.LimbGeometry;
import net.welvazo.bde.client.net.ClientNet;
import net.welvazo.bde.client.pose.ClientPoseCache;
import net.welvazo.bde.client.tips.Tips;
import net.welvazo.bde.core.math.Ray;
import net.welvazo.bde.core.pose.LimbMath;
import net.welvazo.bde.core.pose.LimbPose;
import net.welvazo.bde.entity.PoseCodecs;
import net.welvazo.bde.net.TargetPatch;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11891;
import net.minecraft.class_2487;

import org.joml.Matrix4d;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.jspecify.annotations.Nullable;

/**
 * One live limb grab: a rotation ring around the joint; the drag writes a preview through
 * {@code ClientPoseCache} and commit sends a single pose patch. Cancel or no movement clears
 * the preview.
 */
@Environment(EnvType.CLIENT)
public final class LimbDrag {
    private final Gizmo.Handle handle;
    private final DragMath.RotationTracker rotation;
    private final class_11891 mannequin;
    private final LimbPose.Part part;
    /**
     * Taken once at construction; each update rotates from this snapshot rather than from the last
     * preview, so the delta is cumulative.
     */
    private final LimbPose start;
    private final Quaterniond parent;
    /**
     * Null until the first update, which commit treats as no movement.
     */
    private @Nullable LimbPose current;
    private String readout = "";

    private LimbDrag(Gizmo.Handle handle, DragMath.RotationTracker rotation,
                     class_11891 mannequin, LimbPose.Part part, Quaterniond parent) {
        this.handle = handle;
        this.rotation = rotation;
        this.mannequin = mannequin;
        this.part = part;
        this.start = LimbGeometry.pose(mannequin);
        this.parent = parent;
    }

    public static @Nullable LimbDrag begin(Gizmo.Layout layout, Gizmo.Handle handle, Ray ray,
                                           class_11891 mannequin, LimbPose.Part part, Quaterniond parent) {
        Vector3d axis = switch (handle.type) {
            case RING -> layout.axis(handle.axis);
            case VIEW_RING -> layout.viewDir();
            default -> null;
        };
        // Only ring handles can rotate a limb; any other handle type yields no drag.
        if (axis == null) return null;
        return new LimbDrag(handle,
                new DragMath.RotationTracker(layout.origin(), axis, layout.viewDir(), layout.size(), ray),
                mannequin, part, parent);
    }

    public Gizmo.Handle handle() {
        return handle;
    }

    public String readout() {
        return readout;
    }

    public void update(Ray now, boolean snap) {
        StringBuilder sb = new StringBuilder();
        Matrix4d delta = rotation.update(now, snap, sb);
        // Only the normalized rotation of the delta matrix is applied to the limb.
        current = LimbMath.rotateWorld(start, part, parent,
                delta.getNormalizedRotation(new Quaterniond()));
        ClientPoseCache.setLocal(mannequin.method_5628(), current);
        readout = sb.toString();
    }

    /** Release: sends the changed pose as one patch; no movement just clears the preview. */
    public void commit() {
        int id = mannequin.method_5628();
        // An unchanged pose, or no update at all, sends nothing and just drops the preview.
        if (current == null || current.equals(start)) {
            ClientPoseCache.setLocal(id, null);
            return;
        }
        class_2487 patch = new class_2487();
        // The patch carries the encoded pose under the "bde:pose" key.
        patch.method_10566("bde:pose", PoseCodecs.toTag(current));
        // the preview is kept until the edit result arrives
        ClientNet.edit(List.of(new TargetPatch(mannequin.method_5667(), patch)),
                "pose " + part.id(),
                result -> ClientPoseCache.setLocal(id, null));
        Tips.learn(Tips.Tip.LIMB_POSE);
    }

    public void cancel() {
        // Cancel drops the preview and sends no patch.
        ClientPoseCache.setLocal(mannequin.method_5628(), null);
    }
}
