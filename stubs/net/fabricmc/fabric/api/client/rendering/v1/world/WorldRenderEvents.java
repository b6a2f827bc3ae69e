// Stand-in for Fabric API's world render events (end of extraction), not the API's code.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    private WorldRenderEvents() {}

    public static final Event<EndExtraction> END_EXTRACTION = new Event<>(list -> context -> list.forEach(l -> l.endExtraction(context)));

    /** The context is the level renderer; the mod reads nothing from it. */
    @FunctionalInterface
    public interface EndExtraction {
        void endExtraction(Object context);
    }
}
