// Stand-in for the config library's dropdown entry: a text box and a suggestion button, not the library's code.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.FieldBuilder;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_5250;
import net.minecraft.class_7919;

public class DropdownBoxEntry<T> extends TextEntry<T> {
    private final List<T> selections;
    private final Function<T, class_2561> cellText;

    public DropdownBoxEntry(FieldBuilder<T, ?> from, Function<String, T> parse, List<T> selections,
                            Function<T, class_2561> cellText) {
        super(from, String::valueOf, parse);
        this.selections = selections;
        this.cellText = cellText;
    }

    @Override
    protected List<class_339> editors(int x, int y, int width, int nameWidth) {
        class_342 box = box(x + nameWidth, y, width - nameWidth - 24);
        if (selections.isEmpty()) return List.of(box);
        // Cloth Config opens a filtered list of cells under the box, but here the button fills in
        // the suggestion after the current value, or the first one when the value is none of them.
        class_4185 next = class_4185.method_46430(class_2561.method_43470("▼"), b -> {
            int i = selections.indexOf(value());
            box.method_1852(format(selections.get((i + 1) % selections.size())));
        }).method_46434(x + width - 20, y, 20, 20).method_46436(class_7919.method_47407(suggestions())).method_46431();
        return List.of(box, next);
    }

    /** The suggestions as they read in the list, one a line. */
    private class_2561 suggestions() {
        class_5250 text = class_2561.method_43470("Suggestions:");
        for (T s : selections) text.method_27693("\n").method_10852(cellText.apply(s));
        return text;
    }
}
