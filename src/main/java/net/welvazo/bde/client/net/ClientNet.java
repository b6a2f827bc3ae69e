/*
 * Sends editor requests to the server and routes each asynchronous result back to the callback
 * registered under that request's id. It also tracks what the server reports: edit permission,
 * selection limit and undo/redo depth. Each public mutating method takes an id from nextId, then
 * send checks for the mod's channel, stores the callback in PENDING and sends the payload.
 * onResult, registered by init together with the hello and pose-sync receivers, updates the
 * counters, runs and removes the matching callback, and shows any message. init must run before
 * any reply can be handled, and disconnect resets all tracked state.
 */
package net.welvazo.bde.client.net;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.welvazo.bde.client.hud.EditorHud;
import net.welvazo.bde.client.pose.ClientPoseCache;
import net.welvazo.bde.net.DeleteRequestPayload;
import net.welvazo.bde.net.DuplicateRequestPayload;
import net.welvazo.bde.net.EditRequestPayload;
import net.welvazo.bde.net.EditResultPayload;
import net.welvazo.bde.net.HelloPayload;
import net.welvazo.bde.net.HistoryRequestPayload;
import net.welvazo.bde.net.LimbPoseSyncPayload;
import net.welvazo.bde.net.SpawnRequestPayload;
import net.welvazo.bde.net.TargetPatch;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_8710;

import org.jspecify.annotations.Nullable;

/**
 * Client-side network glue. Every edit request carries a fresh id; the result comes back
 * asynchronously on the same id and is routed to the matching callback below.
 *
 * <p>Mutating methods return a request id (or {@code -1} when nothing was sent).
 */
@Environment(EnvType.CLIENT)
public final class ClientNet {

    /**
     * Callbacks keyed by request id. An entry leaves when its result arrives or on disconnect, and
     * requests sent with a null callback never get one.
     */
    private static final Map<Integer, Consumer<EditResultPayload>> PENDING = new ConcurrentHashMap<>();
    /**
     * Not reset on disconnect, so ids keep rising across sessions.
     */
    private static int nextRequestId = 1;

    /**
     * Stays false until the server's hello arrives; while false, canEdit() lets editing through.
     */
    private static boolean helloReceived;
    private static boolean canEdit;
    /**
     * Default used before the hello sets the real limit, and restored by reset.
     */
    private static int maxSelection = 512;
    /**
     * Server history depths copied from each edit result.
     */
    private static int undoSize;
    private static int redoSize;

    private ClientNet() {}

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(EditResultPayload.TYPE,
                (payload, context) -> onResult(payload));
        ClientPlayNetworking.registerGlobalReceiver(HelloPayload.TYPE, (payload, context) -> {
            helloReceived = true;
            canEdit = payload.canEdit();
            // The handshake replaces the optimistic defaults with the server's actual permission
            // and limit.
            maxSelection = payload.maxSelection();
        });
        ClientPlayNetworking.registerGlobalReceiver(LimbPoseSyncPayload.TYPE, (payload, context) -> {
            // An empty optional becomes null, which makes the cache remove that entity's entry.
            ClientPoseCache.setServer(payload.entityId(), payload.pose().orElse(null));
            ClientPoseCache.setTilt(payload.entityId(), payload.tilt().orElse(null));
        });
        // Clears per-connection state so callbacks and permissions from one server don't leak into
        // the next.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> reset());
    }

    private static void reset() {
        PENDING.clear();
        helloReceived = false;
        canEdit = false;
        maxSelection = 512;
        undoSize = 0;
        redoSize = 0;
        ClientPoseCache.clear();
    }

    public static boolean serverHasMod() {
        // True only when the server has registered a receiver for the edit-request channel.
        return ClientPlayNetworking.canSend(EditRequestPayload.TYPE);
    }

    /**
     * Optimistic: with the mod present and no handshake yet, editing is allowed and the
     * server decides.
     */
    public static boolean canEdit() {
        // Mod present with no hello gives true; after a hello with canEdit false it gives false;
        // without the mod it is always false.
        return serverHasMod() && (canEdit || !helloReceived);
    }

    public static int maxSelection() { return maxSelection; }

    public static int undoSize() { return undoSize; }

    public static int redoSize() { return redoSize; }

    public static int edit(List<TargetPatch> patches, String label, @Nullable Consumer<EditResultPayload> onResult) {
        // The id is used up even when send returns -1.
        int id = nextId();
        return send(id, new EditRequestPayload(id, patches, label), onResult);
    }

    public static int spawn(List<class_2487> tags, String label, @Nullable Consumer<EditResultPayload> onResult) {
        int id = nextId();
        return send(id, new SpawnRequestPayload(id, tags, label), onResult);
    }

    public static int delete(List<UUID> uuids, @Nullable Consumer<EditResultPayload> onResult) {
        int id = nextId();
        return send(id, new DeleteRequestPayload(id, uuids), onResult);
    }

    public static int duplicate(List<UUID> uuids, class_243 offset, @Nullable Consumer<EditResultPayload> onResult) {
        int id = nextId();
        return send(id, new DuplicateRequestPayload(id, uuids, offset), onResult);
    }

    public static int history(boolean redo) {
        int id = nextId();
        // No callback is stored, so the reply only updates the counters and shows its message.
        return send(id, new HistoryRequestPayload(id, redo), null);
    }

    /**
     * Synchronized so that callers on different threads never get the same id.
     */
    private static synchronized int nextId() {
        return nextRequestId++;
    }

    private static int send(int id, class_8710 payload, @Nullable Consumer<EditResultPayload> onResult) {
        if (!serverHasMod()) {
            // Nothing is queued here, so no callback will ever fire for this id.
            EditorHud.message(class_2561.method_43471("bde.msg.server_missing"), true);
            return -1;
        }
        // Stored before sending so a fast reply can always find its callback.
        if (onResult != null) PENDING.put(id, onResult);
        ClientPlayNetworking.send(payload);
        return id;
    }

    private static void onResult(EditResultPayload payload) {
        // Counters update before the callback runs, so the callback sees fresh values through the
        // getters.
        undoSize = payload.undoSize();
        redoSize = payload.redoSize();
        canEdit = payload.canEdit();
        // Removing the entry means a callback runs at most once. Results whose id has no entry
        // skip straight to the message.
        Consumer<EditResultPayload> callback = PENDING.remove(payload.requestId());
        if (callback != null) callback.accept(payload);
        if (!payload.message().isEmpty()) {
            // The message is a translation key with arguments; a failed result shows it as an
            // error.
            EditorHud.message(class_2561.method_43469(payload.message(), payload.messageArgs().toArray()), !payload.ok());
        }
    }
}
