/*
 * Three hooks on the living entity renderer share per-entity data through the render state.
 * Extraction at TAIL applies preview yaw and scale and stores a tilt quaternion under BODY_TILT;
 * the pose-setup hook at HEAD reads it back and rotates the pose stack; the render hook reads
 * CAPTURE_ID, set by the avatar renderer for selected mannequins, and hands the current matrix to
 * LimbCapture. The first hook must run for a state before the other two read it.
 */
package net.welvazo.bde.client.mixin;

import net.welvazo.bde.client.editor.PreviewOverrides;
import net.welvazo.bde.client.pose.ClientPoseCache;
import net.welvazo.bde.client.pose.LimbCapture;
import net.welvazo.bde.client.render.BdeRenderKeys;
import net.welvazo.bde.client.render.EntityIds;
import net.welvazo.bde.core.pose.BodyTilt;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.minecraft.class_10034;
import net.minecraft.class_10042;
import net.minecraft.class_11659;
import net.minecraft.class_11891;
import net.minecraft.class_12075;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_572;
import net.minecraft.class_583;
import net.minecraft.class_922;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Body-level work for living entities: live preview (yaw/scale/tilt,
 * from PreviewOverrides), {@link BodyTilt} applied as one rotation on
 * the pose stack, and limb capture for selected mannequins.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin<T extends class_1309, S extends class_10042, M extends class_583<? super S>> {
    /**
     * The renderer's model, shadowed so the capture hook can check whether it is humanoid.
     */
    @Shadow
    protected M field_4737;

    @Inject(method = "method_62355(Lnet/minecraft/class_1309;Lnet/minecraft/class_10042;F)V",
            at = @At("TAIL"))
    private void bde$previewAndTilt(class_1309 entity, class_10042 state, float partialTicks, CallbackInfo ci) {
        int id = EntityIds.idOrZero(entity);
        // Writing null rather than just returning means the tilt hook finds nothing for an entity
        // without an id.
        if (id == 0) {
            ((FabricRenderState) state).setData(BdeRenderKeys.BODY_TILT, null);
            return;
        }
        PreviewOverrides.Preview preview = PreviewOverrides.get(id);
        // Cached tilt only for mannequins; a live preview overrides either way.
        BodyTilt tilt = entity instanceof class_11891 ? ClientPoseCache.tilt(id) : BodyTilt.NONE;
        // Each preview field overrides only when non-null, so a preview that sets just scale keeps
        // the extracted yaw and the cached tilt.
        if (preview != null) {
            if (preview.yaw() != null) {
                state.field_53446 = preview.yaw();
            }
            if (preview.scale() != null) {
                state.field_53453 = preview.scale();
            }
            if (preview.tilt() != null) {
                tilt = preview.tilt();
            }
        }
        // Rebase the tilt onto the current body facing so it follows yaw changes.
        ((FabricRenderState) state).setData(BdeRenderKeys.BODY_TILT,
                tilt.isNone() ? null : new Quaternionf(tilt.worldRotation(state.field_53446)));
    }

    @Inject(method = "method_4058(Lnet/minecraft/class_10042;Lnet/minecraft/class_4587;FF)V",
            at = @At("HEAD"))
    private void bde$applyBodyTilt(S state, class_4587 poseStack, float bodyRot, float entityScale, CallbackInfo ci) {
        Quaternionf tilt = ((FabricRenderState) state).getData(BdeRenderKeys.BODY_TILT);
        if (tilt != null) {
            // Applied at HEAD, the rotation comes before the method's own transforms, so those all
            // happen inside the tilted frame.
            poseStack.method_22907(tilt);
        }
    }

    @Inject(
            method = "method_4054(Lnet/minecraft/class_10042;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_922;method_4056(Lnet/minecraft/class_10042;)Z"))
    private void bde$captureLimbs(S state, class_4587 poseStack, class_11659 collector, class_12075 camera, CallbackInfo ci) {
        Integer id = ((FabricRenderState) state).getData(BdeRenderKeys.CAPTURE_ID);
        // All three checks must pass: a capture id, a humanoid model and a humanoid state. The
        // capture runs just before the method_4056 call inside method_4054, using the pose stack
        // as it stands at that point.
        if (id != null && field_4737 instanceof class_572<?> humanoid
                && state instanceof class_10034 humanoidState) {
            LimbCapture.capture(id, poseStack.method_23760().method_23761(), camera.field_63078, humanoid, humanoidState);
        }
    }
}
