// Stand-in for the config library's typed entries: the value in a text box, read as typed, not the library's code.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.FieldBuilder;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_342;

public class TextEntry<T> extends AbstractConfigListEntry<T> {
    private final Function<T, String> format;
    private final Function<String, T> parse;

    /** @param parse the value of typed text, null (or an exception) when it does not read as one */
    public TextEntry(FieldBuilder<T, ?> from, Function<T, String> format, Function<String, T> parse) {
        super(from);
        this.format = format;
        this.parse = parse;
    }

    @Override
    protected List<class_339> editors(int x, int y, int width, int nameWidth) {
        return List.of(box(x + nameWidth, y, width - nameWidth));
    }

    /** A box showing the value; text that reads as a value sets it, other text leaves the value as it was. */
    protected class_342 box(int x, int y, int width) {
        class_342 box = new class_342(class_310.method_1551().field_1772, x, y + 1, width, 18, name());
        box.method_1880(1024);
        box.method_1852(format.apply(value()));
        box.method_1863(s -> {
            T v;
            try {
                v = parse.apply(s);
            } catch (RuntimeException e) {
                v = null;
            }
            if (v != null) set(v);
            else markInvalid();
        });
        return withTooltip(box);
    }

    protected String format(T value) {
        return format.apply(value);
    }
}
