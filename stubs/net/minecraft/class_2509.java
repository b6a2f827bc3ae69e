// Stand-in for the game's NBT ops: how codecs read and write tags, not the game's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509();

    protected class_2509() {}

    @Override
    public class_2520 createNumeric(Number value, char kind) {
        return class_2514.of(value, kind);
    }

    @Override
    public class_2520 createString(String value) {
        return class_2519.method_23256(value);
    }

    @Override
    public class_2520 createList(Stream<class_2520> values) {
        class_2499 list = new class_2499();
        values.forEach(list::add);
        return list;
    }

    @Override
    public class_2520 createIntList(int[] values) {
        return new class_2495(values.clone());
    }

    @Override
    public class_2520 createMap(Map<String, class_2520> entries) {
        class_2487 tag = new class_2487();
        entries.forEach(tag::method_10566);
        return tag;
    }

    @Override
    public DataResult<Number> getNumberValue(class_2520 input) {
        return input == null ? DataResult.error(() -> "Missing number")
                : input.asNumber().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a number: " + input));
    }

    @Override
    public DataResult<String> getStringValue(class_2520 input) {
        return input == null ? DataResult.error(() -> "Missing string")
                : input.method_68658().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a string: " + input));
    }

    @Override
    public DataResult<Stream<class_2520>> getStream(class_2520 input) {
        // Only list tags stream here; the game's ops also stream the elements of byte, int and
        // long array tags, which give an error in this stub.
        return input instanceof class_2499 list ? DataResult.success(list.stream())
                : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<int[]> getIntList(class_2520 input) {
        return input instanceof class_2495 ints ? DataResult.success(ints.values().clone())
                : DataResult.error(() -> "Not an int array: " + input);
    }

    @Override
    public DataResult<Map<String, class_2520>> getMap(class_2520 input) {
        if (!(input instanceof class_2487 tag)) return DataResult.error(() -> "Not a compound: " + input);
        Map<String, class_2520> map = new LinkedHashMap<>();
        for (String key : tag.method_10541()) map.put(key, tag.method_10580(key));
        return DataResult.success(map);
    }
}
