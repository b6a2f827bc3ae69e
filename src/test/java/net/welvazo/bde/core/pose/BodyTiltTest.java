/*
 * Checks BodyTilt angles in degrees. rotation applies x, then y, then z, and fromRotation reads a
 * quaternion back to angles rounded to 0.01°. rotate turns a yaw-plus-tilt pose by a world
 * rotation. A turn about the vertical changes only the yaw, and any other turn is folded into the
 * tilt.
 */
package net.welvazo.bde.core.pose;

import static org.junit.jupiter.api.Assertions.*;

import org.joml.Matrix3d;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class BodyTiltTest {

    /**
     * Only the images of X and Y are compared, so q and -q count as the same rotation; the 1e-3
     * tolerance allows for the 0.01° rounding.
     */
    static void sameRotation(Quaterniondc e, Quaterniondc a) {
        for (Vector3d v : new Vector3d[] {new Vector3d(1, 0, 0), new Vector3d(0, 1, 0)}) {
            Vector3d ev = e.transform(new Vector3d(v)), av = a.transform(new Vector3d(v));
            assertTrue(ev.equals(av, 1e-3), () -> ev + " vs " + av);
        }
    }

    @Test
    void rotationIsZYXAndFromRotationReadsItBack() {
        // x applies first: Y goes to Z, then Z to X
        Vector3d v = new BodyTilt(90, 90, 0).rotation().transform(new Vector3d(0, 1, 0));
        // Y goes to Z under the x turn, and the y turn of 90 then sends Z to X.
        assertTrue(new Vector3d(1, 0, 0).equals(v, 1e-9), v::toString);

        BodyTilt t = new BodyTilt(12.5f, -30.25f, 70f);
        // Every angle is a multiple of 0.01°, so the round trip gives an equal record.
        assertEquals(t, BodyTilt.fromRotation(t.rotation()));
        Quaterniond big = t.rotation().scale(3); // non-unit input
        Quaterniond copy = new Quaterniond(big);
        assertEquals(t, BodyTilt.fromRotation(big));
        // Scaling the quaternion by 3 does not change the angles read from it, and the argument is
        // left unchanged.
        assertEquals(copy, big);
        // rounded to 0.01°
        assertEquals(new BodyTilt(0, 0, 30), BodyTilt.fromRotation(new Quaterniond().rotateZ(0.5236)));
        // 1e-6 rad rounds to 0.00°, and the shared NONE instance is returned.
        assertSame(BodyTilt.NONE, BodyTilt.fromRotation(new Quaterniond().rotateX(1e-6)));
    }

    @Test
    void rotateAboutVerticalTurnsYawOnly() {
        BodyTilt tilt = new BodyTilt(10, 0, 5);
        BodyTilt.Oriented o = BodyTilt.rotate(170, tilt, new Matrix3d().rotationY(Math.toRadians(20)));
        // A turn of +20° about Y lowers the yaw from 170 to 150, and the tilt comes back as the
        // same object.
        assertEquals(150f, o.yaw(), 1e-4);
        assertSame(tilt, o.tilt());
        // wraps into [-180, 180)
        assertEquals(-170f, BodyTilt.rotate(170, tilt, new Matrix3d().rotationY(Math.toRadians(-20))).yaw(), 1e-4);
        assertEquals(170f, BodyTilt.rotate(-170, tilt, new Matrix3d().rotationY(Math.toRadians(20))).yaw(), 1e-4);
        // no turn: both come back as given, not rounded
        BodyTilt fine = new BodyTilt(10.004f, 0, 5);
        // With the identity, 10.004 is not rounded to 10.00.
        assertEquals(new BodyTilt.Oriented(30, fine), BodyTilt.rotate(30, fine, new Matrix3d()));
    }

    @Test
    void rotateElsewhereTiltsAndKeepsYaw() {
        BodyTilt tilt = new BodyTilt(10, 0, 5);
        Quaterniond delta = new Quaterniond().rotateAxis(0.5, new Vector3d(1, 0.5, -2).normalize());
        BodyTilt.Oriented o = BodyTilt.rotate(60, tilt, new Matrix3d().set(delta));
        assertEquals(60f, o.yaw());
        // The yaw stays 60, and the new tilt at that yaw must equal delta applied after the old
        // orientation.
        sameRotation(new Quaterniond(delta).mul(tilt.orientation(60)), o.tilt().orientation(60));
    }

    @Test
    void orientationAndWorldRotationShareTheYaw() {
        // yaw 90 faces -X
        Vector3d f = BodyTilt.NONE.orientation(90).transform(new Vector3d(0, 0, 1));
        assertTrue(new Vector3d(-1, 0, 0).equals(f, 1e-9), f::toString);
        BodyTilt t = new BodyTilt(20, -15, 40);
        sameRotation(t.orientation(75),
                t.worldRotation(75).mul(new Quaterniond().rotateY(Math.toRadians(-75))));
    }
}
