// Stand-in for the game's compound tag: a plain map of named tags, not the game's code.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import com.mojang.serialization.Codec;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    /** Stores the tag and returns the one it replaced, or null. */
    public class_2520 method_10566(String key, class_2520 value) {
        return entries.put(key, value);
    }

    public class_2520 method_10580(String key) {
        return entries.get(key);
    }

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    /** Removes the key and returns its tag, or null. */
    public class_2520 method_10551(String key) {
        return entries.remove(key);
    }

    public Set<String> method_10541() {
        return entries.keySet();
    }

    public boolean method_33133() {
        return entries.isEmpty();
    }

    /** The size of the tag, measured as its SNBT in bytes. */
    public int method_47988() {
        return toString().getBytes(StandardCharsets.UTF_8).length;
    }

    public void method_10582(String key, String value) {
        method_10566(key, class_2519.method_23256(value));
    }

    public void method_10549(String key, double value) {
        method_10566(key, class_2489.method_23241(value));
    }

    public void method_10548(String key, float value) {
        method_10566(key, class_2494.method_23244(value));
    }

    public void method_10569(String key, int value) {
        method_10566(key, class_2497.method_23247(value));
    }

    public void method_10567(String key, byte value) {
        method_10566(key, new class_2481(value));
    }

    public void method_10556(String key, boolean value) {
        method_10567(key, (byte) (value ? 1 : 0));
    }

    public Optional<class_2499> method_10554(String key) {
        return method_10580(key) instanceof class_2499 list ? Optional.of(list) : Optional.empty();
    }

    /** The compound under the key, or an empty one. */
    public class_2487 method_68568(String key) {
        return method_10580(key) instanceof class_2487 tag ? tag : new class_2487();
    }

    public String method_68564(String key, String fallback) {
        return method_10558(key).orElse(fallback);
    }

    public float method_66563(String key, float fallback) {
        return number(key).map(Number::floatValue).orElse(fallback);
    }

    public Optional<String> method_10558(String key) {
        return get(key).flatMap(class_2520::method_68658);
    }

    public boolean method_68566(String key, boolean fallback) {
        return number(key).map(n -> n.byteValue() != 0).orElse(fallback);
    }

    public double method_68563(String key, double fallback) {
        return number(key).map(Number::doubleValue).orElse(fallback);
    }

    /** The list under the key, or an empty list when there is none. */
    public class_2499 method_68569(String key) {
        return method_10580(key) instanceof class_2499 list ? list : new class_2499();
    }

    /** The key decoded with the codec; empty when missing or undecodable. */
    public <T> Optional<T> method_67491(String key, Codec<T> codec) {
        return get(key).flatMap(t -> codec.parse(class_2509.field_11560, t).result());
    }

    private Optional<class_2520> get(String key) {
        return Optional.ofNullable(entries.get(key));
    }

    private Optional<Number> number(String key) {
        return get(key).flatMap(class_2520::asNumber);
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.method_10566(k, v.method_10707()));
        return copy;
    }

    @Override
    public class_2487 method_10707() {
        return method_10553();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 other && entries.equals(other.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return entries.entrySet().stream().map(e -> class_2520.key(e.getKey()) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
