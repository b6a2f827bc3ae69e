// Stand-in for the game's numeric NBT tag: a number with its SNBT type letter, not the game's code.
package net.minecraft;

import java.util.Optional;

public abstract class class_2514 implements class_2520 {
    private final Number value;
    private final char kind;

    protected class_2514(Number value, char kind) {
        this.value = value;
        this.kind = kind;
    }

    /** A number tag of the SNBT kind b, s, i, L, f or d. */
    public static class_2514 of(Number n, char kind) {
        return switch (kind) {
            case 'b' -> new class_2481(n.byteValue());
            case 's' -> new class_2516(n.shortValue());
            case 'L' -> new class_2503(n.longValue());
            case 'f' -> class_2494.method_23244(n.floatValue());
            case 'd' -> class_2489.method_23241(n.doubleValue());
            default -> class_2497.method_23247(n.intValue());
        };
    }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public Optional<Number> asNumber() {
        return Optional.of(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2514 other && kind == other.kind && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode() * 31 + kind;
    }

    @Override
    public String toString() {
        return kind == 'i' ? value.toString() : value + String.valueOf(kind);
    }
}
