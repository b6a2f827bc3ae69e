// Stand-in for the game's int array NBT tag, not the game's code.
package net.minecraft;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Holds an int array tag that prints as SNBT, but, unlike the game's, cannot be edited element by
 * element.
 */
public record class_2495(int[] values) implements class_2520 {
    @Override
    public class_2520 method_10707() {
        return new class_2495(values.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2495 other && Arrays.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return Arrays.stream(values).mapToObj(Integer::toString).collect(Collectors.joining(",", "[I;", "]"));
    }
}
