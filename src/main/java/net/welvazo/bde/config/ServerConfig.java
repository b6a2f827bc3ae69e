package net.welvazo.bde.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.welvazo.bde.BirdSDisplayEntities;
import net.fabricmc.loader.api.FabricLoader;

/** Server-side permission and safety limits ({@code <config>/bde-server.json}). */
public final class ServerConfig {

    public enum PermissionMode { OP, CREATIVE, OP_OR_CREATIVE, ANYONE }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static ServerConfig instance = new ServerConfig();

    public PermissionMode permissionMode = PermissionMode.OP_OR_CREATIVE;
    public int historyCap = 100;
    public int maxSelection = 512;
    public double maxEditDistance = 160.0;
    public int maxPatchBytes = 65536;
    /** Whether non-operators may use resolvable text. Off by default. */
    public boolean allowResolvableTextForNonOps = false;

    public static ServerConfig get() { return instance; }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("bde-server.json");
    }

    public static void load() {
        Path path = path();
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                ServerConfig loaded = GSON.fromJson(reader, ServerConfig.class);
                // A file that parses to null keeps the current instance. Fields absent from the
                // JSON keep their initializer defaults, because Gson uses the implicit no-arg
                // constructor.
                if (loaded != null) instance = loaded.sanitized();
            } catch (IOException | RuntimeException e) {
                // On a read or parse failure the previous instance stays, and the file is left as
                // written so the admin can fix it.
                BirdSDisplayEntities.LOGGER.warn("Could not read {}, using defaults", path, e);
                return;
            }
        }
        // Saving after every load that did not fail writes defaults on first run and writes back
        // the clamped values and any new fields.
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

    private ServerConfig sanitized() {
        // Gson turns an unknown enum name into null, so a bad mode falls back to the default.
        if (permissionMode == null) permissionMode = PermissionMode.OP_OR_CREATIVE;
        // Out-of-range numbers are clamped rather than rejected. For example, historyCap 0 becomes
        // 1 and maxPatchBytes 100 becomes 1024.
        historyCap = Math.clamp(historyCap, 1, 10000);
        maxSelection = Math.clamp(maxSelection, 1, 100000);
        maxEditDistance = Math.clamp(maxEditDistance, 8.0, 100000.0);
        // The upper bound is 2 MiB, or 2,097,152 bytes.
        maxPatchBytes = Math.clamp(maxPatchBytes, 1024, 2 * 1024 * 1024);
        return this;
    }
}
