package net.welvazo.bde.core.math;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/** Pure ray-vs-gizmo primitives. */
public final class GizmoMath {

    /** Parallelism guard for axis picking. */
    public static final double PARALLEL_EPSILON = 0.02;

    private GizmoMath() {}

    // Returns parameter tAxis = (o + tAxis*a) — the point on the axis closest to the ray. NaN if the axis is (nearly) parallel to the ray.
    public static double closestAxisParam(Vector3dc o, Vector3dc a, Ray ray) {
        // The axis a must be unit length, like ray.dir(). Example: o=(0,0,0), a=(1,0,0), ray from
        // (3,5,0) along (0,-1,0) gives b=0, dw=5, aw=-3, so tAxis=3.
        Vector3dc d = ray.dir();
        Vector3d w = new Vector3d(o).sub(ray.origin());
        double b = a.dot(d);
        double denom = 1.0 - b * b; // |a×d|² with unit a, d
        // denom is sin² of the angle between axis and ray, so the guard is about 1.15 degrees.
        if (denom < PARALLEL_EPSILON * PARALLEL_EPSILON) return Double.NaN;
        double dw = d.dot(w);
        double aw = a.dot(w);
        return (b * dw - aw) / denom;
    }

    // Closest distance between a ray and a segment.
    public static double raySegmentDistance(Ray ray, Vector3dc s0, Vector3dc s1) {
        Vector3d u = new Vector3d(s1).sub(s0); // segment direction (unnormalized)
        Vector3dc v = ray.dir();
        Vector3d w0 = new Vector3d(s0).sub(ray.origin());
        // c is v·v, which is 1 because the ray direction is unit.
        double a = u.dot(u), b = u.dot(v), c = 1.0, d = u.dot(w0), e = v.dot(w0);
        double denom = a * c - b * b;
        double sc, tc;
        if (a < 1e-12) { // degenerate segment
            sc = 0.0;
            // For a degenerate or parallel segment, only s0 is measured, using its projection onto
            // the ray clamped to t ≥ 0.
            tc = Math.max(0.0, e);
        } else if (denom < 1e-12) { // parallel
            sc = 0.0;
            tc = Math.max(0.0, e);
        } else {
            sc = clamp((b * e - c * d) / denom, 0.0, 1.0);
            tc = Math.max(0.0, (a * e - b * d) / denom);
            // Re-project and clamp to ray
            tc = Math.max(0.0, v.dot(new Vector3d(s0).fma(sc, u).sub(ray.origin())));
            sc = clamp(u.dot(new Vector3d(ray.origin()).fma(tc, v).sub(s0)) / a, 0.0, 1.0);
        }
        Vector3d onSeg = new Vector3d(s0).fma(sc, u);
        Vector3d onRay = ray.pointAt(tc);
        return onSeg.distance(onRay);
    }

    /** Ray/plane intersection returning t, or NaN if parallel/behind. */
    public static double rayPlane(Ray ray, Vector3dc planePoint, Vector3dc normal) {
        double denom = normal.dot(ray.dir());
        if (Math.abs(denom) < 1e-9) return Double.NaN;
        double t = new Vector3d(planePoint).sub(ray.origin()).dot(normal) / denom;
        // Only hits at t ≥ 0 count. The length of the normal cancels in the division, so it need
        // not be unit.
        return t < 0 ? Double.NaN : t;
    }

    /** Nearest ray/sphere hit, or NaN if missed/behind. */
    public static double raySphere(Ray ray, Vector3dc center, double radius) {
        // p(t)=o+t·d, unit d: t² + 2(oc·d)t + |oc|² - r² = 0
        Vector3d oc = new Vector3d(ray.origin()).sub(center);
        double b = oc.dot(ray.dir());
        double c = oc.lengthSquared() - radius * radius;
        double disc = b * b - c;
        if (disc < 0.0) return Double.NaN;
        double sq = Math.sqrt(disc);
        // The near root is preferred. If the origin is inside the sphere, the near root is
        // negative and the far root is the exit point.
        double t = -b - sq;
        if (t < 0) t = -b + sq;
        return t < 0 ? Double.NaN : t;
    }

    // Signed angle from direction `from` to `to` around `axis`, in [-π, π]. Both directions are projected onto the axis plane; returns NaN if either is (nearly) parallel to the axis.
    public static double signedAngle(Vector3dc from, Vector3dc to, Vector3dc axis) {
        Vector3d f = new Vector3d(from);
        Vector3d t = new Vector3d(to);
        // This strips the axis component, which assumes a unit axis.
        f.fma(-f.dot(axis), axis);
        t.fma(-t.dot(axis), axis);
        if (f.lengthSquared() < 1e-18 || t.lengthSquared() < 1e-18) return Double.NaN;
        // The sign follows the right-hand rule about axis. From (1,0,0) to (0,1,0) around (0,0,1)
        // gives +π/2.
        double sin = new Vector3d(f).cross(t).dot(axis);
        double cos = f.dot(t);
        return Math.atan2(sin, cos);
    }

    /** Min distance from the ray to a circle approximated by {@code segments} line segments. */
    public static double rayRingDistance(Ray ray, Vector3dc center, Vector3dc axis,
            double radius, int segments) {
        Vector3d u = anyPerpendicular(axis);
        Vector3d v = new Vector3d(axis).cross(u).normalize();
        double best = Double.POSITIVE_INFINITY;
        Vector3d prev = null;
        // The loop is inclusive so that the last segment closes the circle at 2π. With segments ≤
        // 0 no segment is built and the result is positive infinity.
        for (int i = 0; i <= segments; i++) {
            double a = i * (Math.PI * 2.0 / segments);
            Vector3d p = new Vector3d(center)
                    .fma(Math.cos(a) * radius, u).fma(Math.sin(a) * radius, v);
            if (prev != null) best = Math.min(best, raySegmentDistance(ray, prev, p));
            prev = p;
        }
        return best;
    }

    public static Vector3d anyPerpendicular(Vector3dc n) {
        // The reference is kept away from n so the cross product cannot vanish. n must be
        // non-zero.
        Vector3d ref = Math.abs(n.y()) < 0.9 ? new Vector3d(0, 1, 0) : new Vector3d(1, 0, 0);
        return ref.cross(n).normalize();
    }

    /** Length of the cross product; |sin| of the angle between two unit vectors. */
    public static double sinBetween(Vector3dc a, Vector3dc b) {
        return new Vector3d(a).cross(b).length();
    }

    static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : Math.min(v, hi);
    }
}
