/*
 * Exposes the mannequin's private method_74104 as bde$profile, returning its class_9296 value so
 * other client code can call it directly.
 */
package net.welvazo.bde.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11891;
import net.minecraft.class_9296;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the mannequin's profile method.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_11891.class)
public interface MannequinAccessor {
    @Invoker("method_74104")
    class_9296 bde$profile();
}
