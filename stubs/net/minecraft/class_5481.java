// Stand-in for the game's formatted character sequence: one line of styled runs, not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public interface class_5481 {
    record Run(class_2583 style, String text) {
    }

    class_5481 field_26385 = List::of;

    List<Run> runs();

    /** The runs of a text component, styles merged down its tree. */
    static class_5481 of(class_2561 text) {
        List<Run> runs = new ArrayList<>();
        text.method_27658((style, s) -> {
            runs.add(new Run(style, s));
            return Optional.empty();
        }, class_2583.field_24360);
        return () -> runs;
    }

    default String string() {
        StringBuilder out = new StringBuilder();
        for (Run r : runs()) out.append(r.text());
        return out.toString();
    }
}
