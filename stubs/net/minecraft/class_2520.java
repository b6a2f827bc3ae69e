// Stand-in for the game's NBT element: a tag that copies itself and prints as SNBT, not the game's code.
package net.minecraft;

import java.util.Optional;

public interface class_2520 {
    /** A deep copy (immutable tags return themselves). */
    class_2520 method_10707();

    /** The string value, for string tags. */
    default Optional<String> method_68658() {
        return Optional.empty();
    }

    /** The numeric value, for number tags. */
    default Optional<Number> asNumber() {
        return Optional.empty();
    }

    /** SNBT keys are bare when they only hold plain characters, else quoted. */
    static String key(String key) {
        return key.matches("[A-Za-z0-9._+\\-]+") ? key : class_2519.quote(key);
    }
}
