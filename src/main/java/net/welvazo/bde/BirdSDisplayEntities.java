/*
 * Runs the shared setup when the mod loads. It loads the server config and runs the init of the
 * attachment, networking and command classes. It then registers three handlers: pose sync for
 * players who start tracking an entity, an EditService reset after each server stop, and a damage
 * filter for class_11891 entities.
 */
package net.welvazo.bde;

import net.welvazo.bde.command.BdeCommands;
import net.welvazo.bde.config.ServerConfig;
import net.welvazo.bde.edit.EditService;
import net.welvazo.bde.entity.BdeAttachments;
import net.welvazo.bde.entity.PoseSync;
import net.welvazo.bde.net.BdeNetworking;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry point; client setup lives in {@link net.welvazo.bde.client.BdeClient}.
 */
public class BirdSDisplayEntities implements ModInitializer {
    /**
     * Also names the logger, the namespace used by id, and the config subfolder that PresetStore
     * reads and writes.
     */
    public static final String MOD_ID = "bde";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        ServerConfig.load();
        BdeAttachments.init();
        BdeNetworking.init();
        BdeCommands.init();

        // Sends pose data when a player starts tracking an entity.
        EntityTrackingEvents.START_TRACKING.register(PoseSync::onStartTracking);
        // Runs after every server stop, so whatever EditService holds is cleared before the game
        // can open another world.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> EditService.clearAll());

        // Invulnerable class_11891 entities only take damage that bypasses invulnerability.
        net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
                .ALLOW_DAMAGE.register((entity, source, amount) ->
                        !(entity instanceof net.minecraft.class_11891)
                                || !entity.method_5655()
                                || source.method_48789(net.minecraft.class_8103.field_42242));
    }

    /**
     * Joins MOD_ID with the given path, so every identifier built here shares this mod's
     * namespace.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
