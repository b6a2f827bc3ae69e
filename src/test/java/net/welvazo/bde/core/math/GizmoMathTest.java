package net.welvazo.bde.core.math;

import static org.junit.jupiter.api.Assertions.*;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class GizmoMathTest {

    static final Vector3d O = new Vector3d(), X = new Vector3d(1, 0, 0),
            Y = new Vector3d(0, 1, 0), Z = new Vector3d(0, 0, 1);

    static Ray ray(double ox, double oy, double oz, double dx, double dy, double dz) {
        return new Ray(new Vector3d(ox, oy, oz), new Vector3d(dx, dy, dz));
    }

    @Test
    void closestAxisParam() {
        assertEquals(3.0, GizmoMath.closestAxisParam(O, X, ray(3, 5, 0, 0, -1, 0)), 1e-12);
        // slanted ray crossing the axis at x=2, measured from o=(1,0,0)
        assertEquals(1.0, GizmoMath.closestAxisParam(X, X, ray(1, 1, 0, 1, -1, 0)), 1e-12);
        // within about 1.15° of parallel: NaN
        assertTrue(Double.isNaN(GizmoMath.closestAxisParam(O, X, ray(0, 1, 0, 1, 0.01, 0))));
        assertFalse(Double.isNaN(GizmoMath.closestAxisParam(O, X, ray(0, 1, 0, 1, 0.03, 0))));
    }

    @Test
    void raySegmentDistance() {
        Ray r = ray(0, 1, -5, 0, 0, 1);
        assertEquals(1.0, GizmoMath.raySegmentDistance(r, new Vector3d(-1, 0, 0), X), 1e-12);
        // line-to-line closest point is off the segment: clamped to the end (1,1,0)
        assertEquals(Math.sqrt(2), GizmoMath.raySegmentDistance(ray(0, 0, -5, 0, 0, 1),
                new Vector3d(1, 1, 0), new Vector3d(2, 1, 1)), 1e-12);
        // segment behind the origin: measured from the origin
        assertEquals(Math.sqrt(26), GizmoMath.raySegmentDistance(r, new Vector3d(-1, 0, -10), new Vector3d(1, 0, -10)), 1e-12);
        // degenerate segment behind the origin, and a parallel one
        assertEquals(Math.sqrt(10), GizmoMath.raySegmentDistance(r, new Vector3d(0, 0, -8), new Vector3d(0, 0, -8)), 1e-12);
        assertEquals(1.0, GizmoMath.raySegmentDistance(r, O, new Vector3d(0, 0, 10)), 1e-12);
    }

    @Test
    void rayPlaneAndRaySphere() {
        Ray r = ray(0, 5, 0, 0, -1, 0);
        assertEquals(4.0, GizmoMath.rayPlane(r, new Vector3d(7, 1, 7), new Vector3d(0, 3, 0)), 1e-12);
        assertTrue(Double.isNaN(GizmoMath.rayPlane(r, new Vector3d(0, 6, 0), Y))); // behind
        assertTrue(Double.isNaN(GizmoMath.rayPlane(r, X, X))); // parallel

        assertEquals(4.0, GizmoMath.raySphere(r, O, 1), 1e-12); // near root
        assertEquals(1.0, GizmoMath.raySphere(ray(0, 0, 0, 0, -1, 0), O, 1), 1e-12); // inside: exit
        assertTrue(Double.isNaN(GizmoMath.raySphere(r, new Vector3d(2, 0, 0), 1))); // miss
        assertTrue(Double.isNaN(GizmoMath.raySphere(r, new Vector3d(0, 8, 0), 1))); // behind
    }

    @Test
    void signedAngleFollowsRightHandRule() {
        assertEquals(Math.PI / 2, GizmoMath.signedAngle(X, Y, Z), 1e-12);
        assertEquals(-Math.PI / 2, GizmoMath.signedAngle(X, Y, new Vector3d(0, 0, -1)), 1e-12);
        // axis components are ignored
        assertEquals(Math.PI / 2, GizmoMath.signedAngle(new Vector3d(1, 0, 5), new Vector3d(0, 2, -3), Z), 1e-12);
        assertTrue(Double.isNaN(GizmoMath.signedAngle(Z, X, Z)));
    }

    @Test
    void rayRingDistanceAndPerpendicular() {
        // ring of radius 2 around Y: a ray through the center is r away
        assertEquals(2.0, GizmoMath.rayRingDistance(ray(0, 5, 0, 0, -1, 0), O, Y, 2, 48), 0.01);
        // with 4 segments the last edge runs from -2v to 2u and closes the square
        Vector3d u = GizmoMath.anyPerpendicular(Y), v = new Vector3d(Y).cross(u);
        Vector3d mid = new Vector3d(u).sub(v);
        assertEquals(0.0, GizmoMath.rayRingDistance(ray(mid.x, 5, mid.z, 0, -1, 0), O, Y, 2, 4), 1e-9);
        for (Vector3d n : new Vector3d[] {Y, X}) {
            Vector3d p = GizmoMath.anyPerpendicular(n);
            assertEquals(0.0, p.dot(n), 1e-12);
            assertEquals(1.0, p.length(), 1e-12);
        }
    }
}
