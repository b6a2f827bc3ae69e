/*
 * Stores the limb pose and body tilt attachments on an entity and pushes them to clients. Each
 * change goes through set or setTilt, which store or remove the value and then broadcast one
 * packet holding both current values, so clients always receive pose and tilt together.
 * onStartTracking covers players who begin watching the entity later.
 */
package net.welvazo.bde.entity;

import java.util.Optional;

import net.welvazo.bde.core.pose.BodyTilt;
import net.welvazo.bde.core.pose.LimbPose;
import net.welvazo.bde.net.LimbPoseSyncPayload;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_3222;

import org.jspecify.annotations.Nullable;

/**
 * Reads and writes the pose attachments and sends them to every player
 * tracking the entity.
 */
public final class PoseSync {
    private PoseSync() {}

    public static @Nullable LimbPose get(class_1297 entity) {
        return entity.getAttached(BdeAttachments.LIMB_POSE);
    }

    public static void set(class_1297 entity, @Nullable LimbPose pose) {
        if (pose == null) {
            entity.removeAttached(BdeAttachments.LIMB_POSE);
        } else {
            entity.setAttached(BdeAttachments.LIMB_POSE, pose);
        }
        // The broadcast also carries the tilt, so clearing only the pose still resends the current
        // tilt.
        broadcast(entity);
    }

    public static @Nullable BodyTilt tilt(class_1297 entity) {
        return entity.getAttached(BdeAttachments.BODY_TILT);
    }

    public static void setTilt(class_1297 entity, @Nullable BodyTilt tilt) {
        // A null or empty tilt is stored as no attachment at all.
        if (tilt == null || tilt.isNone()) {
            entity.removeAttached(BdeAttachments.BODY_TILT);
        } else {
            entity.setAttached(BdeAttachments.BODY_TILT, tilt);
        }
        broadcast(entity);
    }

    public static void broadcast(class_1297 entity) {
        LimbPoseSyncPayload payload = payload(entity);
        // One payload object is built once and reused for every tracking player.
        for (class_3222 player : PlayerLookup.tracking(entity)) {
            send(player, payload);
        }
    }

    public static void onStartTracking(class_1297 entity, class_3222 player) {
        // A player who starts tracking an entity with neither attachment receives no packet at
        // all.
        if (get(entity) != null || tilt(entity) != null) {
            send(player, payload(entity));
        }
    }

    private static LimbPoseSyncPayload payload(class_1297 entity) {
        // Missing attachments become empty Optionals, which the payload's optional codecs carry as
        // absent parts.
        return new LimbPoseSyncPayload(entity.method_5628(), Optional.ofNullable(get(entity)), Optional.ofNullable(tilt(entity)));
    }

    private static void send(class_3222 player, LimbPoseSyncPayload payload) {
        // Players whose client has not registered this payload type are skipped without being sent
        // a packet they cannot read.
        if (ServerPlayNetworking.canSend(player, LimbPoseSyncPayload.TYPE)) {
            ServerPlayNetworking.send(player, payload);
        }
    }
}
