/*
 * Registers the mod's packet types and server receivers, and keeps each client told whether it may
 * edit. Client requests are handed to EditService along with the sending player. On join the
 * server sends a HelloPayload and records the canEdit value it sent in LAST_CAN_EDIT. A check that
 * runs once a second resends the hello when EditPermission.canEdit no longer matches that record,
 * and disconnect drops the record.
 */
package net.welvazo.bde.net;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.welvazo.bde.config.ServerConfig;
import net.welvazo.bde.edit.EditService;
import net.welvazo.bde.permission.EditPermission;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class BdeNetworking {
    /**
     * The upper bound passed to the list codecs of the request and result payloads, for their
     * UUID, patch and tag lists.
     */
    public static final int MAX_LIST = 4096;

    /**
     * The canEdit value each player was last told. Null means they have never
     * been told. A player's entry is removed when they disconnect.
     */
    private static final Map<UUID, Boolean> LAST_CAN_EDIT = new ConcurrentHashMap<>();

    private BdeNetworking() {
    }

    public static void init() {
        // Types are registered before the receivers below, because Fabric only accepts a global
        // receiver for a payload type that is already registered.
        PayloadTypeRegistry.playC2S().register(EditRequestPayload.TYPE, EditRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SpawnRequestPayload.TYPE, SpawnRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(DeleteRequestPayload.TYPE, DeleteRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(DuplicateRequestPayload.TYPE, DuplicateRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(HistoryRequestPayload.TYPE, HistoryRequestPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(EditResultPayload.TYPE, EditResultPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(LimbPoseSyncPayload.TYPE, LimbPoseSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(HelloPayload.TYPE, HelloPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(EditRequestPayload.TYPE,
            (payload, context) -> EditService.handleEdit(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(SpawnRequestPayload.TYPE,
            (payload, context) -> EditService.handleSpawn(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(DeleteRequestPayload.TYPE,
            (payload, context) -> EditService.handleDelete(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(DuplicateRequestPayload.TYPE,
            (payload, context) -> EditService.handleDuplicate(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(HistoryRequestPayload.TYPE,
            (payload, context) -> EditService.handleHistory(context.player(), payload.requestId(), payload.redo()));

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> sendHello(handler.method_32311()));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
            LAST_CAN_EDIT.remove(handler.method_32311().method_5667()));

        // Once a second, resend the handshake to any player whose edit
        // permission no longer matches what they were last told.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // At 20 ticks per second this passes only on ticks 0, 20, 40 and so on; tick 41
            // returns at once.
            if (server.method_3780() % 20 != 0) {
                return;
            }
            for (class_3222 player : server.method_3760().method_14571()) {
                Boolean last = LAST_CAN_EDIT.get(player.method_5667());
                // Players with no entry were never sent a hello, so they are skipped here rather
                // than retried. The Boolean is unboxed, so this compares values, not references.
                if (last != null && last != EditPermission.canEdit(player)) {
                    sendHello(player);
                }
            }
        });
    }

    /**
     * The capability handshake. Sent on join and again whenever the player's
     * edit permission has changed.
     */
    public static void sendHello(class_3222 player) {
        // If the client cannot receive HelloPayload, nothing is recorded, which is why the tick
        // check above leaves such players alone.
        if (ServerPlayNetworking.canSend(player, HelloPayload.TYPE)) {
            ServerConfig cfg = ServerConfig.get();
            boolean canEdit = EditPermission.canEdit(player);
            LAST_CAN_EDIT.put(player.method_5667(), canEdit);
            // maxSelection and historyCap are read fresh from the config, but only a change in
            // canEdit triggers a resend. A change to the limits alone reaches a player on their
            // next join or permission change.
            ServerPlayNetworking.send(player, new HelloPayload(HelloPayload.PROTOCOL,
                canEdit, cfg.maxSelection, cfg.historyCap));
        }
    }
}
