package net.welvazo.bde.core.math;

import org.joml.Matrix3d;
import org.joml.Matrix3dc;
import org.joml.Matrix4d;
import org.joml.Matrix4dc;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Space-correct transforms. world = T(pos) * R(-yaw, pitch, 0) * local.
 */
public final class TransformOps {

    private TransformOps() {}

    // Entity base matrix — T excluded. rotationYXZ(radians) = Ry*Rx*Rz; only Ry and Rx used.
    public static Matrix4d entityBase(double yawDeg, double pitchDeg) {
        // Yaw is negated to match the R(-yaw, pitch, 0) convention in the class comment.
        return new Matrix4d().rotationYXZ(Math.toRadians(-yawDeg), Math.toRadians(pitchDeg), 0.0);
    }

    public static Matrix4d world(Vector3dc pos, double yawDeg, double pitchDeg, Matrix4dc local) {
        return new Matrix4d().translation(pos).mul(entityBase(yawDeg, pitchDeg)).mul(local);
    }

    public record Applied(Vector3d pos, Matrix4d local) {}

    /**
     * local' = B⁻¹ * D * B * local, position D(pos).
     */
    public static Applied applyWorldDelta(Vector3dc pos, double yawDeg, double pitchDeg,
            Matrix4dc local, Matrix4dc delta) {
        // The position takes the full delta, including translation and the pivot offset.
        Vector3d newPos = delta.transformPosition(new Vector3d(pos));
        Matrix4d base = entityBase(yawDeg, pitchDeg);
        Matrix4d baseInv = new Matrix4d(base).invert();
        // Only the linear part of D applies to the local matrix.
        Matrix3d linear = new Matrix3d();
        delta.get3x3(linear);
        Matrix4d dLin = new Matrix4d().set(linear);
        // Conjugating by the base gives a world point of D(pos) + Dlin·B·local·x, which is exactly
        // D applied after the old transform. Translation is already carried by newPos.
        Matrix4d newLocal = new Matrix4d(baseInv).mul(dLin).mul(base).mul(local);
        return new Applied(newPos, newLocal);
    }

    public static Matrix4d translation(Vector3dc d) {
        return new Matrix4d().translation(d);
    }

    /** World-space rotation by {@code q}, pivoting at pivot. */
    public static Matrix4d rotationAbout(Vector3dc pivot, Quaterniondc q) {
        // Read it right to left: move the pivot to the origin, rotate, then move back.
        return new Matrix4d().translation(pivot).rotate(q).translate(-pivot.x(), -pivot.y(), -pivot.z());
    }

    // frame's columns are the gizmo's (right, up, forward). Scales by s in that frame.
    public static Matrix4d scaleAbout(Vector3dc pivot, Matrix3dc frame, Vector3dc s) {
        Matrix3d f = new Matrix3d(frame);
        Matrix3d ft = new Matrix3d(frame).transpose();
        // F·S·Fᵀ scales along the columns of frame. Fᵀ acts as the inverse only when frame is
        // orthonormal, as orthonormalFrame returns.
        Matrix3d lin = new Matrix3d(f).mul(new Matrix3d().scaling(s)).mul(ft);
        return new Matrix4d().translation(pivot).mul(new Matrix4d().set(lin))
                .translate(-pivot.x(), -pivot.y(), -pivot.z());
    }

    // Orthonormal frame from the matrix's own axes via Gram-Schmidt; identity if the x or y axis vanishes.
    public static Matrix3d orthonormalFrame(Matrix4dc m) {
        Vector3d x = m.transformDirection(new Vector3d(1, 0, 0), new Vector3d());
        Vector3d y = m.transformDirection(new Vector3d(0, 1, 0), new Vector3d());
        if (x.lengthSquared() < 1e-12 || y.lengthSquared() < 1e-12) return new Matrix3d();
        x.normalize();
        y.fma(-y.dot(x), x);          // Gram-Schmidt
        // If y became parallel to x, any perpendicular is used instead.
        if (y.lengthSquared() < 1e-12) y = GizmoMath.anyPerpendicular(x);
        y.normalize();
        Vector3d z = new Vector3d(x).cross(y).normalize();
        // Follow the matrix's own z direction, flipping x to keep the frame consistent.
        Vector3d zm = m.transformDirection(new Vector3d(0, 0, 1), new Vector3d());
        // For a mirroring matrix, x×y points against m's z. Negating both z and x keeps x×y = z,
        // so the frame stays right-handed while z follows m.
        if (zm.dot(z) < 0) { z.negate(); x.negate(); }
        return new Matrix3d(x, y, z);
    }
}
