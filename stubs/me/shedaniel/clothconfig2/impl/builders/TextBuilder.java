// Stand-in for the config library's string, colour and string-list builders, not the library's code.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;

import me.shedaniel.clothconfig2.api.FieldBuilder;
import me.shedaniel.clothconfig2.gui.entries.TextEntry;
import net.minecraft.class_2561;

public final class TextBuilder<T> extends FieldBuilder<T, TextBuilder<T>> {
    private final Function<T, String> format;
    private final Function<String, T> parse;

    public TextBuilder(class_2561 name, T value, Function<T, String> format, Function<String, T> parse) {
        super(name, value);
        this.format = format;
        this.parse = parse;
    }

    @Override
    public TextEntry<T> build() {
        return new TextEntry<>(this, format, parse);
    }
}
