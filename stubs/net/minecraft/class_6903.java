// Stand-in for the game's registry-aware ops: forwards to the ops it wraps, not the game's code.
package net.minecraft;

import java.util.Map;
import java.util.stream.Stream;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/**
 * Holds no registry lookup, unlike the game's registry ops, so nothing decoded through it can
 * resolve registry entries by id.
 */
public final class class_6903<T> implements DynamicOps<T> {
    private final DynamicOps<T> ops;

    class_6903(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public T createNumeric(Number value, char kind) {
        return ops.createNumeric(value, kind);
    }

    public T createString(String value) {
        return ops.createString(value);
    }

    public T createList(Stream<T> values) {
        return ops.createList(values);
    }

    public T createIntList(int[] values) {
        return ops.createIntList(values);
    }

    public T createMap(Map<String, T> entries) {
        return ops.createMap(entries);
    }

    public DataResult<Number> getNumberValue(T input) {
        return ops.getNumberValue(input);
    }

    public DataResult<String> getStringValue(T input) {
        return ops.getStringValue(input);
    }

    public DataResult<Stream<T>> getStream(T input) {
        return ops.getStream(input);
    }

    public DataResult<int[]> getIntList(T input) {
        return ops.getIntList(input);
    }

    public DataResult<Map<String, T>> getMap(T input) {
        return ops.getMap(input);
    }
}
