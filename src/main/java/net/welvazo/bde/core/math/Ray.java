/*
 * An immutable ray that copies its origin and stores its direction at unit length, rejecting a
 * zero direction.
 */
package net.welvazo.bde.core.math;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/** A world-space ray. {@code dir} is always normalized. */
public record Ray(Vector3dc origin, Vector3dc dir) {

    public Ray {
        origin = new Vector3d(origin);
        Vector3d d = new Vector3d(dir);
        double len = d.length();
        if (len < 1e-12) throw new IllegalArgumentException("Ray direction must be non-zero");
        // At unit length, t in pointAt is a distance: (0,3,4) becomes (0,0.6,0.8).
        dir = d.div(len);
    }

    public Vector3d pointAt(double t) {
        return new Vector3d(dir).mul(t).add(origin);
    }
}
