package net.welvazo.bde.edit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.welvazo.bde.config.ServerConfig;
import net.welvazo.bde.permission.EditPermission;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.jspecify.annotations.Nullable;

/**
 * Server-side validation of entity edits: every set and spawn is checked here against a per-entity-type key allow-list, a reach limit and a
 * size guard. A key not on the allow-list is denied.
 */
public final class EditRules {

    private EditRules() {
    }

    /** Sentinel key (not a real entity nbt key) whose list payload names keys to clear. */
    public static final String REMOVE_KEY = "bde:remove";

    private static final Set<String> COMMON_KEYS = Set.of(
        "Pos", "Rotation", "Invulnerable", "Silent", "NoGravity", "Glowing",
        "CustomName", "CustomNameVisible", "Tags", "data");

    private static final Set<String> DISPLAY_KEYS = Set.of(
        "transformation", "billboard", "brightness", "view_range",
        "shadow_radius", "shadow_strength", "width", "height", "glow_color_override",
        "interpolation_duration", "teleport_duration", "start_interpolation");

    /** Per-type keys on top of {@link #COMMON_KEYS}. Types absent from this map are not editable at all. */
    private static final Map<class_1299<?>, Set<String>> TYPE_KEYS = Map.of(
        class_1299.field_42460, union(DISPLAY_KEYS, Set.of("block_state")),
        class_1299.field_42456, union(DISPLAY_KEYS, Set.of("item", "item_display")),
        class_1299.field_42457, union(DISPLAY_KEYS,
            Set.of("text", "line_width", "background", "text_opacity", "shadow", "see_through", "default_background", "alignment")),
        class_1299.field_62515, Set.of("profile", "hidden_layers", "main_hand", "pose",
            "immovable", "description", "hide_description",
            "equipment",
            "bde:pose", "bde:scale", "bde:tilt"),
        class_1299.field_42623, Set.of("width", "height", "response"));

    private static Set<String> union(Set<String> base, Set<String> extra) {
        Set<String> merged = new HashSet<>(base);
        merged.addAll(extra);
        return Set.copyOf(merged);
    }

    /** Text-bearing keys whose component trees are checked for resolvable {@code selector}/{@code nbt}/{@code score} components. */
    private static final Set<String> TEXT_COMPONENT_KEYS = Set.of("text", "CustomName", "description");

    /** Whether an entity of this type may be edited. */
    public static boolean isEditableType(class_1299<?> type) {
        return TYPE_KEYS.containsKey(type);
    }

    /** The allow-list of nbt keys a set may touch for an entity of the given type. */
    public static Set<String> allowedKeys(class_1299<?> type) {
        // A type missing from TYPE_KEYS still gets COMMON_KEYS here. The type itself is refused
        // only through isEditableType.
        Set<String> specific = TYPE_KEYS.getOrDefault(type, Set.of());
        return union(COMMON_KEYS, specific);
    }

    /**
     * Validates that {@code player} may operate on {@code entity} at all. {@code null}, removed and non-editable-type entities are refused,
     * as are entities out of reach.
     *
     * @return {@code null} if allowed, otherwise the {@code bde.msg.*} key naming the denial.
     */
    public static @Nullable String checkTarget(class_3222 player, @Nullable class_1297 entity) {
        // Missing or removed entities are rejected first, so the later checks never see null.
        if (entity == null || entity.method_31481()) return "bde.msg.missing_entity";
        if (!isEditableType(entity.method_5864())) return "bde.msg.not_editable";
        if (!withinReach(player, entity.method_73189())) return "bde.msg.too_far";
        return null;
    }

    /** Reach and world-bounds check for a world position versus the player. */
    public static boolean withinReach(class_3222 player, class_243 pos) {
        double max = ServerConfig.get().maxEditDistance;
        // The squared distance is compared with max², for example 64 → 4096, and the position must
        // also pass the world-bounds check.
        return player.method_73189().method_1025(pos) <= max * max
                && class_1937.method_25953(class_2338.method_49638(pos));
    }

