package net.welvazo.bde.entity;

import net.welvazo.bde.BirdSDisplayEntities;
import net.welvazo.bde.core.pose.BodyTilt;
import net.welvazo.bde.core.pose.LimbPose;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

/**
 * Holds both the per-limb offsets and the whole-body tilt. Both are persisted
 * with the entity; syncing to clients is done by {@link PoseSync}.
 */
public final class BdeAttachments {
    /**
     * The saved form is checked by PoseCodecs.CODEC. A list that is not exactly LimbPose.SIZE
     * finite floats fails to parse.
     */
    public static final AttachmentType<LimbPose> LIMB_POSE = AttachmentRegistry.create(
        BirdSDisplayEntities.id("limb_pose"),
        builder -> builder.persistent(PoseCodecs.CODEC)
    );

    public static final AttachmentType<BodyTilt> BODY_TILT = AttachmentRegistry.create(
        BirdSDisplayEntities.id("body_tilt"),
        builder -> builder.persistent(PoseCodecs.TILT_CODEC)
    );

    private BdeAttachments() {}

    /**
     * Calling this loads the class, which runs both registrations above.
     */
    public static void init() {}
}
