// Stand-in for Fabric Loader: the config folder and the set of loaded mods, not the loader's code.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static final Set<String> BUILT_IN = Set.of("bde", "minecraft", "fabric-api");

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** run/config under the working directory, or the folder the bde.configDir property names. */
    public Path getConfigDir() {
        String dir = System.getProperty("bde.configDir");
        return dir != null ? Path.of(dir) : Path.of("run", "config").toAbsolutePath();
    }

    /** bde, minecraft and fabric-api, plus the comma-separated ids of the fabric.mods property. */
    public boolean isModLoaded(String id) {
        if (BUILT_IN.contains(id)) return true;
        for (String mod : System.getProperty("fabric.mods", "").split(",")) {
            if (mod.trim().equals(id)) return true;
        }
        return false;
    }
}
