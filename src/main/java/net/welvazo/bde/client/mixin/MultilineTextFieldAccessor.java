/*
 * Exposes the private int field_39517 of class_7530 as the read-only getter bde$selectCursor,
 * reachable from an edit box via MultiLineEditBoxAccessor.
 */
package net.welvazo.bde.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_7530;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_7530.class)
public interface MultilineTextFieldAccessor {
    @Accessor("field_39517")
    int bde$selectCursor();
}
