package net.welvazo.bde.client.editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.welvazo.bde.core.pose.LimbPose;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11891;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.jspecify.annotations.Nullable;

/**
 * The editor's selection: a SET of entity UUIDs plus one ACTIVE member. Always stored by
 * UUID — dead or removed entities are pruned on resolve, and everything re-resolves through
 * the client level.
 */
@Environment(EnvType.CLIENT)
public final class Selection {
    private Selection() {}

    /**
     * Insertion order is kept, so uuids() and the "first remaining" fallbacks in toggle and
     * entities follow selection order. Adding a UUID that is already present keeps its original
     * position.
     */
    private static final Set<UUID> SELECTED = new LinkedHashSet<>();
    private static @Nullable UUID active;

    /** Limb-mode selection (null = normal mode): which mannequin part is posed. */
    private static LimbPose.@Nullable Part limb;

    public static boolean isEmpty() {
        return SELECTED.isEmpty();
    }

    public static int size() {
        return SELECTED.size();
    }

    public static boolean contains(UUID uuid) {
        return SELECTED.contains(uuid);
    }

    /** The selected UUIDs in selection order (a copy). */
    public static List<UUID> uuids() {
        return new ArrayList<>(SELECTED);
    }

    /** The active member's UUID, or null when empty. */
    public static @Nullable UUID active() {
        return active;
    }

    /** Replace the selection; the active member is the last one added. */
    public static void set(Collection<UUID> uuids) {
        SELECTED.clear();
        SELECTED.addAll(uuids);
        // The active member is the last element in the argument's iteration order, even when it
        // repeats an earlier one. For example, [A, B, A] stores order A, B with A active.
        active = uuids.isEmpty() ? null : uuids.stream().reduce((a, b) -> b).orElse(null);
        // Every change to membership leaves limb mode. limbTarget only accepts a single selected
        // mannequin.
        limb = null;
    }

    /** Single-select replace. */
    public static void select(UUID uuid) {
        SELECTED.clear();
        SELECTED.add(uuid);
        active = uuid;
        limb = null;
    }

    /** Add a member and make it active. */
    public static void add(UUID uuid) {
        SELECTED.add(uuid);
        active = uuid;
        limb = null;
    }

    /** Toggle membership; removing the active member makes the first remaining one active. */
    public static void toggle(UUID uuid) {
        limb = null;
        if (SELECTED.remove(uuid)) {
            if (uuid.equals(active)) {
                // Falls back to the oldest remaining member, not the previously active one.
                active = SELECTED.isEmpty() ? null : SELECTED.iterator().next();
            }
        } else {
            add(uuid);
        }
    }

    public static void clear() {
        SELECTED.clear();
        active = null;
        limb = null;
    }

    // ---- limb mode ----

    /** The focused mannequin part, or null in normal mode. */
    public static LimbPose.@Nullable Part limb() {
        return limb;
    }

    /** Enter (non-null) or leave (null) limb mode; callers check the precondition themselves. */
    public static void setLimb(LimbPose.@Nullable Part part) {
        limb = part;
    }

    /** The mannequin being posed, if limb mode is armed for it (single selection only). */
    public static @Nullable class_11891 limbTarget() {
        if (limb == null) {
            return null;
        }
        var e = activeEntity();
        // Limb mode holds only with exactly one member, resolved to class_11891, for which
        // method_31481 is false.
        if (SELECTED.size() == 1 && e instanceof class_11891 mannequin && !e.method_31481()) {
            return mannequin;
        }
        // A failed check also clears limb, so later limb() calls return null too.
        limb = null;
        return null;
    }

    /** Resolve the selection to live entities, pruning any that are gone. */
    public static List<class_1297> entities() {
        class_638 level = class_310.method_1551().field_1687;
        List<class_1297> out = new ArrayList<>();
        // With no client level, the selection is left unpruned.
        if (level == null) {
            return out;
        }
        // One pass both collects live entities (in selection order) and drops UUIDs that don't
        // resolve or for which method_31481 is true.
        SELECTED.removeIf(uuid -> {
            class_1297 e = level.method_66347(uuid);
            if (e != null && !e.method_31481()) {
                out.add(e);
                return false;
            }
            return true;
        });
        // A pruned active member is replaced by the oldest survivor.
        if (active != null && !SELECTED.contains(active)) {
            active = SELECTED.isEmpty() ? null : SELECTED.iterator().next();
        }
        return out;
    }

    /** The active member entity, or null when empty or not loaded. */
    public static @Nullable class_1297 activeEntity() {
        class_638 level = class_310.method_1551().field_1687;
        // Does not prune, so this can return null while active() is still non-null.
        return level == null || active == null ? null : level.method_66347(active);
    }
}
