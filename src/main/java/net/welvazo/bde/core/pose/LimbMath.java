package net.welvazo.bde.core.pose;

import org.joml.Matrix3d;
import org.joml.Matrix4d;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;

/**
 * Forward kinematics of the humanoid model: turns a {@link LimbPose} into a world transform per part.
 *
 * <p>Pure math (just JOML). The model root is the world position, scale, tilt, body facing, flip, model scale and floor offset; each part
 * is the root times {@code T(pivot)·R(part)}.
 *
 * <p>The pivots and box bounds are hard-coded (arms pivot at y=2, legs at y=12, head and body at 0). They are in model pixels
 * (1/16 block); {@link #partMatrix} scales them.
 */
public final class LimbMath {

    private LimbMath() {}

    /**
     * A model pixel is 1/16 block, so the leg pivot at y=12 is 0.75 block before AVATAR_SCALE and
     * the root scale apply.
     */
    private static final double PX = 1.0 / 16.0;
    // render scale of the model
    private static final double AVATAR_SCALE = 15.0 / 16.0;

    /** Rest pivot translation per part (model px), indexed by {@link LimbPose.Part#ordinal()}. */
    private static final double[][] PIVOTS = {
        {0, 0, 0},   // HEAD
        {0, 0, 0},   // BODY
        {-5, 2, 0},  // RIGHT_ARM
        {5, 2, 0},   // LEFT_ARM
        {-1.9, 12, 0},   // RIGHT_LEG
        {1.9, 12, 0}     // LEFT_LEG
    };

    /** Local box bounds per part (model px, pivot-relative, {@code [minX,minY,minZ,maxX,maxY,maxZ]}), indexed by {@link
     *  LimbPose.Part#ordinal()}. */
    private static final double[][] BOXES = {
        {-4, -8, -4, 4, 0, 4},  // HEAD
        {-4, 0, -2, 4, 12, 2},  // BODY
        {-3, -2, -2, 1, 10, 2}, // RIGHT_ARM
        {-1, -2, -2, 3, 10, 2}, // LEFT_ARM
        {-2, 0, -2, 2, 12, 2},  // RIGHT_LEG
        {-2, 0, -2, 2, 12, 2}   // LEFT_LEG
    };

    /** Convenience overload with an untilted body. */
    public static Matrix4d modelRoot(double x, double y, double z, double bodyYawDeg, double scale) {
        return modelRoot(x, y, z, bodyYawDeg, scale, BodyTilt.NONE);
    }

    /** The model root for an entity whose body faces {@code bodyYawDeg}, scaled by {@code scale} and tilted by {@code tilt} in world space. */
    public static Matrix4d modelRoot(double x, double y, double z, double bodyYawDeg, double scale, BodyTilt tilt) {
        // Matrices post-multiply, so a point gets the floor offset first and the world translation
        // last. The (-1,-1,1) flip turns the model's y-down pixels (head box -8..0, legs pivot at
        // 12) upright.
        return new Matrix4d()
            .translation(x, y, z)
            .scale(scale)
            .rotate(tilt.worldRotation(bodyYawDeg))
            .rotateY(Math.toRadians(180 - bodyYawDeg))
            .scale(-1, -1, 1)
            .scale(AVATAR_SCALE)
            .translate(0, -1.501, 0);
    }

    /** The part's rest-to-posed rotation from the pose degrees, composed as {@code Rz·Ry·Rx}. */
    public static Quaterniond partRotation(LimbPose pose, LimbPose.Part part) {
        return new Quaterniond()
            .rotateAxis(Math.toRadians(pose.get(part, 2)), 0, 0, 1)
            .rotateAxis(Math.toRadians(pose.get(part, 1)), 0, 1, 0)
            .rotateAxis(Math.toRadians(pose.get(part, 0)), 1, 0, 0);
    }

    /** The part's world transform: model root → translate to the joint pivot (blocks) → rotate by the part rotation. */
    public static Matrix4d partMatrix(Matrix4d modelRoot, LimbPose pose, LimbPose.Part part) {
        double[] p = PIVOTS[part.ordinal()];
        // The pivot is scaled into blocks here, but the part rotation is not. For example, 12 px
        // becomes 0.75 block, or 0.703125 block after the 15/16 avatar scale.
        return new Matrix4d(modelRoot).translate(p[0] * PX, p[1] * PX, p[2] * PX).rotate(partRotation(pose, part));
    }

    /** Local box corners (blocks), pivot-relative. */
    public static Vector3d boxMin(LimbPose.Part part) {
        double[] b = BOXES[part.ordinal()];
        return new Vector3d(b[0] * PX, b[1] * PX, b[2] * PX);
    }

    public static Vector3d boxMax(LimbPose.Part part) {
        double[] b = BOXES[part.ordinal()];
        return new Vector3d(b[3] * PX, b[4] * PX, b[5] * PX);
    }

    /**
     * The upright parent rotation of the parts for a body facing {@code bodyYawDeg}: a turn of {@code 180° - bodyYaw} about Y, then a
     * half turn about Z.
     */
    public static Quaterniond parentRotation(double bodyYawDeg) {
        // This matches the rotation in modelRoot with no tilt: flipping both X and Y, as
        // scale(-1,-1,1) does, is the same as a half turn about Z.
        return new Quaterniond().rotateAxis(Math.toRadians(180 - bodyYawDeg), 0, 1, 0).rotateAxis(Math.PI, 0, 0, 1);
    }

    /**
     * Applies a world-space rotation to one part: maps {@code worldDelta} into the part's parent frame, multiplies it onto the part's
     * rotation and reads the result back as rounded degrees.
     */
    public static LimbPose rotateWorld(LimbPose pose, LimbPose.Part part, double bodyYawDeg, Quaterniondc worldDelta) {
        return rotateWorld(pose, part, parentRotation(bodyYawDeg), worldDelta);
    }

    /** As {@link #rotateWorld(LimbPose, LimbPose.Part, double, Quaterniondc)}, but under a caller-supplied parent rotation. */
    public static LimbPose rotateWorld(LimbPose pose, LimbPose.Part part, Quaterniondc parent, Quaterniondc worldDelta) {
        // parent⁻¹·delta·parent expresses the world delta in the parent frame. Left-multiplying it
        // applies the delta after the current part rotation. Normalizing sheds drift before the
        // angles are read.
        Quaterniond local = new Quaterniond(parent).conjugate().mul(worldDelta).mul(parent).mul(partRotation(pose, part)).normalize();
        Vector3d e = eulerZYX(new Matrix3d().set(local));
        // Each with() builds a new pose, and its constructor wraps the rounded degrees into [-180,
        // 180).
        return pose.with(part, 0, round(e.x)).with(part, 1, round(e.y)).with(part, 2, round(e.z));
    }

    /** Extracts the X, Y and Z angles (radians) of {@code R = Rz·Ry·Rx}; Y comes out in {@code [-90°, 90°]}. */
    static Vector3d eulerZYX(Matrix3d r) {
        // JOML names fields m<column><row>, so m02 is row 2, column 0, which is -sin(ry). The
        // clamp stops asin returning NaN when drift pushes it slightly past ±1. At ry = ±90° the
        // X/Z split is not unique.
        double ry = Math.asin(Math.clamp(-r.m02, -1.0, 1.0));
        double rx = Math.atan2(r.m12, r.m22);
        double rz = Math.atan2(r.m01, r.m00);
        return new Vector3d(rx, ry, rz);
    }

    private static float round(double radians) {
        return (float) (Math.round(Math.toDegrees(radians) * 100.0) / 100.0);
    }
}
