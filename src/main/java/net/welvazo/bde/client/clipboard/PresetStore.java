/*
 * Stores named presets and poses as SNBT text files in two folders under the mod's config
 * directory. Every public name goes through sanitize to become the file stem <stem>.snbt. Presets
 * are saved with positions made relative to an anchor and UUIDs removed. load returns those stored
 * compounds as they are, so the caller must move them into place, for example with
 * Clipboard.placeAt. A pose is stored as one PoseCodecs tag under the key pose. I/O failures are
 * logged rather than thrown: reads then return null or an empty or partial list, and writes return
 * false.
 */
package net.welvazo.bde.client.clipboard;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.welvazo.bde.BirdSDisplayEntities;
import net.welvazo.bde.client.editor.EntityGeometry;
import net.welvazo.bde.core.pose.LimbPose;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2522;

import org.jspecify.annotations.Nullable;

/**
 * Named presets (`config/bde/presets/`) and poses (`config/bde/poses/`),
 * stored as SNBT files. Presets store entries relative to their anchor, so
 * they paste anywhere.
 */
@Environment(EnvType.CLIENT)
public final class PresetStore {
    private PresetStore() {
    }

    /**
     * Resolves to the config directory's bde folder, taken from MOD_ID.
     */
    private static Path root() {
        return FabricLoader.getInstance().getConfigDir().resolve(BirdSDisplayEntities.MOD_ID);
    }

    private static Path presetDir() {
        return root().resolve("presets");
    }

    private static Path poseDir() {
        return root().resolve("poses");
    }

    /** Lowercases and filters a user-typed name to a safe file stem. */
    public static String sanitize(String name) {
        // Example: the input " My Pose! " becomes my_pose_. Distinct inputs can share a stem, such
        // as "a b" and "a_b", and the later save then replaces the earlier file.
        String s = name.trim().toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9_\\-]", "_");
        // Capped at 48 characters. Only blank input is empty after trim, so only blank input
        // becomes unnamed; "!!!" stays "___".
        if (s.length() > 48) s = s.substring(0, 48);
        return s.isEmpty() ? "unnamed" : s;
    }

    public static List<String> list() {
        return listIn(presetDir());
    }

    /** Saves entries relative to the given anchor under a sanitized name. */
    public static boolean save(String name, List<class_2487> entries, class_243 anchor) {
        class_2499 list = new class_2499();
        for (class_2487 entry : entries) {
            class_2487 copy = entry.method_10553();
            // An entry without a three-element Pos falls back to the anchor, so it is stored at
            // offset zero.
            class_243 pos = Clipboard.readPos(copy).orElse(anchor);
            // Example: Pos (10, 64, 5) with anchor (8, 64, 5) is stored as (2, 0, 0).
            class_243 rel = pos.method_1020(anchor);
            copy.method_10566("Pos", EntityGeometry.doubles(rel.field_1352, rel.field_1351, rel.field_1350));
            copy.method_10551("UUID"); // presets are models, not identities
            list.add(copy);
        }
        class_2487 root = new class_2487();
        root.method_10569("format", 1);
        root.method_10566("entries", list);
        // Files.writeString replaces any existing file with the same stem.
        return write(presetDir().resolve(sanitize(name) + ".snbt"), root);
    }

    public static java.util.@Nullable List<class_2487> load(String name) {
        // read gives null for a missing or unparsable file, and load passes that null on.
        class_2487 root = read(presetDir().resolve(sanitize(name) + ".snbt"));
        if (root == null) return null;
        List<class_2487> out = new ArrayList<>();
        // Elements that are not compound tags are skipped without notice.
        for (net.minecraft.class_2520 t : root.method_68569("entries")) {
            if (t instanceof class_2487 c) out.add(c);
        }
        // Positions are still relative to the saved anchor at this point.
        return out;
    }

    public static void delete(String name) {
        try {
            // A missing file is not an error, and deleting a name twice does nothing.
            Files.deleteIfExists(presetDir().resolve(sanitize(name) + ".snbt"));
        } catch (IOException e) {
            BirdSDisplayEntities.LOGGER.warn("Could not delete preset {}", name, e);
        }
    }

    public static List<String> listPoses() {
        return listIn(poseDir());
    }

    public static boolean savePose(String name, LimbPose pose) {
        class_2487 root = new class_2487();
        root.method_10566("pose", net.welvazo.bde.entity.PoseCodecs.toTag(pose));
        return write(poseDir().resolve(sanitize(name) + ".snbt"), root);
    }

    public static @Nullable LimbPose loadPose(String name) {
        class_2487 root = read(poseDir().resolve(sanitize(name) + ".snbt"));
        // Returns null when the file is missing or unreadable, has no pose key, or PoseCodecs
        // cannot decode it.
        return root == null || root.method_10580("pose") == null
                ? null : net.welvazo.bde.entity.PoseCodecs.fromTag(root.method_10580("pose")).orElse(null);
    }

    public static void deletePose(String name) {
        try {
            Files.deleteIfExists(poseDir().resolve(sanitize(name) + ".snbt"));
        } catch (IOException e) {
            BirdSDisplayEntities.LOGGER.warn("Could not delete pose {}", name, e);
        }
    }

    private static List<String> listIn(Path dir) {
        List<String> out = new ArrayList<>();
        if (!Files.isDirectory(dir)) return out;
        try (java.util.stream.Stream<Path> files = Files.list(dir)) {
            // Keeps only .snbt files and strips the extension. The sorted stems can be passed
            // straight back to load or loadPose.
            files.filter(p -> p.getFileName().toString().endsWith(".snbt"))
                    .map(p -> p.getFileName().toString().replaceFirst("\\.snbt$", ""))
                    .sorted()
                    .forEach(out::add);
        } catch (IOException e) {
            BirdSDisplayEntities.LOGGER.warn("Could not list {}", dir, e);
        }
        return out;
    }

    private static boolean write(Path file, class_2487 tag) {
        try {
            // Creates the folder if it is missing, so the first save into a new config directory
            // works.
            Files.createDirectories(file.getParent());
            // The tag's toString form is the SNBT text that read parses back.
            Files.writeString(file, tag.toString(), java.nio.charset.StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            BirdSDisplayEntities.LOGGER.warn("Could not write {}", file, e);
            return false;
        }
    }

    private static @Nullable class_2487 read(Path file) {
        // A missing file gives null without a log line. Only real parse or read failures are
        // logged below.
        if (!Files.isRegularFile(file)) return null;
        try {
            return class_2522.method_67315(
                    Files.readString(file, java.nio.charset.StandardCharsets.UTF_8));
        } catch (Exception e) {
            BirdSDisplayEntities.LOGGER.warn("Could not read {}", file, e);
            return null;
        }
    }
}
