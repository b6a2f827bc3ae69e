package net.welvazo.bde.client.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.welvazo.bde.client.clipboard.PresetStore;
import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.client.gizmo.ModalOp;
import net.welvazo.bde.client.hud.EditorHud;
import net.welvazo.bde.client.input.InputHandler;
import net.welvazo.bde.client.net.ClientNet;
import net.welvazo.bde.client.pose.ClientPoseCache;
import net.welvazo.bde.client.screen.EditViewScreen;
import net.welvazo.bde.client.screen.PresetScreen;
import net.welvazo.bde.client.screen.PropertyScreen;
import net.welvazo.bde.client.screen.SpawnMenuScreen;
import net.welvazo.bde.client.tips.Tips;
import net.welvazo.bde.core.math.Ray;
import net.welvazo.bde.core.math.Snap;
import net.welvazo.bde.core.pose.LimbPose;
import net.welvazo.bde.entity.PoseCodecs;
import net.welvazo.bde.net.TargetPatch;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11891;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2494;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_638;

import org.jspecify.annotations.Nullable;

/** Selection-scoped actions shared by the gizmo keys and the spawn menu. */
@Environment(EnvType.CLIENT)
public final class EditorActions {

    /**
     * Set by the first regionSelect. Cleared by the second one or by cancelRegion.
     */
    private static @Nullable class_2338 regionCorner;
    /** Duplicates waiting to load before a modal grab starts on them. */
    private static @Nullable List<UUID> pendingGrab;

    private EditorActions() {}

    public static void undo() {
        ClientNet.history(false);
        Tips.learn(Tips.Tip.UNDO);
    }

    public static void redo() {
        ClientNet.history(true);
    }

    public static void delete() {
        List<UUID> uuids = Selection.uuids();
        if (uuids.isEmpty()) return;
        // The selection is cleared right after the request is sent, without waiting for a reply.
        ClientNet.delete(uuids, null);
        Selection.clear();
    }

    /**
     * Duplicates the selection in place; with modal keys on, the copies go
     * straight into grab once they have loaded.
     */
    public static void duplicate() {
        List<UUID> uuids = Selection.uuids();
        if (uuids.isEmpty()) {
            EditorHud.message(class_2561.method_43471("bde.msg.select_first"), true);
            return;
        }
        ClientNet.duplicate(uuids, class_243.field_1353, result -> {
            // An empty result leaves the selection alone and arms no grab. A later duplicate
            // replaces any grab still pending and restarts its 40-tick window.
            if (result.created().isEmpty()) return;
            Selection.set(result.created());
            pendingGrab = new ArrayList<>(result.created());
            pendingGrabTicks = 40;
        });
        Tips.learn(Tips.Tip.DUPLICATE);
    }

    /** Ticks left before a pending grab is given up. */
    private static int pendingGrabTicks;

    /** Called every client tick; fires a pending grab once the copies land. */
    public static void tick() {
        // The countdown runs only on ticks where the grab did not fire. With modal keys off it
        // never fires, and the list is dropped after 40 ticks. A missing level counts as not
        // loaded.
        if (pendingGrab == null) return;
        class_638 level = class_310.method_1551().field_1687;
        boolean allLoaded = level != null
                && pendingGrab.stream().allMatch(uuid -> level.method_66347(uuid) != null);
        if (allLoaded && ClientConfig.get().modalKeysEnabled) {
            pendingGrab = null;
            InputHandler.startModal(ModalOp.Kind.GRAB);
        } else if (--pendingGrabTicks <= 0) {
            pendingGrab = null;
        }
    }

    public static void openPanel() {
        List<class_1297> entities = Selection.entities();
        // Needs a non-empty live selection, with the same warning as duplicate.
        if (entities.isEmpty()) {
            EditorHud.message(class_2561.method_43471("bde.msg.select_first"), true);
            return;
        }
        class_310.method_1551().method_1507(new PropertyScreen(class_310.method_1551().field_1755));
    }

    public static void openSpawnMenu() {
        class_310.method_1551().method_1507(new SpawnMenuScreen(class_310.method_1551().field_1755));
        Tips.learn(Tips.Tip.SPAWN_MENU);
    }

    public static void openPresets() {
        class_310.method_1551().method_1507(new PresetScreen(class_310.method_1551().field_1755));
    }

