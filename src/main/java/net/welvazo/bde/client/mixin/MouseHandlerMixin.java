/*
 * Intercepts mouse scroll at the start of method_1598 and lets the editor veto hotbar scrolling.
 */
package net.welvazo.bde.client.mixin;

import net.welvazo.bde.client.input.InputHandler;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Only cancels in-game scrolling (no screen or overlay open) when the
 *  editor doesn't allow it to reach the hotbar. */
@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public abstract class MouseHandlerMixin {
    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void bde$editorScroll(long window, double xOffset, double yOffset, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // Scroll from another window, with no player, or while a screen or overlay is up always
        // passes through untouched.
        if (window != mc.method_22683().method_4490()
                || mc.field_1724 == null || mc.field_1755 != null || mc.method_18506() != null) {
            return;
        }
        // Only yOffset is given to the editor; a false answer drops the whole event, horizontal
        // offset included.
        if (!InputHandler.allowHotbarScroll(yOffset)) {
            ci.cancel();
        }
    }
}
