package net.welvazo.bde.client.clipboard;

import java.util.ArrayList;
import java.util.List;

import net.welvazo.bde.client.editor.EditorActions;
import net.welvazo.bde.client.editor.EntityGeometry;
import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.client.hud.EditorHud;
import net.welvazo.bde.client.pose.ClientPoseCache;
import net.welvazo.bde.core.pose.LimbPose;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_2105;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_5134;

/**
 * The copy/paste clipboard: a list of client-side entity NBT tags plus the
 * anchor they were copied from. Paste places them relative to the crosshair
 * point, keeping each entry's offset from the anchor.
 */
@Environment(EnvType.CLIENT)
public final class Clipboard {
    private Clipboard() {
    }

    /** Keys left out when pasting properties. */
    private static final java.util.Set<String> NON_PROPERTY_KEYS = java.util.Set.of(
            "id", "UUID", "Pos", "Rotation", "Tags", "data", "bde:tilt");

    /**
     * Holds private copies; entries() returns an unmodifiable list, but its tags are the stored
     * ones, so copy before changing them.
     */
    private static final List<class_2487> ENTRIES = new ArrayList<>();
    private static class_243 anchor = class_243.field_1353;

    public static List<class_2487> entries() {
        return List.copyOf(ENTRIES);
    }

    public static class_243 anchor() {
        return anchor;
    }

    public static boolean isEmpty() {
        return ENTRIES.isEmpty();
    }

    /**
     * Each tag is copied, so later changes to the caller's tags never reach the clipboard.
     */
    public static void set(List<class_2487> entries, class_243 newAnchor) {
        ENTRIES.clear();
        for (class_2487 t : entries) {
            ENTRIES.add(t.method_10553());
        }
        anchor = newAnchor;
    }

    /**
     * The client-side tag of an entity: volatile keys removed, the type id set,
     * plus the server pose under bde:pose, the tilt under bde:tilt and the
     * scale attribute under bde:scale.
     */
    public static class_2487 clientTag(class_1297 entity) {
        class_2487 tag = class_2105.method_9076(entity);
        for (String key : net.welvazo.bde.edit.EntitySnapshots.VOLATILE_KEYS) {
            tag.method_10551(key);
        }
        tag.method_10582("id", class_1299.method_5890(entity.method_5864()).toString());
        // A missing server pose and a "none" tilt are left out of the tag rather than written as
        // empty values.
        LimbPose pose = ClientPoseCache.server(entity.method_5628());
        if (pose != null) {
            tag.method_10566("bde:pose", net.welvazo.bde.entity.PoseCodecs.toTag(pose));
        }
        net.welvazo.bde.core.pose.BodyTilt tilt = ClientPoseCache.tilt(entity.method_5628());
        if (!tilt.isNone()) {
            tag.method_10566("bde:tilt", net.welvazo.bde.entity.PoseCodecs.toTag(tilt));
        }
        if (entity instanceof class_1309 living) {
            class_1324 scale = living.method_5996(class_5134.field_47760);
            // Some living entities have no scale attribute; they then get no bde:scale.
            if (scale != null) {
                tag.method_10549("bde:scale", scale.method_6201());
            }
        }
        return tag;
    }

    /** Copies the selected entities, anchored at their centroid. */
    public static void copySelection() {
        List<class_1297> entities = Selection.entities();
        // Returning here also avoids dividing by a zero size below; the clipboard stays unchanged.
        if (entities.isEmpty()) {
            EditorHud.message(class_2561.method_43471("bde.msg.select_first"), true);
            return;
        }
        List<class_2487> tags = new ArrayList<>();
        // Centroid example: entities at (0,0,0) and (2,0,4) give anchor (1,0,2).
        class_243 sum = class_243.field_1353;
        for (class_1297 e : entities) {
            tags.add(clientTag(e));
            sum = sum.method_1019(e.method_73189());
        }
        set(tags, sum.method_1021(1.0 / entities.size())); // anchor = centroid
        EditorHud.message(class_2561.method_43469("bde.msg.copied", tags.size()), false);
        net.welvazo.bde.client.tips.Tips.trigger(net.welvazo.bde.client.tips.Tips.Tip.PASTE_PROPERTIES);
    }