    /** Selects every editable entity within pick range of the camera. */
    public static void selectAll() {
        class_638 level = class_310.method_1551().field_1687;
        // Without a level the selection is left untouched. Otherwise it is replaced, even by an
        // empty list.
        if (level == null) return;
        List<UUID> uuids = new ArrayList<>();
        for (class_1297 e : EditableEntities.near(level,
                class_310.method_1551().field_1773.method_19418().method_71156(),
                ClientConfig.get().pickRange)) {
            uuids.add(e.method_5667());
        }
        Selection.set(uuids);
        EditorHud.message(class_2561.method_43469("bde.msg.selected", uuids.size()), false);
    }

    /** True while a region selection is armed, waiting on its second corner. */
    public static boolean regionPending() {
        return regionCorner != null;
    }

    /** The first corner of a pending region selection, or null. */
    public static @Nullable class_2338 regionCorner() {
        return regionCorner;
    }

    /** Abandons a half-made region selection. */
    public static void cancelRegion() {
        regionCorner = null;
        EditorHud.message(class_2561.method_43471("bde.msg.region_cancelled"), false);
    }

    /**
     * Region select: the first use pins a corner at the block under the
     * crosshair, the second selects every editable entity whose position lies
     * inside the box spanned by both blocks.
     */
    public static void regionSelect() {
        class_310 mc = class_310.method_1551();
        // Only a block hit with a loaded level is accepted. On failure a corner that is already
        // pinned stays pinned.
        if (!(mc.field_1765 instanceof class_3965 hit)
                || hit.method_17783() != class_239.class_240.field_1332 || mc.field_1687 == null) {
            EditorHud.message(class_2561.method_43471("bde.msg.region_look_at_block"), true);
            return;
        }
        class_2338 pos = hit.method_17777();
        if (regionCorner == null) {
            regionCorner = pos;
            EditorHud.message(class_2561.method_43471("bde.msg.region_first"), false);
            return;
        }
        class_2338 corner = regionCorner;
        // The max side gets +1 so both end blocks are fully inside. Corners at x=3 and x=5 give
        // 3..6, three blocks wide.
        class_238 box = new class_238(
                Math.min(corner.method_10263(), pos.method_10263()),
                Math.min(corner.method_10264(), pos.method_10264()),
                Math.min(corner.method_10260(), pos.method_10260()),
                Math.max(corner.method_10263(), pos.method_10263()) + 1,
                Math.max(corner.method_10264(), pos.method_10264()) + 1,
                Math.max(corner.method_10260(), pos.method_10260()) + 1);
        // Half the box diagonal reaches every corner from the centre.
        double dx = Math.abs(corner.method_10263() - pos.method_10263()) + 1;
        double dy = Math.abs(corner.method_10264() - pos.method_10264()) + 1;
        double dz = Math.abs(corner.method_10260() - pos.method_10260()) + 1;
        // The extra 2.0 is margin. near() is only a coarse sphere prefilter, and the box test
        // below decides. A 3×3×3 box gives sqrt(27)/2 ≈ 2.6, plus 2, so 4.6.
        double reach = Math.sqrt(dx * dx + dy * dy + dz * dz) / 2.0 + 2.0;
        List<UUID> uuids = new ArrayList<>();
        for (class_1297 e : EditableEntities.near(mc.field_1687, box.method_1005(), reach)) {
            if (box.method_1006(e.method_73189())) uuids.add(e.method_5667());
        }
        Selection.set(uuids);
        // Cleared only once a selection has completed.
        regionCorner = null;
        Tips.learn(Tips.Tip.BOX_SELECT);
        EditorHud.message(class_2561.method_43469("bde.msg.selected", uuids.size()), false);
    }

    /**
     * Steps {@code mannequin} to the next entry in the configured pose cycle —
     * standard poses and local presets. Poses not in the cycle start it at its
     * first entry.
     */
    public static void cyclePose(class_11891 mannequin) {
        List<String> cycle = ClientConfig.get().poseCycle;
        // An empty cycle does nothing and shows no message.
        if (cycle.isEmpty()) return;
        String current = currentPoseEntry(mannequin);
        // indexOf returns -1 for an entry not in the cycle, so (−1+1) % n = 0 picks the first
        // entry. The last entry wraps back to index 0.
        int index = cycle.indexOf(current);
        String next = cycle.get((index + 1) % cycle.size());
        class_2487 patch = poseEntryPatch(next);
        // No edit is sent, so the next press tries the same missing entry again.
        if (patch == null) {
            EditorHud.message(class_2561.method_43469("bde.msg.pose_missing", next), true);
            return;
        }
        ClientNet.edit(List.of(
                new TargetPatch(mannequin.method_5667(), patch)), "pose", null);
        Tips.learn(Tips.Tip.POSE_CYCLE);
        EditorHud.message(class_2561.method_43469("bde.msg.pose", displayPoseName(next)), false);
    }

