/*
 * Bundles the transform a gizmo edit works on, storing its own copies of the caller's position
 * vector and local matrix.
 */
package net.welvazo.bde.client.editor;

import net.welvazo.bde.core.pose.BodyTilt;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.joml.Matrix4d;
import org.joml.Vector3d;

/** The transform state a gizmo session adjusts. */
@Environment(EnvType.CLIENT)
public record EditState(
        Vector3d pos,
        float yaw,
        float pitch,
        Matrix4d local,
        double scale,
        float width,
        float height,
        BodyTilt tilt) {

    public EditState {
        pos = new Vector3d(pos);
        local = new Matrix4d(local);
    }

    /**
     * Changes only the position; the constructor copies newPos and the local matrix again.
     */
    public EditState withPos(Vector3d newPos) {
        return new EditState(newPos, yaw, pitch, local, scale, width, height, tilt);
    }
}
