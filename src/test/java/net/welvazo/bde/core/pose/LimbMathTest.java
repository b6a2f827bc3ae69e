/*
 * Checks LimbMath.rotateWorld. The world frame of the left arm, turned by a world-space delta,
 * must match the frame rebuilt from the returned pose. Only that part's three angles may change,
 * they are rounded to 0.01°, and an identity delta returns an equal pose.
 */
package net.welvazo.bde.core.pose;

import static org.junit.jupiter.api.Assertions.*;

import net.welvazo.bde.core.math.TransformOps;
import net.welvazo.bde.core.pose.LimbPose.Part;
import org.joml.Matrix3d;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class LimbMathTest {

    static final BodyTilt TILT = new BodyTilt(10, 20, -5);
    static final double YAW = 35;
    /**
     * The second with call gives the left arm's y angle 15.37, a value that already has two
     * decimals.
     */
    static final LimbPose POSE = LimbPose.DEFAULT.with(Part.LEFT_ARM, 0, -40).with(Part.LEFT_ARM, 1, 15.37f);
    // the parent the limb drag is given (see LimbGeometry.parentRotation)
    static final Quaterniond PARENT = TILT.worldRotation(YAW).mul(LimbMath.parentRotation(YAW));

    static Matrix3d frame(LimbPose pose) {
        // orthonormalFrame drops any scale, so only the rotation of the arm's matrix is compared.
        return TransformOps.orthonormalFrame(LimbMath.partMatrix(
                LimbMath.modelRoot(1, 2, 3, YAW, 1.5, TILT), pose, Part.LEFT_ARM));
    }

    @Test
    void rotateWorldTurnsThePartByTheWorldDelta() {
        Quaterniond delta = new Quaterniond().rotateAxis(0.6, new Vector3d(1, 2, -1).normalize());
        LimbPose out = LimbMath.rotateWorld(POSE, Part.LEFT_ARM, PARENT, delta);
        Matrix3d expected = new Matrix3d().set(delta).mul(frame(POSE));
        // The 1e-3 tolerance allows for rounding the angles to 0.01°.
        assertTrue(expected.equals(frame(out), 1e-3), () -> expected + " vs " + frame(out));
        // other parts untouched; values rounded to 0.01°
        LimbPose back = out;
        for (int i = 0; i < 3; i++) {
            float v = out.get(Part.LEFT_ARM, i);
            // The product times 100, rounded, over 100, equals the stored value only when it has
            // at most two decimals.
            assertEquals(Math.round(v * 100) / 100f, v);
            back = back.with(Part.LEFT_ARM, i, POSE.get(Part.LEFT_ARM, i));
        }
        // Putting back the left arm's three old angles must give POSE, so no other part changed.
        assertEquals(POSE, back);
    }

    @Test
    void rotateWorldWithoutTurnKeepsThePose() {
        // so a drag that ends where it began is seen as unchanged
        assertEquals(POSE, LimbMath.rotateWorld(POSE, Part.LEFT_ARM, PARENT, new Quaterniond()));
    }
}
