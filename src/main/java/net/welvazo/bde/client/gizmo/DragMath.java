package net.welvazo.bde.client.gizmo;

import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.core.math.GizmoMath;
import net.welvazo.bde.core.math.Ray;
import net.welvazo.bde.core.math.Snap;
import net.welvazo.bde.core.math.TransformOps;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.joml.Matrix3d;
import org.joml.Matrix4d;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.jspecify.annotations.Nullable;

/**
 * Per-handle drag math: each mode projects the mouse ray onto the handle's plane (or the
 * closest point on its axis) and returns the resulting transform delta, or null when the
 * projection fails. The readout text is appended to the passed buffer.
 */
@Environment(EnvType.CLIENT)
public final class DragMath {
    private DragMath() {}

    /** Translate along one axis through the origin, quantized when snapping. */
    public static @Nullable Matrix4d axisMove(Vector3d origin, Vector3d axis, Ray start, Ray now,
                                              boolean snap, StringBuilder readout) {
        double s0 = GizmoMath.closestAxisParam(origin, axis, start);
        double s1 = GizmoMath.closestAxisParam(origin, axis, now);
        // A failed projection gives NaN, and the drag step yields no transform.
        if (Double.isNaN(s0) || Double.isNaN(s1)) {
            return null;
        }
        // Measured from the press, not the previous frame, so the delta is absolute for the whole
        // drag.
        double d = s1 - s0;
        if (snap) {
            d = Snap.value(d, ClientConfig.get().gridSnap);
        }
        readout.append(String.format("%+.4f", d));
        return TransformOps.translation(new Vector3d(axis).mul(d));
    }

    /** Translate within a plane (normal n as hit plane), each in-plane axis quantized. */
    public static @Nullable Matrix4d planeMove(Vector3d origin, Vector3d n, Vector3d a, Vector3d b,
                                               Ray start, Ray now, boolean snap, StringBuilder readout) {
        double t0 = GizmoMath.rayPlane(start, origin, n);
        double t1 = GizmoMath.rayPlane(now, origin, n);
        if (Double.isNaN(t0) || Double.isNaN(t1)) {
            return null;
        }
        // Both hit points lie in the plane, so diff has no component along n.
        Vector3d diff = now.pointAt(t1).sub(start.pointAt(t0));
        // With a = +X and b = +Z, diff (0.3, 0, 0.2) gives da 0.3 and db 0.2.
        double da = diff.dot(a);
        double db = diff.dot(b);
        if (snap) {
            double g = ClientConfig.get().gridSnap;
            da = Snap.value(da, g);
            db = Snap.value(db, g);
        }
        readout.append(String.format("%+.4f, %+.4f", da, db));
        // Builds a·da + b·db.
        return TransformOps.translation(new Vector3d(a).mul(da).fma(db, b));
    }

    /** Translate on the camera-facing plane through the origin. */
    public static @Nullable Matrix4d viewMove(Vector3d origin, Vector3d viewDir, Ray start, Ray now,
                                              boolean snap, StringBuilder readout) {
        double t0 = GizmoMath.rayPlane(start, origin, viewDir);
        double t1 = GizmoMath.rayPlane(now, origin, viewDir);
        if (Double.isNaN(t0) || Double.isNaN(t1)) {
            return null;
        }
        Vector3d diff = now.pointAt(t1).sub(start.pointAt(t0));
        if (snap) {
            double g = ClientConfig.get().gridSnap;
            // Snaps each world component on its own, unlike planeMove, which snaps along a and b.
            diff.set(Snap.value(diff.x, g), Snap.value(diff.y, g), Snap.value(diff.z, g));
        }
        readout.append(String.format("%+.3f, %+.3f, %+.3f", diff.x, diff.y, diff.z));
        return TransformOps.translation(diff);
    }

    /**
     * Rotation about ONE axis. While the ring plane faces the camera enough, the angle
     * accumulates the signed angle between successive in-plane points; otherwise it falls back
     * to the press-to-now travel along the ring tangent at the grab point, divided by the gizmo
     * size. The result is quantized when snapping.
     */
    @Environment(EnvType.CLIENT)
    public static final class RotationTracker {
        private final Vector3d origin;
        private final Vector3d axis;
        private final Vector3d viewDir;
        private final double size;
        private final Ray start;
        private @Nullable Vector3d last;
        private double accumulated;

        public RotationTracker(Vector3d origin, Vector3d axis, Vector3d viewDir, double size, Ray start) {
            this.origin = new Vector3d(origin);
            // The 0.15 test compares against the normalized axis. With a unit viewDir, it rejects
            // rings whose normal is more than about 81° from the view.
            this.axis = new Vector3d(axis).normalize();
            this.viewDir = new Vector3d(viewDir);
            this.size = size;
            this.start = start;
            // May be null when the ring is edge-on at press time.
            this.last = pointOnPlane(start);
        }

        private @Nullable Vector3d pointOnPlane(Ray ray) {
            if (Math.abs(axis.dot(viewDir)) < 0.15) {
                return null; // ring nearly edge-on: fall back to tangent travel
            }
            double t = GizmoMath.rayPlane(ray, origin, axis);
            return Double.isNaN(t) ? null : ray.pointAt(t).sub(origin);
        }