    /**
     * Returns a copy of {@code patch} with every key the type is not allowed to set stripped out; an oversized patch yields an empty
     * compound.
     */
    public static class_2487 sanitizePatch(class_3222 player, class_1299<?> type, class_2487 patch) {
        int maxBytes = ServerConfig.get().maxPatchBytes;
        // The size guard runs before any key is read, so an oversized patch is dropped whole
        // rather than trimmed.
        if (patch.method_47988() > maxBytes) return new class_2487(); // oversized
        Set<String> allowed = allowedKeys(type);
        class_2487 out = new class_2487();
        for (String key : patch.method_10541()) {
            // Disallowed keys are skipped, not rejected. REMOVE_KEY is on no allow-list, so the
            // sentinel never reaches the output.
            if (!allowed.contains(key)) continue;
            @Nullable class_2520 value = patch.method_10580(key);
            if (value == null) continue;
            // Deny resolvable text in a text-bearing key unless the player may use it.
            if (TEXT_COMPONENT_KEYS.contains(key) && containsResolvableComponent(value)
                    && !mayUseResolvableText(player)) continue;
            // A malformed or out-of-reach Pos drops only Pos; the other allowed keys still apply.
            if ("Pos".equals(key) && !posWithinReach(player, value)) continue;
            out.method_10566(key, value.method_10707());
        }
        return out;
    }

    /** The keys a patch asks to remove (from the {@link #REMOVE_KEY} sentinel), filtered to the type's allow-list. */
    public static List<String> removals(class_1299<?> type, class_2487 patch) {
        List<String> out = new ArrayList<>();
        Set<String> allowed = allowedKeys(type);
        for (class_2520 element : patch.method_68569(REMOVE_KEY)) {
            // Keys outside the allow-list are dropped silently. Duplicates are kept in order.
            element.method_68658().filter(allowed::contains).ifPresent(out::add);
        }
        return out;
    }

    // --- Spawn --------------------------------------------------------------

    /**
     * Validates a client-supplied spawn tag. Returns a sanitized copy, or empty if the spawn must be refused. The sanitized tag applies the
     * same key allow-list as a set and requires a spawn position within the issuer's reach.
     */
    public static Optional<class_2487> sanitizeSpawnTag(class_3222 player, class_2487 tag) {
        Optional<String> id = tag.method_10558("id");
        if (id.isEmpty()) return Optional.empty();
        // An id that names no registered type refuses the spawn.
        Optional<class_1299<?>> type = class_7923.field_41177.method_17966(class_2960.method_12829(id.get()));
        if (type.isEmpty() || !isEditableType(type.get())) return Optional.empty();
        if (!tag.method_10545("Pos") || !posWithinReach(player, tag.method_10580("Pos"))) return Optional.empty();

        class_2487 out = sanitizePatch(player, type.get(), tag);
        // sanitizePatch returns an empty compound for an oversized tag. That drops Pos, so this is
        // where an oversized spawn is refused.
        if (!out.method_10545("Pos")) return Optional.empty(); // Pos is required to spawn
        // "id" is on no allow-list and was stripped by sanitizePatch, so it is put back here.
        out.method_10582("id", id.get());
        return Optional.of(out);
    }

    // --- Helpers ------------------------------------------------------------

    /**
     * Resolvable text components are allowed for operators, or for everyone when the server config allows it.
     */
    private static boolean mayUseResolvableText(class_3222 player) {
        // The config flag is checked before the operator lookup.
        return ServerConfig.get().allowResolvableTextForNonOps
                || EditPermission.isOperator(player);
    }

    private static boolean posWithinReach(class_3222 player, @Nullable class_2520 posElement) {
        // Pos must be a list of exactly three entries.
        if (!(posElement instanceof class_2499 list) || list.size() != 3) return false;
        double x = list.method_68574(0, Double.NaN), y = list.method_68574(1, Double.NaN), z = list.method_68574(2, Double.NaN);
        // NaN and infinite coordinates are refused before reach is measured.
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) return false;
        return withinReach(player, new class_243(x, y, z));
    }

    /** True if the nbt (recursively) contains a resolvable-text component ({@code selector}/{@code nbt}/{@code score}). */
    static boolean containsResolvableComponent(class_2520 element) {
        if (element instanceof class_2487 compound) {
            for (String key : compound.method_10541()) {
                // These keys are matched at any depth. For example, a score compound inside a list
                // under "extra" is found through the list branch.
                if (key.equals("selector") || key.equals("nbt") || key.equals("score")) return true;
                @Nullable class_2520 child = compound.method_10580(key);
                if (child != null && containsResolvableComponent(child)) return true;
            }
        } else if (element instanceof class_2499 list) {
            for (class_2520 child : list) {
                if (containsResolvableComponent(child)) return true;
            }
        }
        return false;
    }
}
