// Stand-in for the game's pose stack: the current model transform, which rotations multiply onto, not the game's code.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class class_4587 {
    // Nothing the project calls pushes or pops, so only the top entry is kept.
    private final Entry top = new Entry();

    public Entry method_23760() {
        return top;
    }

    /** Multiplies the rotation onto the current transform. */
    public void method_22907(Quaternionfc rotation) {
        top.pose.rotate(rotation);
    }

    public static final class Entry {
        private final Matrix4f pose = new Matrix4f();

        /** The transform itself (live, not a copy). */
        public Matrix4f method_23761() {
            return pose;
        }
    }
}
