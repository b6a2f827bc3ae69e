// Stand-in for Fabric API's client play connection events, not the API's code.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientPlayConnectionEvents {
    private ClientPlayConnectionEvents() {}

    public static final Event<Disconnect> DISCONNECT = new Event<>(list -> (handler, client) ->
            list.forEach(l -> l.onPlayDisconnect(handler, client)));

    /** The handler is the client's connection; nothing here reads it. */
    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(Object handler, class_310 client);
    }
}
