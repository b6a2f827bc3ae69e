// Stand-in for the config library's toggle, enum and selector builders, not the library's code.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.List;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.FieldBuilder;
import me.shedaniel.clothconfig2.gui.entries.CycleEntry;
import net.minecraft.class_2561;

public final class CycleBuilder<T> extends FieldBuilder<T, CycleBuilder<T>> {
    private final List<T> values;
    private Function<T, class_2561> names;

    public CycleBuilder(class_2561 name, T value, List<T> values, Function<T, class_2561> names) {
        super(name, value);
        this.values = values;
        this.names = names;
    }

    /**
     * In this stub this also renames boolean and selector values, while Cloth Config gives those
     * builders their own text setters.
     */
    public CycleBuilder<T> setEnumNameProvider(Function<T, class_2561> names) {
        this.names = names;
        return this;
    }

    @Override
    public CycleEntry<T> build() {
        return new CycleEntry<>(this, values, names);
    }
}
