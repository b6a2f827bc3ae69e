// Stand-in for the config library's field builders: the parts every entry has, not the library's code.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_2561;

public abstract class FieldBuilder<T, SELF extends FieldBuilder<T, SELF>> {
    protected final class_2561 name;
    protected final T value;
    protected Supplier<T> defaultValue;
    protected Consumer<T> saveConsumer;
    protected class_2561 tooltip;

    protected FieldBuilder(class_2561 name, T value) {
        this.name = name;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    protected SELF self() {
        return (SELF) this;
    }

    public SELF setDefaultValue(T defaultValue) {
        this.defaultValue = () -> defaultValue;
        return self();
    }

    /**
     * This stub takes one tooltip line, while Cloth Config's setTooltip takes several lines.
     */
    public SELF setTooltip(class_2561 tooltip) {
        this.tooltip = tooltip;
        return self();
    }

    public SELF setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return self();
    }

    public abstract AbstractConfigListEntry<T> build();
}
