/*
 * Lets client code call the game renderer's private float method method_3196 through bde$fov,
 * passing the camera, partial ticks and modifier flag unchanged.
 */
package net.welvazo.bde.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the game renderer's FOV getter.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public interface GameRendererAccessor {
    @Invoker("method_3196")
    float bde$fov(class_4184 camera, float partialTicks, boolean applyModifiers);
}
