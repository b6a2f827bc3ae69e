package net.welvazo.bde.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.welvazo.bde.BirdSDisplayEntities;
import net.welvazo.bde.client.input.EditorAction;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Client-side settings. Persisted as Gson JSON at {@code
 * bde-client.json} in the config directory; the Cloth screen edits the
 * same instance via {@link #get()}.
 */
@Environment(EnvType.CLIENT)
public final class ClientConfig {
    /** Where the transform pivot sits for multi-selections. */
    @Environment(EnvType.CLIENT)
    public enum PivotMode {
        /** Selection centroid (the center of the group). */
        MEDIAN,
        /** The active element. */
        ACTIVE,
        /** Scene origin. */
        ORIGIN
    }

    /** Where the next spawned display entity is placed. */
    @Environment(EnvType.CLIENT)
    public enum SpawnPlacement {
        /** Block coordinates of the looked-at surface. */
        BLOCK,
        /** Block coordinates snapped to the grid-snap step. */
        GRID,
        /** Exact fractional hit point of the looked-at surface. */
        EXACT
    }

    /** Screen corner where the selection summary HUD is drawn. */
    @Environment(EnvType.CLIENT)
    public enum HudCorner { TOP_LEFT, TOP_RIGHT }

    /** Screen edge hosting the radial action wheel. */
    @Environment(EnvType.CLIENT)
    public enum Side { LEFT, RIGHT }

    /**
     * Pretty printing keeps the file readable for hand edits, which sanitize() expects to repair.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts as defaults, so get() works before load(). load() and resetToDefaults() replace this
     * reference, so a caller holding an older get() result keeps editing a detached object.
     */
    private static ClientConfig instance = new ClientConfig();

    public boolean tipsEnabled = true;
    public HudCorner hudCorner = HudCorner.TOP_RIGHT;
    public Side hubSide = Side.RIGHT;
    /** Entity count above which a lag warning appears. */
    public int lagWarningThreshold = 1500;

    public boolean snapEnabled = true;
    /** Grid snap step in blocks. */
    public double gridSnap = 0.25;
    public double angleSnap = 15.0;
    public double scaleSnap = 0.25;

    public double gizmoScale = 1.0;
    /** Multiplier on handle drag motion. */
    public double dragSensitivity = 1.0;
    public PivotMode pivotMode = PivotMode.MEDIAN;
    /** Where single-click spawn places new displays. */
    public SpawnPlacement spawnPlacement = SpawnPlacement.BLOCK;

    /** Master switch for the single-key action map. */
    public boolean modalKeysEnabled = true;

    /** Per-{@link EditorAction} key chords as stored strings. */
    public Map<String, String> chords = new LinkedHashMap<>();

    /**
     * Packed colour with alpha in the top byte, as edited by the Cloth alpha colour field.
     */
    public int outlineColor = 0xFFFFAA00;
    public int activeOutlineColor = 0xFFFFFFFF;
    public float outlineWidth = 2.5f;
    /** Entity pick distance in blocks. */
    public double pickRange = 64.0;

    /** Max undo/redo history length. */
    public int undoDepth = 100;

    /** Pose names offered by the scene pose-cycle action (vanilla {@code Pose} names). */
    public List<String> poseCycle = new ArrayList<>(List.of("standing", "crouching", "swimming", "fall_flying", "sleeping"));

    public boolean localSpace = false;

    // Defaults applied to newly spawned displays (Spawn Defaults tab).
    /** Whether new mannequins start frozen. */
    public boolean mannequinFrozen = true;
    /** Skin name pre-filled into new mannequins. */
    public String defaultMannequinSkin = "";
    public String defaultText = "<b>Text</b>";
    public int defaultTextBackground = 0x40000000;
    /** Default item display context, as its serialized name. */
    public String defaultItemContext = "none";

    /** Current instance, replaced by {@link #load()} and {@link #resetToDefaults()}. */
    public static ClientConfig get() {
        return instance;
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("bde-client.json");
    }

    /** Loads the file into {@link #get()}, sanitizes it, then writes it back. */
    public static void load() {
        Path path = path();
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                // Gson returns null for an empty file, so the previous instance is kept. Keys
                // absent from the file keep their field initializers, but an explicit JSON null
                // still lands as null.
                ClientConfig loaded = GSON.fromJson(reader, ClientConfig.class);
                if (loaded != null) instance = loaded;
            } catch (IOException | RuntimeException e) {
                // The file is left as written so the player can fix it.
                BirdSDisplayEntities.LOGGER.warn("Could not read {}, using defaults", path, e);
                instance.sanitize();
                return;
            }
        }
        // Sanitizing before saving writes the repaired values and backfilled chords to disk. On
        // first run this also creates the file.
        instance.sanitize();
        save();
    }

    public static void save() {
        try {
            Files.createDirectories(path().getParent());
            try (Writer writer = Files.newBufferedWriter(path())) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            BirdSDisplayEntities.LOGGER.warn("Could not write {}", path(), e);
        }
    }

    /** Replaces {@link #get()} with fresh defaults (the "Reset all" option), then persists. */
    public static void resetToDefaults() {
        instance = new ClientConfig();
        // Still required on a fresh instance, because chords starts empty and only sanitize()
        // fills in the default bindings.
        instance.sanitize();
        save();
    }

    /** Repairs fields that a hand-edited file could leave null, out of range, or incomplete. */
    private void sanitize() {
        if (pivotMode == null) pivotMode = PivotMode.MEDIAN;
        if (spawnPlacement == null) spawnPlacement = SpawnPlacement.BLOCK;
        if (hudCorner == null) hudCorner = HudCorner.TOP_RIGHT;
        if (hubSide == null) hubSide = Side.RIGHT;
        // Range matches the int field limits on the Cloth screen.
        lagWarningThreshold = Math.clamp(lagWarningThreshold, 0, 1_000_000);
        // An empty list is treated like a missing one, so the pose cycle always has at least one
        // entry after loading.
        if (poseCycle == null || poseCycle.isEmpty()) {
            poseCycle = new ArrayList<>(List.of("standing", "crouching", "swimming", "fall_flying", "sleeping"));
        }
        if (chords == null) chords = new LinkedHashMap<>();
        // backfill any missing action without overwriting edits
        for (EditorAction action : EditorAction.values()) chords.putIfAbsent(action.id(), action.defaultChord());
        // Steps have no upper bound. Negatives become 0.
        gridSnap = Math.max(0, gridSnap);
        angleSnap = Math.max(0, angleSnap);
        scaleSnap = Math.max(0, scaleSnap);
        // These bounds mirror the min/max set on the matching Cloth fields.
        gizmoScale = Math.clamp(gizmoScale, 0.25, 4);
        dragSensitivity = Math.clamp(dragSensitivity, 0.1, 10);
        outlineWidth = Math.clamp(outlineWidth, 1, 10);
        pickRange = Math.clamp(pickRange, 8, 256);
        undoDepth = Math.clamp(undoDepth, 1, 10_000);
        if (defaultText == null) defaultText = "Text";
        if (defaultMannequinSkin == null) defaultMannequinSkin = "";
        if (defaultItemContext == null) defaultItemContext = "none";
    }
}
