/*
 * Checks TransformOps against worked examples. A world matrix is the position, then yaw and pitch,
 * then the local matrix. A world-space delta applied through applyWorldDelta must equal that delta
 * placed before the old world matrix. Rotation and scale keep their pivot point fixed, and
 * orthonormalFrame gives a right-handed rotation even from scaled, sheared, mirrored or flattened
 * matrices.
 */
package net.welvazo.bde.core.math;

import static org.junit.jupiter.api.Assertions.*;

import org.joml.Matrix3d;
import org.joml.Matrix4d;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.junit.jupiter.api.Test;

class TransformOpsTest {

    /**
     * The failure message is built in a lambda, so the text is made only when the vectors differ
     * by more than 1e-9.
     */
    static void near(Vector3dc e, Vector3dc a) {
        assertTrue(e.equals(a, 1e-9), () -> e + " vs " + a);
    }

    @Test
    void worldIsPosTimesYawPitchTimesLocal() {
        // pitch first, then yaw; yaw 90 faces -X, positive pitch looks down
        double h = Math.sqrt(0.5);
        // Pitch 45 first turns +z to (0,-h,h), then yaw 90 sends that z part to -x, giving
        // (-h,-h,0).
        near(new Vector3d(-h, -h, 0),
                TransformOps.entityBase(90, 45).transformDirection(new Vector3d(0, 0, 1)));
        Matrix4d w = TransformOps.world(new Vector3d(1, 2, 3), 90, 0, new Matrix4d().scaling(2));
        // The local scale sends (0,0,1) to (0,0,2), yaw 90 turns it to (-2,0,0), and the position
        // adds (1,2,3).
        near(new Vector3d(-1, 2, 3), w.transformPosition(new Vector3d(0, 0, 1)));
    }

    @Test
    void applyWorldDeltaEqualsDeltaAfterOldTransform() {
        Vector3d pos = new Vector3d(1, 2, 3);
        Matrix4d local = new Matrix4d().translation(0.5, 0, 0).rotateZ(0.3).scale(1, 2, 0.5);
        // The delta combines all three kinds of change: a rotation about (4,0,-1), a scale in a
        // turned frame about (0,1,0), and a move of 3 along y.
        Matrix4d delta = TransformOps.rotationAbout(new Vector3d(4, 0, -1),
                        new Quaterniond().rotateXYZ(0.2, 0.7, -0.4))
                .mul(TransformOps.scaleAbout(new Vector3d(0, 1, 0), new Matrix3d().rotationY(0.5),
                        new Vector3d(2, 1, 0.5)))
                .mul(TransformOps.translation(new Vector3d(0, 3, 0)));
        TransformOps.Applied a = TransformOps.applyWorldDelta(pos, 30, -20, local, delta);
        // the translation goes to the position only
        near(delta.transformPosition(new Vector3d(pos)), a.pos());
        Matrix4d expected = new Matrix4d(delta).mul(TransformOps.world(pos, 30, -20, local));
        // Rebuilding the world matrix from the returned position and local matrix must match
        // delta·old world within 1e-9.
        assertTrue(expected.equals(TransformOps.world(a.pos(), 30, -20, a.local()), 1e-9));
    }

    @Test
    void rotationAndScaleKeepThePivot() {
        Vector3d p = new Vector3d(1, 2, 3);
        Matrix4d r = TransformOps.rotationAbout(p, new Quaterniond().rotateY(Math.PI / 2));
        near(p, r.transformPosition(new Vector3d(p)));
        // The offset (0,0,1) from p is turned by π/2 about Y to (1,0,0), so the point lands at
        // (2,2,3).
        near(new Vector3d(2, 2, 3), r.transformPosition(new Vector3d(1, 2, 4)));
        // frame column 0 is world +Y, so x3 acts along Y
        Matrix4d s = TransformOps.scaleAbout(p, new Matrix3d().rotationZ(Math.PI / 2),
                new Vector3d(3, 1, 1));
        near(p, s.transformPosition(new Vector3d(p)));
        // The offset from p is (1,1,1); its y part is tripled to 3, so (2,3,4) maps to (2,5,4).
        near(new Vector3d(2, 5, 4), s.transformPosition(new Vector3d(2, 3, 4)));
    }

    @Test
    void orthonormalFrameIsRightHandedAndFollowsMatrixZ() {
        Matrix3d rot = new Matrix3d().rotationXYZ(0.3, -0.5, 1.1);
        Matrix4d scaled = new Matrix4d().set(rot).scale(2, 0.5, 3);
        // Removing the per-axis scales 2, 0.5 and 3 gives back the original rotation.
        assertTrue(rot.equals(TransformOps.orthonormalFrame(scaled), 1e-9));
        // shear: y is made perpendicular to x
        Matrix4d shear = new Matrix4d().m10(1);
        // m10(1) makes the y column (1,1,0); once its x part is removed it is (0,1,0), so the
        // frame is the identity.
        assertTrue(new Matrix3d().equals(TransformOps.orthonormalFrame(shear), 1e-9));
        // mirror on x: z stays with m's z, x is flipped back
        assertTrue(new Matrix3d().equals(
                TransformOps.orthonormalFrame(new Matrix4d().scaling(-1, 1, 1)), 1e-9));
        // vanished x axis
        Matrix4d flat = new Matrix4d().set(rot).scale(0, 1, 1);
        // Although the y and z columns still carry the rotation, the result with a zero x column
        // is the identity.
        assertTrue(new Matrix3d().equals(TransformOps.orthonormalFrame(flat), 1e-9));
    }
}
