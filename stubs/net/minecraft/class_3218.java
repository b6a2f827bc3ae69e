// Stand-in for the game's server level, not the game's code.
package net.minecraft;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key, new Contents());
        this.server = server;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_1297 method_66347(UUID uuid) {
        return entity(uuid);
    }

    /** Adds the entity unless its UUID is taken; every connected player starts tracking it. */
    public boolean method_30736(class_1297 entity) {
        if (contents.entities.containsKey(entity.method_5667())) return false;
        entity.setLevel(this);
        contents.entities.put(entity.method_5667(), entity);
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.networkHandler != null && player.method_51469() == this) {
                EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, player);
            }
        }
        return true;
    }
}
