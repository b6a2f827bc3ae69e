/*
 * Runs after a display's render state is extracted and, when the editor holds a preview
 * transformation for that display's id, swaps it into the state. Ids of 0 and displays without a
 * preview leave the state untouched.
 */
package net.welvazo.bde.client.mixin;

import net.welvazo.bde.client.editor.PreviewOverrides;
import net.welvazo.bde.client.render.EntityIds;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10011;
import net.minecraft.class_8113;
import net.minecraft.class_8138;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Live transform preview for displays. Replaces the extracted state's
 * transformation with the preview as a constant and forces the
 * interpolation progress to exactly 1f so nothing lerps against it.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_8138.class)
public abstract class DisplayRendererMixin {
    @Inject(method = "method_62404(Lnet/minecraft/class_8113;Lnet/minecraft/class_10011;F)V",
            at = @At("TAIL"))
    private void bde$previewTransformation(class_8113 entity, class_10011 state, float partialTicks, CallbackInfo ci) {
        int id = EntityIds.idOrZero(entity);
        // An id of 0 skips the preview lookup entirely.
        PreviewOverrides.Preview preview = id == 0 ? null : PreviewOverrides.get(id);
        class_8113.class_8229 current = state.field_53305;
        // Also returns when the state has no transformation yet, because the other five components
        // are copied from it.
        if (preview == null || preview.transformation() == null || current == null) {
            return;
        }
        // Only the first component changes; the remaining five are carried over from the current
        // value in the same order.
        state.field_53305 = new class_8113.class_8229(
                class_8113.class_8118.constant(preview.transformation()),
                current.comp_1329(),
                current.comp_1330(),
                current.comp_1331(),
                current.comp_1332(),
                current.comp_1333());
        state.field_53306 = 1.0F;
    }
}
