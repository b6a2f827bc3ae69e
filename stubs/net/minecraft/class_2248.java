// Stand-in for the game's block: its state properties and default state, a shape per state, and its item, not the game's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class class_2248 {
    private final List<class_2769<?>> properties;
    private final Function<class_2680, class_265> shape;
    private final class_1747 item;
    private class_2680 defaultState;

    /** A block whose state holds the given properties, each starting at its first value. Without an item it drops to air. */
    public class_2248(boolean hasItem, Function<class_2680, class_265> shape, class_2769<?>... properties) {
        this.properties = List.of(properties);
        this.shape = shape;
        this.item = hasItem ? new class_1747(this) : null;
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2769<?> p : properties) values.put(p, p.method_11898().iterator().next());
        this.defaultState = new class_2680(this, values);
    }

    /** Sets the default state's value of one property; used while declaring the block. */
    public <T extends Comparable<T>> class_2248 withDefault(class_2769<T> property, T value) {
        defaultState = defaultState.method_11657(property, value);
        return this;
    }

    public List<class_2769<?>> properties() {
        return properties;
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    /** Its block item, or air for blocks that have none. */
    public class_1792 method_8389() {
        return item != null ? item : class_1802.field_8162;
    }

    public class_2561 method_9518() {
        return class_1792.translatedName("block", class_7923.field_41175.method_10221(this));
    }

    class_265 shape(class_2680 state) {
        return shape.apply(state);
    }

    /** The block item, or null; for registering it. */
    class_1747 blockItem() {
        return item;
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41175.method_10221(this));
    }
}
