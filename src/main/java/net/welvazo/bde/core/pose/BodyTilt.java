package net.welvazo.bde.core.pose;

import org.joml.AxisAngle4d;
import org.joml.Matrix3d;
import org.joml.Matrix3dc;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;

/**
 * Body lean in degrees about X, Y and Z, rounded to 0.01°. {@link #rotation} turns it into an entity-local quaternion and
 * {@link #fromRotation} reads one back.
 */
public record BodyTilt(float x, float y, float z) {

    public static final BodyTilt NONE = new BodyTilt(0f, 0f, 0f);

    public boolean isNone() {
        return x == 0f && y == 0f && z == 0f;
    }

    /**
     * Entity-local tilt quaternion {@code Rz·Ry·Rx}. This is the inverse of {@link #fromRotation}.
     */
    public Quaterniond rotation() {
        return new Quaterniond()
                .rotateAxis(Math.toRadians(z), 0.0, 0.0, 1.0)
                .rotateAxis(Math.toRadians(y), 0.0, 1.0, 0.0)
                .rotateAxis(Math.toRadians(x), 1.0, 0.0, 0.0);
    }

    /** Builds stored degrees back from an entity-local tilt quaternion (inverse of {@link #rotation}). */
    public static BodyTilt fromRotation(Quaterniondc rotation) {
        // The input is normalized on a copy, so a non-unit quaternion still yields a pure rotation
        // matrix and the argument is left untouched.
        Vector3d euler = LimbMath.eulerZYX(new Matrix3d().set(new Quaterniond(rotation).normalize()));
        BodyTilt tilt = new BodyTilt(round(euler.x), round(euler.y), round(euler.z));
        // An all-zero result returns the shared NONE instance rather than a new equal record.
        return tilt.isNone() ? NONE : tilt;
    }

    /**
     * Orientation of the body: the body-yaw turn about Y composed over the entity-local {@link #rotation}.
     */
    public Quaterniond orientation(double bodyYawDeg) {
        return new Quaterniond().rotateAxis(Math.toRadians(-bodyYawDeg), 0.0, 1.0, 0.0).mul(rotation());
    }

    /**
     * Applies a linear delta to a body facing {@code baseYawDeg} with {@code baseTilt}. A rotation about the vertical axis only
     * changes the yaw; any other rotation is expressed in the body's yaw frame and layered onto the tilt, keeping the yaw.
     */
    public static Oriented rotate(float baseYawDeg, BodyTilt baseTilt, Matrix3dc rotation) {
        Quaterniond q = rotation.getNormalizedRotation(new Quaterniond()).normalize();
        AxisAngle4d aa = new AxisAngle4d(q);
        // A turn under 1e-9 rad counts as no change, and the base yaw and tilt come back as given.
        if (Math.abs(aa.angle) < 1e-9) return new Oriented(baseYawDeg, baseTilt); // unchanged
        double len = Math.sqrt(aa.x * aa.x + aa.y * aa.y + aa.z * aa.z);
        // With VERTICAL at 0.9999, the axis must lie within about 0.81° of straight up or down
        // (acos 0.9999 ≈ 0.0141 rad).
        if (len > 0.0 && Math.abs(aa.y / len) > VERTICAL) {   // rotation about the vertical: turn the yaw, keep the tilt
            // The sign of the axis's Y picks the direction, so a turn about -Y counts as the
            // opposite turn about +Y.
            double angleDeg = Math.toDegrees(aa.angle) * Math.signum(aa.y / len);
            // Yaw is subtracted because orientation() applies it as -yaw about Y. For example,
            // base 170 with +20° about +Y gives 150.
            return new Oriented((float) wrap(baseYawDeg - angleDeg), baseTilt);
        }
        // Otherwise express the delta in the body's yaw frame and layer it onto the current tilt.
        Quaterniond baseRot = new Quaterniond().rotateAxis(Math.toRadians(-baseYawDeg), 0, 1, 0);
        // Conjugating by the yaw moves the delta into the body's yaw frame; multiplying it on the
        // left applies it after the existing tilt.
        Quaterniond tiltDelta = new Quaterniond(baseRot).conjugate().mul(q).mul(baseRot);
        return new Oriented(baseYawDeg, fromRotation(tiltDelta.mul(baseTilt.rotation())));
    }

    /** A body yaw plus the {@link BodyTilt} it pairs with (see {@link #rotate}). */
    public record Oriented(float yaw, BodyTilt tilt) {}

    private static double wrap(double deg) {
        // Java % keeps the dividend's sign. For example, -190 stays -190 and then becomes 170,
        // while 540 becomes 180 and then -180.
        deg = deg % 360.0;
        if (deg >= 180.0) deg -= 360.0;
        if (deg < -180.0) deg += 360.0;
        return deg;
    }

    /**
     * The tilt moved into world space for a body facing {@code bodyYawDeg}: {@code yaw · rotation · yaw⁻¹}.
     */
    public Quaterniond worldRotation(double bodyYawDeg) {
        Quaterniond yaw = new Quaterniond().rotateAxis(Math.toRadians(-bodyYawDeg), 0.0, 1.0, 0.0);
        return new Quaterniond(yaw).mul(rotation()).mul(new Quaterniond(yaw).conjugate());
    }

    private static float round(double radians) {
        // Rounds to hundredths of a degree. For example, 0.5236 rad is 30.0001°, which stores as
        // 30.0.
        return (float) (Math.round(Math.toDegrees(radians) * 100.0) / 100.0);
    }

    private static final double VERTICAL = 0.9999;
}
