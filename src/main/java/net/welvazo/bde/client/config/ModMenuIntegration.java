package net.welvazo.bde.client.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Points Mod Menu's config button at the config screen factory. */
@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Resolved on each open, so the Cloth check in create() runs every time Mod Menu asks for
        // the screen.
        return ConfigScreens::create;
    }
}
