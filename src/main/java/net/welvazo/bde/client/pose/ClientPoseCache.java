package net.welvazo.bde.client.pose;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.welvazo.bde.core.pose.BodyTilt;
import net.welvazo.bde.core.pose.LimbPose;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;

import org.jspecify.annotations.Nullable;

/**
 * Limb poses as seen by this client. Two layers: {@link #SERVER} is the pose synced from
 * the server, and {@link #LOCAL} is a local preview pose, which takes precedence when set.
 */
@Environment(EnvType.CLIENT)
public final class ClientPoseCache {

    /**
     * All keyed by entity id. A LOCAL entry hides the SERVER entry for the same id. TILT is kept
     * apart from both layers.
     */
    private static final Map<Integer, LimbPose> SERVER = new ConcurrentHashMap<>();
    private static final Map<Integer, LimbPose> LOCAL = new ConcurrentHashMap<>();
    private static final Map<Integer, BodyTilt> TILT = new ConcurrentHashMap<>();

    private ClientPoseCache() {}

    public static @Nullable LimbPose get(class_1297 entity) {
        return get(entity.method_5628());
    }

    /**
     * Returns the local preview if set, otherwise the synced pose, or null when neither layer has
     * one.
     */
    public static @Nullable LimbPose get(int entityId) {
        LimbPose local = LOCAL.get(entityId);
        return local != null ? local : SERVER.get(entityId);
    }

    /**
     * Reads only the synced layer and ignores any preview.
     */
    public static @Nullable LimbPose server(int entityId) {
        return SERVER.get(entityId);
    }

    public static void setServer(int entityId, @Nullable LimbPose pose) {
        if (pose == null) {
            SERVER.remove(entityId);
        } else {
            SERVER.put(entityId, pose);
        }
    }

    /**
     * Never null: entities with no stored tilt read as BodyTilt.NONE.
     */
    public static BodyTilt tilt(int entityId) {
        return TILT.getOrDefault(entityId, BodyTilt.NONE);
    }

    /** Stores a body tilt; absent component or a neutral tilt clears it. */
    public static void setTilt(int entityId, @Nullable BodyTilt tilt) {
        if (tilt == null || tilt.isNone()) {
            TILT.remove(entityId);
        } else {
            TILT.put(entityId, tilt);
        }
    }

    /** Sets (or clears) the live preview pose for one entity. */
    public static void setLocal(int entityId, @Nullable LimbPose pose) {
        if (pose == null) {
            LOCAL.remove(entityId);
        } else {
            LOCAL.put(entityId, pose);
        }
    }

    /**
     * Drops only previews. Synced poses and tilts stay until clear().
     */
    public static void clearLocal() {
        LOCAL.clear();
    }

    public static void clear() {
        SERVER.clear();
        LOCAL.clear();
        TILT.clear();
    }
}
