// Stand-in for the game's block state property: a name and its allowed values, each with a name, not the game's code.
package net.minecraft;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public final class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    private class_2769(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    /** A property over every constant of the enum, named in lower case. */
    public static <E extends Enum<E>> class_2769<E> ofEnum(String name, Class<E> type) {
        return new class_2769<>(name, List.of(type.getEnumConstants()));
    }

    public static class_2769<Boolean> ofBoolean(String name) {
        return new class_2769<>(name, List.of(false, true));
    }

    public String method_11899() {
        return name;
    }

    /** The allowed values, in their declared order. */
    public Collection<T> method_11898() {
        return values;
    }

    /** The value's name as saved in a block state tag. */
    public String method_11901(T value) {
        return value instanceof Enum<?> e ? e.name().toLowerCase(Locale.ROOT) : String.valueOf(value);
    }

    /** The allowed value with that name, if any. */
    public Optional<T> parse(String valueName) {
        return values.stream().filter(v -> method_11901(v).equals(valueName)).findFirst();
    }

    @Override
    public String toString() {
        return name;
    }
}
