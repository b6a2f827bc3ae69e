/*
 * Gives the editor first look at every raw key event the keyboard handler receives, before the
 * game's own handling.
 */
package net.welvazo.bde.client.mixin;

import net.welvazo.bde.client.input.InputHandler;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands raw key input to the editor and cancels it when the editor
 * consumes it.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_309.class)
public abstract class KeyboardHandlerMixin {
    @Inject(method = "method_1466", at = @At("HEAD"), cancellable = true)
    private void bde$editorKeys(long window, int action, class_11908 event, CallbackInfo ci) {
        // A true result cancels the rest of method_1466, so the game never acts on that key; false
        // lets it run normally.
        if (InputHandler.onRawKey(window, action, event)) {
            ci.cancel();
        }
    }
}
