/*
 * Redirects two calls inside the level renderer's method_72917 so displays skip both the normal
 * frustum test and the section check. The bde$deciding field carries the entity from the first
 * redirect to the second, so results are right only when the visibility call for an entity comes
 * before its section call.
 */
package net.welvazo.bde.client.mixin;

import net.welvazo.bde.client.render.DisplayCulling;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_4604;
import net.minecraft.class_761;
import net.minecraft.class_8113;
import net.minecraft.class_898;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Lets {@link DisplayCulling} decide frustum visibility for displays
 * instead of the default entity check.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class LevelRendererMixin {
    /**
     * Starts null and is never cleared; while it is null or holds a non-display, the section check
     * runs as normal.
     */
    @Unique
    @Nullable
    private class_1297 bde$deciding;

    @Redirect(method = "method_72917",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_898;method_3950(Lnet/minecraft/class_1297;Lnet/minecraft/class_4604;DDD)Z"))
    private boolean bde$displayVisibility(class_898 dispatcher, class_1297 entity,
                                          class_4604 frustum, double camX, double camY, double camZ) {
        // Recorded before branching so the section redirect sees the entity whichever path is
        // taken.
        bde$deciding = entity;
        if (entity instanceof class_8113 display) {
            return DisplayCulling.isVisible(display, frustum, camX, camY, camZ);
        }
        return dispatcher.method_3950(entity, frustum, camX, camY, camZ);
    }

    /**
     * Skips the section check for the entity last tested above when it
     * is a display, so only displays bypass it.
     */
    @Redirect(method = "method_72917",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_761;method_40050(Lnet/minecraft/class_2338;)Z"))
    private boolean bde$displayIgnoresSection(class_761 self, class_2338 pos) {
        // The short-circuit means the original section check is not called at all for displays.
        return bde$deciding instanceof class_8113 || self.method_40050(pos);
    }
}
