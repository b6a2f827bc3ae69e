package net.welvazo.bde.client.mixin;

import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.client.pose.ClientPoseCache;
import net.welvazo.bde.client.render.BdeRenderKeys;
import net.welvazo.bde.client.render.EntityIds;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_11890;
import net.minecraft.class_11891;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stashes a mannequin's cached limb pose in its render state for
 * {@link HumanoidModelMixin} to apply, and marks selected mannequins
 * for limb capture.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public abstract class AvatarRendererMixin {
    /**
     * TAIL runs after the vanilla extraction. Both keys are written on every call, null when they
     * don't apply, so no earlier value stays in the state.
     */
    @Inject(method = "method_62604(Lnet/minecraft/class_11890;Lnet/minecraft/class_10055;F)V", at = @At("TAIL"))
    private void bde$extractLimbPose(class_11890 entity, class_10055 state, float partialTicks, CallbackInfo ci) {
        int id = EntityIds.idOrZero(entity);
        // An id of 0 counts as no id. Such entities get neither a pose nor capture.
        boolean mannequin = entity instanceof class_11891 && id != 0;

        ((FabricRenderState) state).setData(BdeRenderKeys.LIMB_POSE, mannequin ? ClientPoseCache.get(id) : null);
        // Only capture limbs for mannequins that are currently selected.
        ((FabricRenderState) state).setData(BdeRenderKeys.CAPTURE_ID,
                mannequin && Selection.contains(entity.method_5667()) ? Integer.valueOf(id) : null);
    }
}