        public Matrix4d update(Ray now, boolean snap, StringBuilder readout) {
            Vector3d v = pointOnPlane(now);
            double angle;
            // last is set only here and in the constructor. A press taken edge-on therefore uses
            // the fallback for the whole drag.
            if (v != null && last != null) {
                // Summing small increments lets the total pass ±180° without wrapping.
                double inc = GizmoMath.signedAngle(last, v, axis);
                // A NaN step is skipped, but last still advances.
                if (!Double.isNaN(inc)) {
                    accumulated += inc;
                }
                last = v;
                angle = accumulated;
            } else {
                // Edge-on ring: travel-based fallback, measured from the press point.
                double t0 = GizmoMath.rayPlane(start, origin, viewDir);
                double t1 = GizmoMath.rayPlane(now, origin, viewDir);
                if (Double.isNaN(t0) || Double.isNaN(t1)) {
                    // Both projections failed, so the last known angle is held.
                    angle = accumulated;
                } else {
                    // Tangent at the grab point, not at the current point.
                    Vector3d grab = start.pointAt(t0).sub(origin);
                    Vector3d tangent = new Vector3d(axis).cross(grab);
                    // A grab point on the axis gives a zero cross product.
                    if (tangent.lengthSquared() < 1.0e-12) {
                        tangent = GizmoMath.anyPerpendicular(axis);
                    }
                    tangent.normalize();
                    // Travel over size gives radians. For example, 0.5 of travel with size 2 gives
                    // 0.25. The floor of 0.001 avoids dividing by zero.
                    angle = now.pointAt(t1).sub(start.pointAt(t0)).dot(tangent) / Math.max(0.001, size);
                    // Keeps the plane path continuous if the ring turns back toward the camera.
                    accumulated = angle; // the plane path continues from this angle
                }
            }
            // Drag sensitivity scales the rotation response.
            angle *= ClientConfig.get().dragSensitivity;
            // Snapping follows the sensitivity scaling; accumulated itself stays unscaled.
            if (snap) {
                angle = Snap.angleRadians(angle, ClientConfig.get().angleSnap);
            }
            readout.append(String.format("%+.2f°", Math.toDegrees(angle)));
            return TransformOps.rotationAbout(origin, new Quaterniond().rotateAxis(angle, axis.x, axis.y, axis.z));
        }
    }

    /**
     * Scale along ONE local axis of the frame by the ratio of the current to the grabbed
     * position along that axis.
     */
    public static @Nullable Matrix4d axisScale(Vector3d origin, Matrix3d frame, int axisIndex, Ray start, Ray now,
                                               boolean snap, StringBuilder readout) {
        Vector3d axis = frame.getColumn(axisIndex, new Vector3d()).normalize();
        double s0 = GizmoMath.closestAxisParam(origin, axis, start);
        double s1 = GizmoMath.closestAxisParam(origin, axis, now);
        // A grab near the origin would make the ratio explode.
        if (Double.isNaN(s0) || Double.isNaN(s1) || Math.abs(s0) < 1.0e-4) {
            return null;
        }
        // For example, s0 0.5 and s1 0.75 give a raw factor of 1.5. Crossing the origin makes it
        // negative.
        double factor = scaleFactor(s1 / s0, snap);
        readout.append(String.format("×%.3f", factor));
        Vector3d s = new Vector3d(1.0, 1.0, 1.0);
        s.setComponent(axisIndex, factor);
        // Columns are only normalized, not made perpendicular.
        return TransformOps.scaleAbout(origin, normalizedColumns(frame), s);
    }

    /**
     * Scale along the enabled local axes by the ratio of origin distances on the view plane.
     */
    public static @Nullable Matrix4d distanceScale(Vector3d origin, Vector3d viewDir, Matrix3d frame,
                                                   boolean[] axes, Ray start, Ray now, boolean snap, StringBuilder readout) {
        double t0 = GizmoMath.rayPlane(start, origin, viewDir);
        double t1 = GizmoMath.rayPlane(now, origin, viewDir);
        if (Double.isNaN(t0) || Double.isNaN(t1)) {
            return null;
        }
        double d0 = start.pointAt(t0).distance(origin);
        double d1 = now.pointAt(t1).distance(origin);
        if (d0 < 1.0e-4) {
            return null;
        }
        double factor = scaleFactor(d1 / d0, snap);
        readout.append(String.format("×%.3f", factor));
        // axes needs at least three entries.
        Vector3d s = new Vector3d(axes[0] ? factor : 1.0, axes[1] ? factor : 1.0, axes[2] ? factor : 1.0);
        return TransformOps.scaleAbout(origin, normalizedColumns(frame), s);
    }

    /** Drag sensitivity applied to the raw factor, then quantization when snapping. */
    public static double scaleFactor(double raw, boolean snap) {
        // Sensitivity scales the deviation from 1. A raw 1.5 at sensitivity 0.5 gives 1.25.
        double factor = 1.0 + (raw - 1.0) * ClientConfig.get().dragSensitivity;
        return snap ? Snap.scaleFactor(factor, ClientConfig.get().scaleSnap) : Snap.scaleFactor(factor, 0.0);
    }

    /** The frame with each column normalized. */
    private static Matrix3d normalizedColumns(Matrix3d frame) {
        Vector3d x = frame.getColumn(0, new Vector3d()).normalize();
        Vector3d y = frame.getColumn(1, new Vector3d()).normalize();
        Vector3d z = frame.getColumn(2, new Vector3d()).normalize();
        return new Matrix3d(x, y, z);
    }
}
