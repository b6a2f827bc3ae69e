package net.welvazo.bde.edit;

import com.mojang.logging.LogUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.welvazo.bde.core.pose.BodyTilt;
import net.welvazo.bde.core.pose.LimbPose;
import net.welvazo.bde.entity.PoseCodecs;
import net.welvazo.bde.entity.PoseSync;
import net.minecraft.class_11352;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_2105;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_5134;
import net.minecraft.class_8942;

import org.slf4j.Logger;

/**
 * Reading and writing entity states as plain NBT tags, including BDE's
 * virtual pose, scale and tilt keys.
 */
public final class EntitySnapshots
{
    /** BDE's pose pseudo-key inside the saved tag. */
    public static final String POSE_KEY = "bde:pose";

    /** Entity scale attribute base value as a plain double. */
    public static final String SCALE_KEY = "bde:scale";

    /** Body tilt pseudo-key. */
    public static final String TILT_KEY = "bde:tilt";

    /** Pseudo-keys that are applied outside of NBT loading. */
    public static final List<String> VIRTUAL_KEYS = List.of(POSE_KEY, SCALE_KEY, TILT_KEY);

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Keys that are never patched back or snapshot-diffed: volatile state
     * and references to other entities.
     */
    public static final Set<String> VOLATILE_KEYS = Set.of(
            "UUID", "Motion", "OnGround", "fall_distance", "Air", "Fire",
            "PortalCooldown", "HurtTime", "HurtByTimestamp", "DeathTime",
            "FallFlying", "Health", "AbsorptionAmount",
            "Brain", "active_effects", "fabric:attachments",
            "attributes",
            "Passengers", "sleeping_pos",
            "last_hurt_by_player", "last_hurt_by_mob",
            "ticks_since_last_hurt_by_mob"
    );

    private EntitySnapshots()
    {
    }

    /**
     * Saved state of the entity as a mutable tag, without the type id,
     * plus its virtual pose, tilt and scale keys.
     */
    public static class_2487 snapshot(class_1297 entity)
    {
        // A pose key is written only when a pose exists, and a tilt key only when it is not none,
        // so a missing key means "none". The scale key appears only for living entities that have
        // the attribute.
        class_2487 tag = class_2105.method_9076(entity);
        LimbPose pose = PoseSync.get(entity);
        if (pose != null)
        {
            tag.method_10566(POSE_KEY, PoseCodecs.toTag(pose));
        }
        BodyTilt tilt = PoseSync.tilt(entity);
        if (tilt != null && !tilt.isNone())
        {
            tag.method_10566(TILT_KEY, PoseCodecs.toTag(tilt));
        }
        if (entity instanceof class_1309 living)
        {
            class_1324 scale = living.method_5996(class_5134.field_47760);
            if (scale != null)
            {
                tag.method_10549(SCALE_KEY, scale.method_6201());
            }
        }
        return tag;
    }

    /**
     * {@link #snapshot} including the type id, i.e. a tag suitable for
     * spawning a copy of the entity.
     */
    public static class_2487 fullTag(class_1297 entity)
    {
        class_2487 tag = snapshot(entity);
        // The type id is added only here. snapshot() tags cannot be spawned and are used only for
        // diffing and patching.
        tag.method_10582("id", class_1299.method_5890(entity.method_5864()).toString());
        return tag;
    }

