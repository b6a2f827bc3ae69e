// Stand-in for the game's item stack: an item and a count, not the game's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/**
 * Holds only an item and a fixed count, unlike the game's item stack, which also carries data
 * components and can change its count in place. Its codec here likewise writes and reads only "id"
 * and "count", ignoring any "components" key a saved stack has.
 */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    /** A compound {id:"minecraft:diamond", count:1}; empty stacks and unknown ids are errors. */
    public static final Codec<class_1799> field_24671 = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_1799 stack) {
            if (stack.method_7960()) return DataResult.error(() -> "An empty item stack can't be encoded");
            Map<String, T> map = new LinkedHashMap<>();
            map.put("id", ops.createString(class_7923.field_41178.method_10221(stack.item).toString()));
            map.put("count", ops.createNumeric(stack.count, 'i'));
            return DataResult.success(ops.createMap(map));
        }

        public <T> DataResult<class_1799> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                if (!map.containsKey("id")) return DataResult.error(() -> "Item stack without id: " + input);
                return ops.getStringValue(map.get("id")).flatMap(id -> {
                    class_1792 item = class_7923.field_41178.method_17966(class_2960.method_12829(id)).orElse(null);
                    if (item == null || item == class_1802.field_8162) return DataResult.error(() -> "Not an item: " + id);
                    DataResult<Number> count = map.containsKey("count") ? ops.getNumberValue(map.get("count")) : DataResult.success(1);
                    return count.flatMap(n -> n.intValue() > 0 ? DataResult.success(new class_1799(item, n.intValue()))
                            : DataResult.error(() -> "Item count must be positive: " + n));
                });
            });
        }
    };

    private final class_1792 item;
    private final int count;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    private class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** The item; air for an empty stack. */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    public class_2561 method_7964() {
        return method_7909().name();
    }

    public class_1799 method_7972() {
        return method_7960() ? field_8037 : new class_1799(item, count);
    }

    /** A copy holding that many; empty when the count is not positive. */
    public class_1799 method_46651(int count) {
        return method_7960() || count <= 0 ? field_8037 : new class_1799(item, count);
    }

    @Override
    public String toString() {
        return (method_7960() ? 0 : count) + " " + method_7909();
    }
}
