/*
 * Checks Obb ray hits against hand-worked numbers. A hit gives the distance to where the ray
 * enters the box, 0 when the origin is already inside, and NaN when the box is missed or behind.
 * The tests also build boxes from a matrix, including one that flattens an axis, and check the
 * order of the corners and the 12 edges.
 */
package net.welvazo.bde.core.math;

import static org.junit.jupiter.api.Assertions.*;

import org.joml.Matrix4d;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class ObbTest {

    static Ray ray(double ox, double oy, double oz, double dx, double dy, double dz) {
        return new Ray(new Vector3d(ox, oy, oz), new Vector3d(dx, dy, dz));
    }

    @Test
    void intersectGivesEntryDistanceZeroInsideAndNaNOnMiss() {
        Obb box = Obb.axisAligned(0, 0, 0, 2, 2, 2);
        // The ray runs along +z from z=-3 and meets the face z=0 after 3 units.
        assertEquals(3.0, box.intersect(ray(1, 1, -3, 0, 0, 1)), 1e-12);
        // enters z first, y later: the later entry counts
        assertEquals(1.5 * Math.sqrt(2), box.intersect(ray(1, 3.5, -0.5, 0, -1, 1)), 1e-12);
        // The origin is inside the box, so the result is 0 and not the distance to the exit.
        assertEquals(0.0, box.intersect(ray(1, 1, 1, 0, 0, 1)));
        assertTrue(Double.isNaN(box.intersect(ray(1, 1, 5, 0, 0, 1)))); // behind
        // Here y=2.5-s and z=-3+s: y falls below 0 at s=2.5, before z reaches 0 at s=3.
        assertTrue(Double.isNaN(box.intersect(ray(1, 2.5, -3, 0, -1, 1)))); // leaves y before entering z
        // parallel to the x slab, on either side of it
        assertTrue(Double.isNaN(box.intersect(ray(3, 1, -3, 0, 0, 1))));
        assertTrue(Double.isNaN(box.intersect(ray(-1, 1, -3, 0, 0, 1))));
    }

    @Test
    void transformedBoxIsRotatedAndScaled() {
        // JOML appends each call on the right, so points are scaled by 2 first, then turned about
        // Y, then moved by x=10.
        Matrix4d m = new Matrix4d().translation(10, 0, 0).rotateY(Math.PI / 4).scale(2);
        // local center (0.5,0,0) lands at (10+√½, 0, -√½); the square's corner points to -x
        Obb box = Obb.fromTransformedBox(m, new Vector3d(0, -0.5, -0.5), new Vector3d(1, 0.5, 0.5));
        double r = Math.sqrt(0.5);
        // After scaling, the square is 2 wide and its half-diagonal is √2. Its corner toward -x is
        // at x=10+√½-√2 on the line z=-√½, so a ray from x=5 meets it after 5+√½-√2.
        assertEquals(5 + r - Math.sqrt(2), box.intersect(ray(5, 0, -r, 1, 0, 0)), 1e-9);
    }

    @Test
    void collapsedAxisFallsBackAndKeepsThickness() {
        Obb flat = Obb.fromTransformedBox(new Matrix4d().scaling(1, 0, 1),
                new Vector3d(-1), new Vector3d(1));
        // The y axis is scaled to 0, yet a ray coming down from y=1 still hits at 0.99, so the box
        // keeps a top face at y=0.01.
        assertEquals(0.99, flat.intersect(ray(0, 1, 0, 0, -1, 0)), 1e-12);
    }

    @Test
    void cornersFollowBitOrderAndEdgesJoinNeighbours() {
        Vector3d[] c = Obb.axisAligned(0, 0, 0, 2, 4, 6).corners();
        for (int i = 0; i < 8; i++) {
            // Bit 0 of i selects the far x, bit 1 the far y and bit 2 the far z; for example, i=5
            // gives (2,0,6).
            Vector3d e = new Vector3d((i & 1) * 2, (i >> 1 & 1) * 4, (i >> 2 & 1) * 6);
            assertTrue(e.equals(c[i], 1e-12), "corner " + i);
        }
        // 12 distinct edges, each changing one axis
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (int[] e : Obb.EDGES) {
            assertEquals(1, Integer.bitCount(e[0] ^ e[1]));
            // min·8+max is the same for both orders of an edge's ends, so an edge listed twice, in
            // either direction, is counted once.
            seen.add(Math.min(e[0], e[1]) * 8 + Math.max(e[0], e[1]));
        }
        assertEquals(12, seen.size());
    }
}
