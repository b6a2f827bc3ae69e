// Stand-in for the config library's entry builder: starts a builder for each kind of field, not the library's code.
package me.shedaniel.clothconfig2.api;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.shedaniel.clothconfig2.impl.builders.CycleBuilder;
import me.shedaniel.clothconfig2.impl.builders.DropdownMenuBuilder;
import me.shedaniel.clothconfig2.impl.builders.KeyCodeBuilder;
import me.shedaniel.clothconfig2.impl.builders.NumberFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextBuilder;
import net.minecraft.class_2561;

public final class ConfigEntryBuilder {
    ConfigEntryBuilder() {
    }

    public CycleBuilder<Boolean> startBooleanToggle(class_2561 name, boolean value) {
        // The toggle reads ON or OFF in this stub, while Cloth Config's own boolean toggle shows
        // Yes or No by default.
        return new CycleBuilder<>(name, value, List.of(true, false),
                v -> class_2561.method_48322(v ? "options.on" : "options.off", v ? "ON" : "OFF"));
    }

    /** Each constant reads as its name unless a name provider is set. */
    public <T extends Enum<T>> CycleBuilder<T> startEnumSelector(class_2561 name, Class<T> type, T value) {
        return new CycleBuilder<>(name, value, List.of(type.getEnumConstants()), v -> class_2561.method_43470(v.name()));
    }

    public <T> CycleBuilder<T> startSelector(class_2561 name, T[] values, T value) {
        return new CycleBuilder<>(name, value, List.of(values), v -> class_2561.method_43470(String.valueOf(v)));
    }

    public NumberFieldBuilder<Integer> startIntField(class_2561 name, int value) {
        return new NumberFieldBuilder<>(name, value, Integer::valueOf, d -> (int) d);
    }

    public NumberFieldBuilder<Double> startDoubleField(class_2561 name, double value) {
        return new NumberFieldBuilder<>(name, value, Double::valueOf, d -> d);
    }

    public TextBuilder<String> startStrField(class_2561 name, String value) {
        return new TextBuilder<>(name, value, v -> v, s -> s);
    }

    /** Written #AARRGGBB; typed with or without the #, eight digits, or six for an opaque colour. */
    public TextBuilder<Integer> startAlphaColorField(class_2561 name, int value) {
        return new TextBuilder<>(name, value, v -> String.format(Locale.ROOT, "#%08X", v), s -> {
            String hex = s.trim().startsWith("#") ? s.trim().substring(1) : s.trim();
            if (!hex.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) return null;
            int argb = (int) Long.parseLong(hex, 16);
            return hex.length() == 6 ? 0xFF000000 | argb : argb;
        });
    }

    /** Edited as one line, the items between commas. */
    public TextBuilder<List<String>> startStrList(class_2561 name, List<String> value) {
        // Cloth Config edits a string list as separate cells with add and remove controls, not as
        // one comma-separated line as this stub does.
        return new TextBuilder<>(name, value, v -> String.join(", ", v),
                s -> Arrays.stream(s.split(",")).map(String::trim).filter(t -> !t.isEmpty()).toList());
    }

    public KeyCodeBuilder startModifierKeyCodeField(class_2561 name, ModifierKeyCode value) {
        return new KeyCodeBuilder(name, value);
    }

    public <T> DropdownMenuBuilder<T> startDropdownMenu(class_2561 name, DropdownMenuBuilder.TopCellElementBuilder<T> top,
                                                        DropdownMenuBuilder.CellCreatorBuilder<T> cells) {
        return new DropdownMenuBuilder<>(name, top, cells);
    }
}
