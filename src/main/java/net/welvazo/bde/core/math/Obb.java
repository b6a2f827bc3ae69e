/*
 * Holds a world-space oriented box as a center, three unit axes and three half extents. It is
 * built either from a local min/max box pushed through a model matrix or from world min/max
 * bounds. intersect runs the slab test on each axis to find the ray distance to the box. corners
 * lists the eight vertices by sign bits, and EDGES pairs those corner indices into the twelve
 * outline edges.
 */
package net.welvazo.bde.core.math;

import org.joml.Matrix4dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** Oriented bounding box in world space for picking. */
public final class Obb {

    /** Smallest allowed half extent per axis. */
    private static final double MIN_HALF_EXTENT = 0.01;

    private final Vector3d center;
    private final Vector3d[] axes;   // unit axes x/y/z
    private final double[] half;     // half extents x/y/z

    public Obb(Vector3dc center, Vector3dc axisX, Vector3dc axisY, Vector3dc axisZ,
            double halfX, double halfY, double halfZ) {
        this.center = new Vector3d(center);
        this.axes = new Vector3d[] {
                safeNormal(axisX, 1, 0, 0), safeNormal(axisY, 0, 1, 0), safeNormal(axisZ, 0, 0, 1)
        };
        // Half extents are raised to at least 0.01, so a box with halfZ 0 still becomes 0.02 thick
        // and a ray can hit it.
        this.half = new double[] {
                Math.max(halfX, MIN_HALF_EXTENT), Math.max(halfY, MIN_HALF_EXTENT), Math.max(halfZ, MIN_HALF_EXTENT)
        };
    }

    /** Builds a world-space OBB from a local-space box transformed by the model matrix. */
    public static Obb fromTransformedBox(Matrix4dc m, Vector3dc min, Vector3dc max) {
        Vector3d localCenter = new Vector3d(min).add(max).mul(0.5);
        Vector3d c = m.transformPosition(localCenter, new Vector3d());
        // Each half-size vector goes through the matrix's linear part only, so its direction
        // becomes the world axis and its length the world half extent; a box from 0 to 1 under
        // uniform scale 2 gives half extent 0.5·2 = 1.
        Vector3d ex = m.transformDirection(new Vector3d((max.x() - min.x()) * 0.5, 0, 0), new Vector3d());
        Vector3d ey = m.transformDirection(new Vector3d(0, (max.y() - min.y()) * 0.5, 0), new Vector3d());
        Vector3d ez = m.transformDirection(new Vector3d(0, 0, (max.z() - min.z()) * 0.5), new Vector3d());
        return new Obb(c, ex, ey, ez, ex.length(), ey.length(), ez.length());
    }

    public static Obb axisAligned(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new Obb(
                new Vector3d((minX + maxX) * 0.5, (minY + maxY) * 0.5, (minZ + maxZ) * 0.5),
                new Vector3d(1, 0, 0), new Vector3d(0, 1, 0), new Vector3d(0, 0, 1),
                (maxX - minX) * 0.5, (maxY - minY) * 0.5, (maxZ - minZ) * 0.5);
    }

    /**
     * A vector shorter than 1e-9, such as an axis collapsed by a zero scale, falls back to the
     * given world axis instead of dividing by near zero.
     */
    private static Vector3d safeNormal(Vector3dc v, double fx, double fy, double fz) {
        double len = v.length();
        return len < 1e-9 ? new Vector3d(fx, fy, fz) : new Vector3d(v).div(len);
    }

    public Vector3dc center() { return center; }

    public Vector3dc axis(int i) { return axes[i]; }

    public double halfExtent(int i) { return half[i]; }

    public double intersect(Ray ray) {
        Vector3d p = new Vector3d(center).sub(ray.origin());
        double tMin = Double.NEGATIVE_INFINITY, tMax = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            // e is the center's offset from the ray origin along this axis and f is the ray
            // direction's component on it, so (e ± half)/f are the distances to the two faces;
            // tMin keeps the latest entry and tMax the earliest exit.
            double e = axes[i].dot(p);
            double f = axes[i].dot(ray.dir());
            // A ray parallel to this axis never crosses its faces, so it hits only if the origin
            // already lies between them.
            if (Math.abs(f) > 1e-12) {
                double t1 = (e + half[i]) / f;
                double t2 = (e - half[i]) / f;
                if (t1 > t2) { var tmp = t1; t1 = t2; t2 = tmp; }
                tMin = Math.max(tMin, t1);
                tMax = Math.min(tMax, t2);
                // The box is missed once entry passes exit or the whole overlap lies behind the
                // origin.
                if (tMin > tMax || tMax < 0.0) return Double.NaN;
            } else if (-e - half[i] > 0.0 || -e + half[i] < 0.0) {
                return Double.NaN;
            }
        }
        // Returns the entry distance, or 0 when the origin is inside the box and tMin is negative.
        return tMin > 0.0 ? tMin : 0.0;
    }

    /** Returns the 8 corners in a stable order suitable for edge drawing. */
    public Vector3d[] corners() {
        Vector3d[] out = new Vector3d[8];
        for (int i = 0; i < 8; i++) {
            Vector3d c = new Vector3d(center);
            // Bits 0, 1 and 2 of i pick the positive or negative face on x, y and z, so corner 5
            // (binary 101) is +x, -y, +z; each EDGES pair differs in exactly one bit.
            c.fma((i & 1) != 0 ? half[0] : -half[0], axes[0]);
            c.fma((i & 2) != 0 ? half[1] : -half[1], axes[1]);
            c.fma((i & 4) != 0 ? half[2] : -half[2], axes[2]);
            out[i] = c;
        }
        return out;
    }

    /** Edge index pairs over {@link #corners()} for outline drawing. */
    public static final int[][] EDGES = {
            {0, 1}, {2, 3}, {4, 5}, {6, 7},
            {0, 2}, {1, 3}, {4, 6}, {5, 7},
            {0, 4}, {1, 5}, {2, 6}, {3, 7}
    };
}
