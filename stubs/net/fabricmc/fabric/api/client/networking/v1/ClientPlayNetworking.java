// Stand-in for Fabric API's client play networking: receivers by type, and sends that reach the server in this process, not the API's code.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    /** The server-side player this client is connected as; null while not connected. */
    public static class_3222 connection;

    private ClientPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.playS2C().has(type)) {
            throw new IllegalArgumentException("Cannot register a receiver for unregistered payload type " + type.comp_2242());
        }
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    public static boolean hasReceiver(class_8710.class_9154<?> type) {
        return RECEIVERS.containsKey(type.comp_2242());
    }

    /** True while connected to a server that registered the type and a receiver for it. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        return connection != null && connection.networkHandler != null
                && PayloadTypeRegistry.playC2S().has(type) && ServerPlayNetworking.hasReceiver(type);
    }

    public static void send(class_8710 payload) {
        if (!canSend(payload.method_56479())) {
            throw new IllegalStateException("Cannot send " + payload.method_56479().comp_2242() + ": the server does not accept it");
        }
        ServerPlayNetworking.receive(connection, PayloadTypeRegistry.playC2S().transmit(payload, new class_9129(class_5455.INSTANCE)));
    }

    /** Hands a payload from the server to its receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler != null) handler.receive(payload, new Context() {});
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
    }
}
