// Stand-in for the game's string NBT tag, not the game's code.
package net.minecraft;

import java.util.Optional;

public record class_2519(String value) implements class_2520 {
    public static class_2519 method_23256(String value) {
        return new class_2519(value);
    }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public Optional<String> method_68658() {
        return Optional.of(value);
    }

    static String quote(String s) {
        // Always uses double quotes; the game picks single quotes when a double quote appears in
        // the text first.
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    @Override
    public String toString() {
        return quote(value);
    }
}
