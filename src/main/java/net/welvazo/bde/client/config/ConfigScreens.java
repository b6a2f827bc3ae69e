package net.welvazo.bde.client.config;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_437;

import org.jspecify.annotations.Nullable;

/**
 * Builds the client config GUI: the Cloth Config screen when Cloth is
 * loaded, otherwise a minimal fallback with three toggles and the tip reset.
 */
@Environment(EnvType.CLIENT)
public final class ConfigScreens {
    private ConfigScreens() {}

    public static class_437 create(@Nullable class_437 parent) {
        // Checking the mod id first means ClothConfigScreen, and with it the Cloth classes, is
        // only touched when Cloth is loaded.
        if (FabricLoader.getInstance().isModLoaded("cloth-config")) {
            return ClothConfigScreen.build(parent);
        }
        return new FallbackConfigScreen(parent);
    }
}
