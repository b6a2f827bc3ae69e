// Stand-in for the game's level: its key, its entities and its solid blocks, not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(
            class_2960.method_12829("dimension"), class_2960.method_12829("overworld"));

    /** What a level holds; a client level shares its server level's. */
    protected static final class Contents {
        final Map<UUID, class_1297> entities = new LinkedHashMap<>();
        final Set<class_2338> solid = new java.util.HashSet<>();
    }

    protected final Contents contents;
    private final class_5321<class_1937> key;

    protected class_1937(class_5321<class_1937> key, Contents contents) {
        this.key = key;
        this.contents = contents;
    }

    /** Inside the world's horizontal and vertical limits. */
    public static boolean method_25953(class_2338 pos) {
        return Math.abs(pos.x()) < 30_000_000 && Math.abs(pos.z()) < 30_000_000 && Math.abs(pos.y()) < 20_000_000;
    }

    /** Whether this is the client's level. */
    public boolean method_8608() {
        return false;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public class_5455 method_30349() {
        return class_5455.INSTANCE;
    }

    /** The live entities, in the order they were added. */
    public List<class_1297> entities() {
        return new ArrayList<>(contents.entities.values());
    }

    public class_1297 entity(UUID uuid) {
        return contents.entities.get(uuid);
    }

    public void setSolid(class_2338 pos, boolean solid) {
        if (solid) contents.solid.add(pos);
        else contents.solid.remove(pos);
    }

    public boolean isSolid(class_2338 pos) {
        return contents.solid.contains(pos);
    }

    void removeEntity(class_1297 entity) {
        contents.entities.remove(entity.method_5667(), entity);
    }

    void changeUuid(class_1297 entity, UUID old) {
        if (contents.entities.remove(old, entity)) contents.entities.put(entity.method_5667(), entity);
    }
}
