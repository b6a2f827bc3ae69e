/*
 * Server-to-client packet carrying one entity's limb pose and body tilt, keyed by entityId, which
 * PoseSync builds for every tracking player. Each optional part wraps a PoseCodecs stream codec
 * with class_9135.method_56382. Decoding therefore reuses their fixed-size reads and their
 * replacement of non-finite values.
 */
package net.welvazo.bde.net;

import java.util.Optional;

import net.welvazo.bde.BirdSDisplayEntities;
import net.welvazo.bde.core.pose.BodyTilt;
import net.welvazo.bde.core.pose.LimbPose;
import net.welvazo.bde.entity.PoseCodecs;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

// Pose and tilt are each optional, so either one may be absent from the packet.
public record LimbPoseSyncPayload(int entityId, Optional<LimbPose> pose, Optional<BodyTilt> tilt) implements class_8710 {
    public static final class_8710.class_9154<LimbPoseSyncPayload> TYPE = new class_8710.class_9154<>(BirdSDisplayEntities.id("limb_pose"));
    /**
     * entityId is the int that PoseSync reads from the entity with method_5628, not the entity's
     * UUID.
     */
    public static final class_9139<class_9129, LimbPoseSyncPayload> CODEC = class_9139.method_56436(
        class_9135.field_48550, LimbPoseSyncPayload::entityId,
        class_9135.method_56382(PoseCodecs.STREAM_CODEC), LimbPoseSyncPayload::pose,
        class_9135.method_56382(PoseCodecs.TILT_STREAM_CODEC), LimbPoseSyncPayload::tilt,
        LimbPoseSyncPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
