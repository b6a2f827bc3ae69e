/*
 * Exposes the private int field field_5986 of every entity as the read-only getter bde$rawId;
 * nothing here writes it.
 */
package net.welvazo.bde.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_1297.class)
public interface EntityAccessor {
    @Accessor("field_5986")
    int bde$rawId();
}
