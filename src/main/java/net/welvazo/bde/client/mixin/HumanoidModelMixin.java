/*
 * Overwrites the rotations of a humanoid model's six limb parts with angles from the LimbPose
 * stored on the render state. The pose travels from the avatar renderer's extraction hook, through
 * the render state, into this setup hook; with no stored pose the model keeps its own animation.
 */
package net.welvazo.bde.client.mixin;

import net.welvazo.bde.client.render.BdeRenderKeys;
import net.welvazo.bde.core.pose.LimbPose;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.minecraft.class_10034;
import net.minecraft.class_572;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies pose data from {@link AvatarRendererMixin} to the model's
 * limb parts, after the model's own animation has run (TAIL).
 */
@Environment(EnvType.CLIENT)
@Mixin(class_572.class)
public abstract class HumanoidModelMixin {
    @Inject(method = "method_17087(Lnet/minecraft/class_10034;)V", at = @At("TAIL"))
    private void bde$applyLimbPose(class_10034 state, CallbackInfo ci) {
        LimbPose pose = ((FabricRenderState) state).getData(BdeRenderKeys.LIMB_POSE);
        if (pose == null) {
            return;
        }
        // The double cast through Object is needed because the mixin class is not declared as a
        // subtype of the model type.
        class_572<?> model = (class_572<?>) (Object) this;

        apply(model.field_3398, pose, LimbPose.Part.HEAD);
        apply(model.field_3391, pose, LimbPose.Part.BODY);
        apply(model.field_3401, pose, LimbPose.Part.RIGHT_ARM);
        apply(model.field_27433, pose, LimbPose.Part.LEFT_ARM);
        apply(model.field_3392, pose, LimbPose.Part.RIGHT_LEG);
        apply(model.field_3397, pose, LimbPose.Part.LEFT_LEG);
    }

    /**
     * Pose values are degrees and parts take radians, so 90 becomes about 1.5708. Indices 0, 1 and
     * 2 fill the part's three angle fields in that fixed order, replacing them rather than adding.
     */
    private static void apply(class_630 part, LimbPose pose, LimbPose.Part which) {
        part.field_3654 = (float) Math.toRadians(pose.get(which, 0));
        part.field_3675 = (float) Math.toRadians(pose.get(which, 1));
        part.field_3674 = (float) Math.toRadians(pose.get(which, 2));
    }
}
