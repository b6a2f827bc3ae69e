/*
 * After the base entity renderer extracts a render state, moves that state to the editor's preview
 * position when one exists for the entity's id. Because it hooks the base class, every entity
 * renderer subclass gets it.
 */
package net.welvazo.bde.client.mixin;

import net.welvazo.bde.client.editor.PreviewOverrides;
import net.welvazo.bde.client.render.EntityIds;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Overrides an entity's extracted world position for positional
 * previews. Entity base class, so it covers displays and mannequins
 * alike.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_897.class)
public abstract class EntityRendererMixin {
    @Inject(method = "method_62354(Lnet/minecraft/class_1297;Lnet/minecraft/class_10017;F)V", at = @At("TAIL"))
    private void bde$previewPosition(class_1297 entity, class_10017 state, float partialTicks, CallbackInfo ci) {
        int id = EntityIds.idOrZero(entity);
        // Id 0 means there is no usable id, so no preview can apply.
        if (id == 0) {
            return;
        }
        PreviewOverrides.Preview preview = PreviewOverrides.get(id);
        // A preview can leave pos null while overriding other values; the extracted position then
        // stays. The three components are copied in the order they are read.
        if (preview != null && preview.pos() != null) {
            state.field_53325 = preview.pos().field_1352;
            state.field_53326 = preview.pos().field_1351;
            state.field_53327 = preview.pos().field_1350;
        }
    }
}
