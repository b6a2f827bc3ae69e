package net.welvazo.bde.client.pose;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.welvazo.bde.core.pose.LimbPose;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10034;
import net.minecraft.class_243;
import net.minecraft.class_572;
import net.minecraft.class_630;

import org.joml.Matrix4d;
import org.joml.Matrix4f;
import org.joml.Quaterniond;
import org.jspecify.annotations.Nullable;

/**
 * Captures each drawn mannequin's part world matrices, root rotation and final angles,
 * so limb drags can read them afterwards.
 */
@Environment(EnvType.CLIENT)
public final class LimbCapture {

    /** Ignore captures older than this. */
    private static final long MAX_AGE_NANOS = 250_000_000L;

    /**
     * @param parts    one world matrix per {@link LimbPose.Part} ordinal, at the part's pivot
     * @param parent   the model root's world rotation
     * @param angles   the final model rotation angles (degrees)
     * @param nanos    capture time ({@code System.nanoTime})
     */
    @Environment(EnvType.CLIENT)
    public record Snapshot(Matrix4d[] parts, Quaterniond parent, LimbPose angles, long nanos) {
        /**
         * Indexes by ordinal, so the order of parts filled in capture must match LimbPose.Part
         * ordinals.
         */
        public Matrix4d part(LimbPose.Part part) {
            return parts[part.ordinal()];
        }
    }

    /**
     * One snapshot per entity id. A newer capture replaces the older one.
     */
    private static final Map<Integer, Snapshot> SNAPSHOTS = new ConcurrentHashMap<>();

    private LimbCapture() {}

    /**
     * Records the part transforms of {@code model} for the entity. The model is set up
     * with {@code state} first; {@code pose} is camera-relative, so the camera position is
     * added back.
     */
    public static void capture(
            int entityId,
            Matrix4f pose,
            class_243 camera,
            class_572<?> model,
            class_10034 state
    ) {
        // Sets the model up from this state first, so the part fields read below describe this
        // entity.
        model.method_17087(state);

        // pose is camera-relative. Translating by the camera position first turns the result into
        // world space.
        Matrix4d root = new Matrix4d()
                .translation(camera.field_1352, camera.field_1351, camera.field_1350)
                .mul(new Matrix4d(pose));
        // The root part's transform goes into root, so every part matrix below includes it.
        apply(root, model.method_63512());

        // Order must match LimbPose.Part ordinals, both for Snapshot.part and for the angle slots.
        class_630[] parts = {
                model.field_3398, model.field_3391, model.field_3401,
                model.field_27433, model.field_3392, model.field_3397
        };
        Matrix4d[] matrices = new Matrix4d[parts.length];
        // Three angles per part: part i fills slots i*3 to i*3+2, e.g. part 2 fills 6, 7 and 8.
        float[] angles = new float[LimbPose.SIZE];
        for (int i = 0; i < parts.length; i++) {
            Matrix4d t = new Matrix4d(root);
            apply(t, parts[i]);
            matrices[i] = t;
            // Part fields are radians. The snapshot stores degrees.
            angles[i * 3] = (float) Math.toDegrees(parts[i].field_3654);
            angles[i * 3 + 1] = (float) Math.toDegrees(parts[i].field_3675);
            angles[i * 3 + 2] = (float) Math.toDegrees(parts[i].field_3674);
        }

        // Keeps the rotation only, normalized, so scale in root does not leak into the quaternion.
        Quaterniond parent = root.getUnnormalizedRotation(new Quaterniond()).normalize();
        SNAPSHOTS.put(entityId, new Snapshot(matrices, parent, new LimbPose(angles), System.nanoTime()));
    }

    /** Translates by the part's pivot, rotates ZYX, then scales. */
    private static void apply(Matrix4d m, class_630 part) {
        // Pivots are in sixteenths of a block: an offset of 8 becomes 0.5.
        m.translate(part.field_3657 / 16.0, part.field_3656 / 16.0, part.field_3655 / 16.0);
        // A zero rotation or unit scale would leave the matrix unchanged, so those steps are
        // skipped.
        if (part.field_3654 != 0.0F || part.field_3675 != 0.0F || part.field_3674 != 0.0F) {
            m.rotateZ(part.field_3674).rotateY(part.field_3675).rotateX(part.field_3654);
        }
        if (part.field_37938 != 1.0F || part.field_37939 != 1.0F || part.field_37940 != 1.0F) {
            m.scale(part.field_37938, part.field_37939, part.field_37940);
        }
    }

    /** The entity's capture, if one was taken recently enough to still describe what's on screen. */
    public static @Nullable Snapshot fresh(int entityId) {
        Snapshot snapshot = SNAPSHOTS.get(entityId);
        // Older than 250 ms (250_000_000 ns) counts as stale. Comparing by subtraction follows the
        // System.nanoTime rules.
        if (snapshot == null || System.nanoTime() - snapshot.nanos() > MAX_AGE_NANOS) return null;
        return snapshot;
    }

    public static void clear() {
        SNAPSHOTS.clear();
    }
}
