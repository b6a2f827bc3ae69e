/*
 * Tests DisplayCulling.isVisible for block displays seen from a camera at 0 64 0 with a 70 degree
 * vertical field of view. A display is drawn only when it is within its view range and some part
 * of its bounding box, which grows with its scale, lies in the frustum. A preview override with a
 * larger scale is measured at once, so a display that is off screen becomes visible while
 * previewed. BIG is a transformation with scale 40 and identity rotations.
 */
package net.welvazo.bde.client.render;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import net.minecraft.class_4590;
import net.minecraft.class_4604;
import net.minecraft.class_8113;
import net.welvazo.bde.Harness;
import net.welvazo.bde.client.editor.PreviewOverrides;

class DisplayCullingTest {
    private static final String BIG = "{transformation:{translation:[0f,0f,0f],left_rotation:[0f,0f,0f,1f],scale:[40f,40f,40f],right_rotation:[0f,0f,0f,1f]}}";

    /**
     * Summons a display at x, 64, z with the given SNBT and tests it against a new frustum; each
     * call adds one more entity to the world.
     */
    private static boolean visible(double x, double z, String snbt) {
        class_8113 d = (class_8113) Harness.summon("minecraft:block_display", x, 64, z, snbt);
        // A camera at 0 64 0 looking north (-z).
        class_4604 frustum = new class_4604(new Matrix4f().perspective((float) Math.toRadians(70), 16 / 9f, 0.05f, 1000f), 0, 64, 0);
        return DisplayCulling.isVisible(d, frustum, 0, 64, 0);
    }

    @Test
    void aDisplayIsDrawnWhenInRangeAndAnyPartOfItsBoxIsInView() {
        Harness.reset();
        assertTrue(visible(0, -10, "{}"));
        // At z 10 a plain display is behind the camera, but BIG's 40-fold box reaches into the
        // view.
        assertFalse(visible(0, 10, "{}"), "behind the camera");
        assertTrue(visible(0, 10, BIG), "its box reaches in front");
        assertFalse(visible(0, -70, "{}"), "beyond its view range");
        // A larger view_range brings the same distance of 70 back into range.
        assertTrue(visible(0, -70, "{view_range:2.0f}"));
        // At z -10, x -30 is about 72 degrees off the view axis, beyond the roughly 51 degree
        // horizontal half-angle that 70 degrees vertical gives at 16/9.
        assertFalse(visible(-30, -10, "{}"), "off to the side");
        class_8113 d = (class_8113) Harness.summon("minecraft:block_display", -30, 64, -10, "{}");
        class_4604 frustum = new class_4604(new Matrix4f().perspective((float) Math.toRadians(70), 16 / 9f, 0.05f, 1000f), 0, 64, 0);
        assertFalse(DisplayCulling.isVisible(d, frustum, 0, 64, 0));
        PreviewOverrides.put(d.method_5628(), new PreviewOverrides.Preview(null,
                new class_4590(new Vector3f(), new Quaternionf(), new Vector3f(40), new Quaternionf()), null, null, null));
        try {
            assertTrue(DisplayCulling.isVisible(d, frustum, 0, 64, 0), "a previewed display is measured where it is drawn, at once");
        } finally {
            // Cleared in finally so the override does not carry into other tests.
            PreviewOverrides.clear();
        }
    }
}
