// Stand-in for the config library's dropdown builder: typed values plus suggestions, not the library's code.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.FieldBuilder;
import me.shedaniel.clothconfig2.gui.entries.DropdownBoxEntry;
import net.minecraft.class_2561;

public final class DropdownMenuBuilder<T> extends FieldBuilder<T, DropdownMenuBuilder<T>> {
    private final TopCellElementBuilder<T> top;
    private final CellCreatorBuilder<T> cells;
    private final List<T> selections = new ArrayList<>();
    private boolean suggestionMode = true;

    public DropdownMenuBuilder(class_2561 name, TopCellElementBuilder<T> top, CellCreatorBuilder<T> cells) {
        super(name, top.value);
        this.top = top;
        this.cells = cells;
    }

    public DropdownMenuBuilder<T> setSelections(Iterable<T> selections) {
        this.selections.clear();
        selections.forEach(this.selections::add);
        return this;
    }

    /** True: any value the top cell reads is taken; false: only the selections. */
    public DropdownMenuBuilder<T> setSuggestionMode(boolean suggestionMode) {
        this.suggestionMode = suggestionMode;
        return this;
    }

    @Override
    public DropdownBoxEntry<T> build() {
        return new DropdownBoxEntry<>(this, s -> {
            T v = top.parser.apply(s);
            return suggestionMode || selections.contains(v) ? v : null;
        }, List.copyOf(selections), cells.text);
    }

    /** The top cell: the start value, and how typed text reads as a value (null when it does not). */
    public static final class TopCellElementBuilder<T> {
        private final T value;
        private final Function<String, T> parser;

        private TopCellElementBuilder(T value, Function<String, T> parser) {
            this.value = value;
            this.parser = parser;
        }

        public static <T> TopCellElementBuilder<T> of(T value, Function<String, T> parser) {
            return new TopCellElementBuilder<>(value, parser);
        }
    }

    /** How each suggestion reads in the list: by default its string. */
    public static final class CellCreatorBuilder<T> {
        private final Function<T, class_2561> text;

        private CellCreatorBuilder(Function<T, class_2561> text) {
            this.text = text;
        }

        public static <T> CellCreatorBuilder<T> of() {
            return new CellCreatorBuilder<>(v -> class_2561.method_43470(String.valueOf(v)));
        }
    }
}