    /** Pastes the clipboard at the crosshair point. */
    public static void paste() {
        if (ENTRIES.isEmpty()) {
            EditorHud.message(class_2561.method_43471("bde.msg.clipboard_empty"), true);
            return;
        }
        placeAt(ENTRIES, anchor, EditorActions.targetPoint(), "paste");
    }

    /**
     * Spawns copies of the entries moved from `from` to `to`, keeping each
     * entry's offset from `from`. UUIDs are removed so new entities are created,
     * and the created entities become the selection.
     */
    public static void placeAt(List<class_2487> entries, class_243 from, class_243 to, String label) {
        List<class_2487> tags = new ArrayList<>();
        for (class_2487 entry : entries) {
            class_2487 copy = entry.method_10553();
            // An entry without a valid Pos falls back to `from` and so lands exactly on `to`.
            // Example: from (1,0,2), entry at (3,0,2), to (10,64,10) gives (12,64,10).
            class_243 pos = readPos(copy).orElse(from);
            class_243 moved = to.method_1019(pos.method_1020(from));
            copy.method_10566("Pos", EntityGeometry.doubles(moved.field_1352, moved.field_1351, moved.field_1350));
            copy.method_10551("UUID"); // fresh entity, never an overwrite
            tags.add(copy);
        }
        net.welvazo.bde.client.net.ClientNet.spawn(tags, label, result -> {
            // The selection is replaced only if something was created, so a failed spawn keeps the
            // old selection.
            if (!result.created().isEmpty()) Selection.set(result.created());
        });
    }

    /**
     * Pastes properties only: the clipboard's first entry is applied as an edit
     * patch onto every selected entity of the same type, without the keys in
     * {@link #NON_PROPERTY_KEYS}.
     */
    public static void pasteProperties() {
        if (ENTRIES.isEmpty()) {
            EditorHud.message(class_2561.method_43471("bde.msg.clipboard_empty"), true);
            return;
        }
        // Only the first entry is used, even when several were copied.
        class_2487 source = ENTRIES.get(0);
        // A missing id becomes "", which matches no entity type, so nothing is patched and the
        // "none" message shows.
        String id = source.method_68564("id", "");
        List<net.welvazo.bde.net.TargetPatch> patches = new ArrayList<>();
        for (class_1297 e : Selection.entities()) {
            if (!class_1299.method_5890(e.method_5864()).toString().equals(id)) continue;
            // Copied per target, so removing keys never touches the stored clipboard entry.
            class_2487 patch = source.method_10553();
            for (String key : NON_PROPERTY_KEYS) patch.method_10551(key);
            patches.add(new net.welvazo.bde.net.TargetPatch(e.method_5667(), patch));
        }
        if (patches.isEmpty()) {
            EditorHud.message(class_2561.method_43471("bde.msg.paste_properties_none"), true);
            return;
        }
        net.welvazo.bde.client.net.ClientNet.edit(patches, "paste properties", null);
        net.welvazo.bde.client.tips.Tips.learn(net.welvazo.bde.client.tips.Tips.Tip.PASTE_PROPERTIES);
    }

    public static java.util.Optional<class_243> readPos(class_2487 tag) {
        java.util.Optional<class_2499> list = tag.method_10554("Pos");
        // Only a list of exactly three elements counts; any other size gives empty.
        if (list.isEmpty() || list.get().size() != 3) return java.util.Optional.empty();
        class_2499 l = list.get();
        return java.util.Optional.of(new class_243(
                l.method_68574(0, 0.0), l.method_68574(1, 0.0), l.method_68574(2, 0.0)));
    }
}
