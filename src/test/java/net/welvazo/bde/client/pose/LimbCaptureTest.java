/*
 * Checks that LimbCapture records a mannequin's limb angles and part matrices from one render call
 * and turns them into world space. The test builds a camera-relative pose matrix and a model whose
 * setup poses field_3401 with fixed angles. It captures, then compares the snapshot with
 * LimbMath's own matrices for the same root and angles. A second capture with an unrelated matrix
 * shows LimbGeometry preferring a fresh capture. After a sleep the capture is stale, and
 * LimbGeometry computes the part from the entity again.
 */
package net.welvazo.bde.client.pose;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.joml.Matrix4d;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import net.minecraft.class_10034;
import net.minecraft.class_11891;
import net.minecraft.class_243;
import net.minecraft.class_572;
import net.welvazo.bde.Harness;
import net.welvazo.bde.client.editor.EntityGeometry;
import net.welvazo.bde.client.editor.LimbGeometry;
import net.welvazo.bde.core.pose.LimbMath;
import net.welvazo.bde.core.pose.LimbPose;

class LimbCaptureTest {
    @Test
    void aCaptureGivesTheDrawnPartsInWorldSpaceUntilItGoesStale() throws Exception {
        Harness.reset();
        class_11891 m = (class_11891) Harness.summon("minecraft:mannequin", 1, 64, 2, "{}");
        Matrix4d root = LimbMath.modelRoot(1, 64, 2, 30, 1.5);
        class_243 camera = new class_243(0.5, 65.5, -1);
        // The renderer's pose is camera-relative; the model is set up with the right arm posed, as the pose hook does.
        Matrix4f pose = new Matrix4f(new Matrix4d().translation(-0.5, -65.5, 1).mul(root));
        class_572<class_10034> model = new class_572<>() {
            @Override
            public void method_17087(class_10034 state) {
                super.method_17087(state);
                if (field_3401 != null) {
                    field_3401.field_3654 = (float) Math.toRadians(-40);
                    field_3401.field_3675 = (float) Math.toRadians(20);
                    field_3401.field_3674 = (float) Math.toRadians(10);
                }
            }
        };
        // Indices 6 to 8 are read back as part i / 3 = 2 and axes i % 3 and carry the angles the
        // model gives field_3401; every other angle stays 0.
        float[] angles = new float[LimbPose.SIZE];
        angles[6] = -40;
        angles[7] = 20;
        angles[8] = 10;
        LimbPose expected = new LimbPose(angles);
        LimbCapture.capture(m.method_5628(), pose, camera, model, null);
        LimbCapture.Snapshot snap = LimbCapture.fresh(m.method_5628());
        assertNotNull(snap);
        for (int i = 0; i < LimbPose.SIZE; i++) assertEquals(angles[i], snap.angles().get(LimbPose.Part.values()[i / 3], i % 3), 1e-3);
        for (LimbPose.Part part : LimbPose.Part.values()) {
            // The pose was shifted by minus the camera position, so matching the root-based
            // matrices within 1e-5 means the capture adds the camera back.
            assertTrue(LimbMath.partMatrix(root, expected, part).equals(snap.part(part), 1e-5), part + " " + snap.part(part));
        }
        // Comparing by absolute dot product lets a value that is equal up to sign still pass.
        assertEquals(1, Math.abs(snap.parent().dot(LimbMath.parentRotation(30))), 1e-6, "the root's rotation without its scale");
        Matrix4d other = new Matrix4d().translation(9, 9, 9);
        // With the camera at the origin, no offset is added back, so the head part is expected to
        // equal the translation to 9 9 9.
        LimbCapture.capture(m.method_5628(), new Matrix4f(other), new class_243(0, 0, 0), model, null);
        assertTrue(LimbGeometry.part(m, EntityGeometry.stateWithPreview(m), LimbPose.Part.HEAD).equals(other, 1e-5), "the capture wins while fresh");
        // 300 ms is past the freshness window; the fallback then puts the head within 2 blocks of
        // the entity at 1 64 2.
        Thread.sleep(300);
        assertNull(LimbCapture.fresh(m.method_5628()));
        assertTrue(LimbGeometry.part(m, EntityGeometry.stateWithPreview(m), LimbPose.Part.HEAD).getTranslation(new org.joml.Vector3d()).distance(1, 64, 2) < 2);
    }
}