    /**
     * Applies a (sanitized) patch to a live entity: vanilla keys are
     * merged into the saved state and loaded, pose/tilt/scale are set
     * separately. The scale is clamped to 0.0625..16.
     *
     * @param removals keys (incl. pseudo-keys) to remove entirely.
     */
    public static void apply(class_1297 entity, class_2487 patch, Collection<String> removals)
    {
        // Starting from the entity's current saved state means keys absent from the patch keep
        // their values, while patched keys are replaced whole.
        class_2487 current = class_2105.method_9076(entity);
        boolean vanillaChange = false;
        for (String key : patch.method_10541())
        {
            // Virtual and volatile keys never reach the vanilla load path, even if a patch carries
            // them.
            if (!isVirtual(key) && !VOLATILE_KEYS.contains(key))
            {
                current.method_10566(key, Objects.requireNonNull(patch.method_10580(key)).method_10707());
                vanillaChange = true;
            }
        }
        for (String key : removals)
        {
            if (isVirtual(key) || VOLATILE_KEYS.contains(key))
            {
                continue;
            }
            // A removal counts as a change only if the key was present, so removing absent keys
            // does not trigger a reload.
            if (current.method_10551(key) != null)
            {
                vanillaChange = true;
            }
        }
        if (vanillaChange)
        {
            // The UUID is read before loading and set again afterwards, so the entity keeps the
            // identity that history records refer to.
            UUID uuid = entity.method_5667();
            try (class_8942.class_11340 reporter = new class_8942.class_11340(entity.method_71370(), LOGGER))
            {
                entity.method_5651(class_11352.method_71417(reporter, entity.method_56673(), current));
                entity.method_5826(uuid);
            }
        }
        // Pose/tilt set or removed by the patch are synced directly;
        // otherwise a vanilla change broadcasts the current pose state again.
        boolean synced = false;
        if (patch.method_10545(POSE_KEY))
        {
            // A pose tag that does not decode clears the pose instead of leaving the old one.
            PoseSync.set(entity, PoseCodecs.fromTag(Objects.requireNonNull(
                    patch.method_10580(POSE_KEY))).orElse(null));
            synced = true;
        }
        else if (removals.contains(POSE_KEY))
        {
            PoseSync.set(entity, null);
            synced = true;
        }
        if (patch.method_10545(TILT_KEY))
        {
            PoseSync.setTilt(entity, PoseCodecs.tiltFromTag(Objects.requireNonNull(
                    patch.method_10580(TILT_KEY))).orElse(null));
            synced = true;
        }
        else if (removals.contains(TILT_KEY))
        {
            PoseSync.setTilt(entity, null);
            synced = true;
        }
        // This broadcast runs only when the patch did not already sync pose or tilt, a vanilla
        // reload happened, and there is pose or tilt state to resend.
        if (!synced && vanillaChange && (PoseSync.get(entity) != null || PoseSync.tilt(entity) != null))
        {
            PoseSync.broadcast(entity);
        }
        if (entity instanceof class_1309 living)
        {
            class_1324 scale = living.method_5996(class_5134.field_47760);
            if (scale != null)
            {
                if (patch.method_10545(SCALE_KEY))
                {
                    // Out-of-range values are clamped, e.g. 32 becomes 16 and 0.01 becomes 0.0625.
                    // Removing the key resets the base value to 1.0.
                    scale.method_6192(Math.clamp(patch.method_68563(SCALE_KEY, 1.0), 0.0625, 16.0));
                }
                else if (removals.contains(SCALE_KEY))
                {
                    scale.method_6192(1.0);
                }
            }
        }
    }

    public static boolean isVirtual(String key)
    {
        return VIRTUAL_KEYS.contains(key);
    }

    /**
     * Keys that differ between two snapshots (values incl. key
     * presence), minus the volatile/foreign keys.
     */
    public static Set<String> diffKeys(class_2487 from, class_2487 to)
    {
        Set<String> keys = new HashSet<>(from.method_10541());
        keys.addAll(to.method_10541());
        // A key present on only one side counts as a difference because its other value is null.
        keys.removeIf(k -> VOLATILE_KEYS.contains(k)
                || Objects.equals(from.method_10580(k), to.method_10580(k)));
        return keys;
    }

    /**
     * Conflict check: does {@code actual} contain the expected values for
     * the given keys?
     */
    public static boolean matches(class_2487 actual, class_2487 expected, Set<String> keys)
    {
        for (String k : keys)
        {
            class_2520 a = actual.method_10580(k);
            class_2520 e = expected.method_10580(k);
            // A key absent from both tags matches, while a key absent from only one side does not.
            if (!Objects.equals(a, e))
            {
                return false;
            }
        }
        return true;
    }
}
