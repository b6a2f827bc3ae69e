// Stand-in for the game's text component: literal or translated content, a style and appended siblings, not the game's code.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public interface class_2561 {
    /** The content and the siblings as one plain string. */
    String getString();

    class_2583 method_10866();

    List<class_2561> method_10855();

    /** A mutable deep copy. */
    class_5250 method_27661();

    /** Visits each run of text with its style merged onto the given parent style; stops at the first result. */
    <T> Optional<T> method_27658(StyledVisitor<T> visitor, class_2583 style);

    static class_5250 method_43473() {
        return new class_5250(null, null, null, new Object[0]);
    }

    static class_5250 method_43470(String text) {
        return new class_5250(text, null, null, new Object[0]);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, null, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, null, args);
    }

    static class_5250 method_48322(String key, String fallback, Object... args) {
        return new class_5250(null, key, fallback, args);
    }

    @FunctionalInterface
    interface StyledVisitor<T> {
        Optional<T> accept(class_2583 style, String text);
    }
}
