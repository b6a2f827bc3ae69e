// Stand-in for the config library's number field builders: a number within a range, not the library's code.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.DoubleFunction;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.FieldBuilder;
import me.shedaniel.clothconfig2.gui.entries.TextEntry;
import net.minecraft.class_2561;

public final class NumberFieldBuilder<T extends Number> extends FieldBuilder<T, NumberFieldBuilder<T>> {
    private final Function<String, T> parse;
    private final DoubleFunction<T> fromDouble;
    private double min = -Double.MAX_VALUE, max = Double.MAX_VALUE;

    public NumberFieldBuilder(class_2561 name, T value, Function<String, T> parse, DoubleFunction<T> fromDouble) {
        super(name, value);
        this.parse = parse;
        this.fromDouble = fromDouble;
    }

    /** Any number the field's type can hold, e.g. a float default of a double field. */
    public NumberFieldBuilder<T> setDefaultValue(double defaultValue) {
        return setDefaultValue(fromDouble.apply(defaultValue));
    }

    public NumberFieldBuilder<T> setMin(double min) {
        this.min = min;
        return this;
    }

    public NumberFieldBuilder<T> setMax(double max) {
        this.max = max;
        return this;
    }

    /** Typed numbers outside the range, or not numbers, leave the value as it was. */
    @Override
    public TextEntry<T> build() {
        double lo = min, hi = max;
        return new TextEntry<>(this, String::valueOf, s -> {
            T v = parse.apply(s.trim());
            return v.doubleValue() >= lo && v.doubleValue() <= hi ? v : null;
        });
    }
}
