package net.welvazo.bde.client.render;

import net.welvazo.bde.core.pose.LimbPose;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;

import org.joml.Quaternionf;

/**
 * Render-state data keys that carry editor data from render-state extraction to the
 * code that draws the entity.
 */
@Environment(EnvType.CLIENT)
public final class BdeRenderKeys {

    /** The entity's limb pose, if any, for applying to the model. */
    public static final RenderStateDataKey<LimbPose> LIMB_POSE =
            RenderStateDataKey.create(() -> "bde:limb_pose");

    /** The world tilt the render model should apply. */
    public static final RenderStateDataKey<Quaternionf> BODY_TILT =
            RenderStateDataKey.create(() -> "bde:body_tilt");

    /** Id of the mannequin whose model transform should be captured for limb dragging. */
    public static final RenderStateDataKey<Integer> CAPTURE_ID =
            RenderStateDataKey.create(() -> "bde:capture_id");

    /**
     * Holds the shared keys only and is never instantiated.
     */
    private BdeRenderKeys() {}
}
