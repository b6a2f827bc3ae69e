/*
 * Exposes the edit box's private class_7530 field as bde$textField, giving callers the inner
 * object that MultilineTextFieldAccessor reads from.
 */
package net.welvazo.bde.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_7529;
import net.minecraft.class_7530;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_7529.class)
public interface MultiLineEditBoxAccessor {
    @Accessor("field_39509")
    class_7530 bde$textField();
}
