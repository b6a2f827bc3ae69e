// Stand-in for Fabric API's entity tracking events, not the API's code.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_3222;

/**
 * Fabric API also has STOP_TRACKING; this stub has only START_TRACKING.
 */
public final class EntityTrackingEvents {
    private EntityTrackingEvents() {}

    public static final Event<StartTracking> START_TRACKING = new Event<>(list -> (entity, player) ->
            list.forEach(l -> l.onStartTracking(entity, player)));

    @FunctionalInterface
    public interface StartTracking {
        void onStartTracking(class_1297 trackedEntity, class_3222 player);
    }
}