    /** Display name for a pose-cycle entry. */
    public static class_2561 displayPoseName(String entry) {
        // Preset names are shown literally. Other entries become keys, for example "standing"
        // gives "bde.pose.standing".
        if (entry.startsWith("preset:")) {
            return class_2561.method_43470(
                    entry.substring("preset:".length()));
        }
        return class_2561.method_43471("bde.pose." + entry);
    }

    /**
     * The NBT patch a pose-cycle entry stands for — a standard pose name that
     * also removes any custom pose, or a local preset resolved to its custom
     * pose. Null when the preset is missing.
     */
    public static @Nullable class_2487 poseEntryPatch(String entry) {
        // A fresh tag is built on every call. A preset sets pose "standing" plus bde:pose. A
        // standard entry lists "bde:pose" under bde:remove so that any custom pose is dropped.
        class_2487 patch = new class_2487();
        if (entry.startsWith("preset:")) {
            LimbPose pose = PresetStore.loadPose(
                    entry.substring("preset:".length()));
            if (pose == null) return null;
            patch.method_10582("pose", "standing");
            patch.method_10566("bde:pose", PoseCodecs.toTag(pose));
        } else {
            patch.method_10582("pose", entry);
            class_2499 remove = new class_2499();
            remove.add(class_2519.method_23256("bde:pose"));
            patch.method_10566("bde:remove", remove);
        }
        return patch;
    }

    /**
     * Where the mannequin's pose sits in the cycle's vocabulary: the local
     * preset its cached limbs equal, "custom" for other cached limbs, or the
     * name of its entity pose.
     */
    private static String currentPoseEntry(class_11891 mannequin) {
        // Cached limbs take precedence over the entity pose. Presets are compared in listPoses
        // order, and the first equal one wins. "custom" matches no entry unless the cycle lists
        // it, so the cycle restarts at its first entry.
        LimbPose limb = ClientPoseCache.server(mannequin.method_5628());
        if (limb != null) {
            for (String name : PresetStore.listPoses()) {
                LimbPose preset = PresetStore.loadPose(name);
                if (limb.equals(preset)) return "preset:" + name;
            }
            return "custom";
        }
        return mannequin.method_18376().method_15434();
    }

    /**
     * A captured spawn target: the exact hit point, the block in front of the
     * hit face, and the player's yaw at capture time.
     */
    @Environment(EnvType.CLIENT)
    public record SpawnTarget(
            class_243 exact,
            class_2338 block,
            float playerYaw) {

        /** Where {@code tag}'s entity lands under the configured placement mode. */
        public class_243 pointFor(
                class_2487 tag) {
            // In BLOCK mode, for block (2, 64, -3): a block display lands at (2, 64, -3), an item
            // display at (2.5, 64.5, -2.5) and a text display at (2.5, 64.25, -2.5). Every other
            // id, including a missing one, lands at (2.5, 64, -2.5).
            return switch (ClientConfig.get().spawnPlacement) {
                case EXACT -> exact;
                case GRID -> grid(exact);
                case BLOCK -> switch (tag.method_68564("id", "")) {
                    case "minecraft:block_display" ->
                            new class_243(
                                    block.method_10263(), block.method_10264(), block.method_10260());
                    case "minecraft:item_display" ->
                            new class_243(
                                    block.method_10263() + 0.5, block.method_10264() + 0.5, block.method_10260() + 0.5);
                    case "minecraft:text_display" ->
                            new class_243(
                                    block.method_10263() + 0.5, block.method_10264() + 0.25, block.method_10260() + 0.5);
                    default ->
                            new class_243(
                                    block.method_10263() + 0.5, block.method_10264(), block.method_10260() + 0.5);
                };
            };
        }

        /** The exact point, snapped to the grid when snapping is on. */
        public class_243 gridPoint() {
            // Ignores spawnPlacement. GRID placement in pointFor snaps even when snapping is off.
            return ClientConfig.get().snapEnabled
                    ? grid(exact) : exact;
        }

        /** The dominant horizontal axis the player was facing (90° steps). */
        public float facingYaw() {
            // Adds 180 and rounds to a multiple of 90, then wraps with method_15393. Yaw 30 gives
            // 210/90 ≈ 2.33, which rounds to 2, so 180. Yaw -100 gives 80/90 ≈ 0.89, which rounds
            // to 1, so 90.
            return class_3532.method_15393(
                    Math.round((playerYaw + 180.0f) / 90.0f) * 90.0f);
        }
    }

