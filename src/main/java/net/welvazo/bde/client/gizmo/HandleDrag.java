/*
 * Runs one gizmo handle drag from click to release. begin opens a TransformSession and, for ring
 * handles, a RotationTracker seeded with the click ray. Each update turns the start and current
 * rays into a delta matrix through DragMath and passes it to the session. commit or cancel then
 * ends the session. The layout is fixed at begin, so the whole drag measures against the gizmo as
 * it stood at the click.
 */
package net.welvazo.bde.client.gizmo;

import net.welvazo.bde.client.editor.TransformSession;
import net.welvazo.bde.core.math.Ray;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.joml.Matrix4d;
import org.joml.Vector3d;
import org.jspecify.annotations.Nullable;

/**
 * One live handle grab: owns the {@link TransformSession} and the per-type drag math, fed by
 * the ray of the initial click and the current ray.
 */
@Environment(EnvType.CLIENT)
public final class HandleDrag {
    private final Gizmo.Layout layout;
    private final Gizmo.Handle handle;
    private final TransformSession session;
    private final Ray start;
    /**
     * Set only for RING and VIEW_RING, the handle types whose drag goes through a RotationTracker.
     */
    private final DragMath.@Nullable RotationTracker rotation;
    /**
     * Holds the text from the last accepted update; it stays empty until then.
     */
    private String readout = "";

    private HandleDrag(Gizmo.Layout layout, Gizmo.Handle handle, TransformSession session, Ray start) {
        this.layout = layout;
        this.handle = handle;
        this.session = session;
        this.start = start;
        this.rotation = switch (handle.type) {
            case RING -> new DragMath.RotationTracker(layout.origin(), layout.axis(handle.axis),
                    layout.viewDir(), layout.size(), start);
            // The view ring turns about the view direction, which is passed both as the axis and
            // as the view.
            case VIEW_RING -> new DragMath.RotationTracker(layout.origin(), layout.viewDir(),
                    layout.viewDir(), layout.size(), start);
            default -> null;
        };
    }

    /** Snapshot begin — null when no transform session could be started. */
    public static @Nullable HandleDrag begin(Gizmo.Layout layout, Gizmo.Handle handle, Ray start) {
        TransformSession session = TransformSession.begin();
        // When no session can be started there is no drag, and the caller gets null.
        return session == null ? null : new HandleDrag(layout, handle, session, start);
    }

    public Gizmo.Handle handle() {
        return handle;
    }

    public Gizmo.Layout layout() {
        return layout;
    }

    public TransformSession session() {
        return session;
    }

    public String readout() {
        return readout;
    }

    public void update(Ray now, boolean snap) {
        // Each DragMath call appends its readout text to sb.
        StringBuilder sb = new StringBuilder();
        Vector3d o = layout.origin();
        Matrix4d delta = switch (handle.type) {
            case AXIS_MOVE -> DragMath.axisMove(o, layout.axis(handle.axis), start, now, snap, sb);
            // Plane moves pass the normal, then the two in-plane axes in the same cyclic order as
            // Gizmo.planeScore.
            case PLANE_MOVE -> DragMath.planeMove(o, layout.axis(handle.axis),
                    layout.axis((handle.axis + 1) % 3), layout.axis((handle.axis + 2) % 3),
                    start, now, snap, sb);
            case VIEW_MOVE -> DragMath.viewMove(o, layout.viewDir(), start, now, snap, sb);
            case RING, VIEW_RING -> rotation == null ? null : rotation.update(now, snap, sb);
            case AXIS_SCALE -> DragMath.axisScale(o, layout.frame(), handle.axis, start, now, snap, sb);
            // Uniform scale enables all three frame axes.
            case UNIFORM_SCALE -> DragMath.distanceScale(o, layout.viewDir(), layout.frame(),
                    new boolean[]{true, true, true}, start, now, snap, sb);
        };
        // A null delta leaves the session delta and readout as they were.
        if (delta != null) {
            session.setDelta(delta);
            readout = sb.toString();
        }
    }

    /** Commit the session labelled with the handle's verb. */
    public void commit() {
        // The verb labels the committed edit; every move type falls through to "move".
        String verb = switch (handle.type) {
            case RING, VIEW_RING -> "rotate";
            case AXIS_SCALE, UNIFORM_SCALE -> "scale";
            default -> "move";
        };
        session.commit(verb);
    }

    public void cancel() {
        session.cancel();
    }
}
