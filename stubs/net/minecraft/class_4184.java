// Stand-in for the game's camera: at the player's eyes, looking along its yaw and pitch, not the game's code.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forward = new Vector3f(0, 0, 1);

    /** Follows the entity: eyes at 1.62 blocks above its feet. */
    public void update(class_1297 focus) {
        pos = new class_243(focus.method_23317(), focus.method_23318() + 1.62, focus.method_23321());
        yaw = focus.method_36454();
        pitch = focus.method_36455();
        // Camera space looks along -Z; turned by 180 - yaw about Y, then by -pitch about X.
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), -(float) Math.toRadians(pitch), 0f);
        rotation.transform(forward.set(0, 0, -1));
    }

    public class_243 method_71156() {
        return pos;
    }

    public float method_19329() {
        return pitch;
    }

    public float method_19330() {
        return yaw;
    }

    public Quaternionf method_23767() {
        return rotation;
    }

    public Vector3f method_19335() {
        return forward;
    }
}
