// Stand-in for the game's resolvable profile: a player name to look the skin up by, and skin fields set outright, not the game's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public class class_9296 {
    private static final String[] SKIN_KEYS = {"texture", "model", "cape", "elytra"};

    /** A bare name is a string; otherwise a compound of name, texture, model, cape and elytra, each left out when blank. */
    public static final Codec<class_9296> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_9296 profile) {
            if (profile.skin.isEmpty() && !profile.name.isEmpty()) return DataResult.success(ops.createString(profile.name));
            Map<String, T> map = new LinkedHashMap<>();
            if (!profile.name.isEmpty()) map.put("name", ops.createString(profile.name));
            profile.skin.forEach((k, v) -> map.put(k, ops.createString(v)));
            return DataResult.success(ops.createMap(map));
        }

        public <T> DataResult<class_9296> parse(DynamicOps<T> ops, T input) {
            DataResult<String> name = ops.getStringValue(input);
            if (name.isSuccess()) return DataResult.success(method_74889(name.getOrThrow()));
            return ops.getMap(input).flatMap(map -> {
                String n = map.containsKey("name") ? ops.getStringValue(map.get("name")).result().orElse("") : "";
                Map<String, String> skin = new LinkedHashMap<>();
                for (String key : SKIN_KEYS) {
                    if (map.containsKey(key)) ops.getStringValue(map.get(key)).result().ifPresent(v -> skin.put(key, v));
                }
                return DataResult.success(n.isBlank() && skin.values().stream().allMatch(String::isBlank)
                        ? class_11758.field_63034 : new class_9296(n, skin));
            });
        }
    };

    private final String name;
    private final Map<String, String> skin;

    class_9296(String name, Map<String, String> skin) {
        this.name = name.trim();
        this.skin = new LinkedHashMap<>();
        skin.forEach((k, v) -> {
            if (!v.isBlank()) this.skin.put(k, v.trim());
        });
    }

    /** A profile looked up by player name. */
    public static class_9296 method_74889(String name) {
        return new class_9296(name, Map.of());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9296 p && p.name.equals(name) && p.skin.equals(skin);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, skin);
    }

    @Override
    public String toString() {
        return skin.isEmpty() ? "profile " + (name.isEmpty() ? "(default)" : name) : "profile " + name + " " + skin;
    }

    /** A profile given outright rather than looked up by name. */
    public static final class class_11758 extends class_9296 {
        /** No name and no skin fields: the default look. */
        public static final class_11758 field_63034 = new class_11758();

        private class_11758() {
            super("", Map.of());
        }
    }
}