    private static class_243 grid(
            class_243 p) {
        // Uses gridSnap whether or not snapping is enabled.
        double g = ClientConfig.get().gridSnap;
        return new class_243(
                Snap.value(p.field_1352, g),
                Snap.value(p.field_1351, g),
                Snap.value(p.field_1350, g));
    }

    /** Captures the spawn target from the view ray right now (see {@link SpawnTarget}). */
    public static SpawnTarget captureTarget() {
        class_310 mc = class_310.method_1551();
        // Inside EditViewScreen the ray comes from Rays.current(), and otherwise from the
        // crosshair.
        Ray ray = mc.field_1755 instanceof EditViewScreen
                ? Rays.current() : Rays.crosshair();
        class_243 from = new class_243(
                ray.origin().x(), ray.origin().y(), ray.origin().z());
        class_243 dir = new class_243(
                ray.dir().x(), ray.dir().y(), ray.dir().z());
        // Without a player the yaw is 0 and no block cast is made.
        float yaw = mc.field_1724 == null ? 0.0f : mc.field_1724.method_36454();
        if (mc.field_1687 != null && mc.field_1724 != null) {
            // Casts to 64 times dir from the ray origin.
            class_3965 hit = mc.field_1687.method_17742(new class_3959(
                    from, from.method_1019(dir.method_1021(64.0)),
                    class_3959.class_3960.field_17559,
                    class_3959.class_242.field_1348, mc.field_1724));
            // Only a block hit uses the hit point. The block recorded is the neighbour on the side
            // of the hit face.
            if (hit.method_17783() == class_239.class_240.field_1332) {
                return new SpawnTarget(hit.method_17784(),
                        hit.method_17777().method_10093(hit.method_17780()), yaw);
            }
        }
        // No block within reach: spawn four blocks along the ray.
        class_243 ahead = from.method_1019(dir.method_1021(4.0));
        // The block is the one containing the point ahead.
        return new SpawnTarget(ahead,
                class_2338.method_49638(ahead), yaw);
    }

    /** The current target point, snapped when snapping is on. */
    public static class_243 targetPoint() {
        return captureTarget().gridPoint();
    }

    /** Spawns one entry from the menu at the current target. */
    public static void spawn(class_2487 tag, String label) {
        spawnAt(tag, captureTarget(), label);
    }

    /** Spawns one entry at a previously captured target. */
    public static void spawnAt(class_2487 tag,
            SpawnTarget target, String label) {
        class_2487 copy = tag.method_10553();
        String id = copy.method_68564("id", "");
        // Mannequins and text displays face the player unless the tag sets a rotation.
        if (id.equals("minecraft:mannequin")
                || id.equals("minecraft:text_display")) {
            // A Rotation already in the tag is kept. The added list is [facingYaw, 0].
            if (!copy.method_10545("Rotation")) {
                class_2499 rotation = new class_2499();
                rotation.add(class_2494.method_23244(target.facingYaw()));
                rotation.add(class_2494.method_23244(0.0f));
                copy.method_10566("Rotation", rotation);
            }
        }
        // The point is taken from the tag's id, so the Rotation added above does not change it.
        spawnAt(copy, target.pointFor(copy), label);
    }

    /** Spawns one entry at an explicit world point. */
    public static void spawnAt(class_2487 tag,
            class_243 pos, String label) {
        class_2487 copy = tag.method_10553();
        // Any Pos already in the tag is overwritten.
        copy.method_10566("Pos", EntityGeometry.doubles(pos.field_1352, pos.field_1351, pos.field_1350));
        ClientNet.spawn(List.of(copy), label, result -> {
            // The selection moves to the spawned entities only when at least one was created.
            if (!result.created().isEmpty()) Selection.set(result.created());
        });
    }
}
