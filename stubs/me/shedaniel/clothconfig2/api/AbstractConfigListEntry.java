// Stand-in for the config library's entry: a named value, its default and save consumer, not the library's code.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

public abstract class AbstractConfigListEntry<T> {
    private final class_2561 name;
    private final Supplier<T> defaultValue;
    private final Consumer<T> saveConsumer;
    private final class_2561 tooltip;
    private T value;
    private boolean invalid;
    private class_4185 reset;

    protected AbstractConfigListEntry(FieldBuilder<T, ?> from) {
        name = from.name;
        value = from.value;
        defaultValue = from.defaultValue;
        saveConsumer = from.saveConsumer;
        tooltip = from.tooltip;
    }

    public class_2561 name() {
        return name;
    }

    public T value() {
        return value;
    }

    protected void set(T value) {
        this.value = value;
        invalid = false;
        if (reset != null) reset.field_22763 = canReset();
    }

    /** Typed text that does not read as a value: the value keeps its last good setting. */
    protected void markInvalid() {
        invalid = true;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public boolean canReset() {
        return defaultValue != null && !Objects.equals(value, defaultValue.get());
    }

    public void save() {
        if (saveConsumer != null) saveConsumer.accept(value);
    }

    /** Whether the screen writes the name beside the widgets; buttons carry it in their label instead. */
    public boolean nameBeside() {
        return true;
    }

    /**
     * The row at x, y, {@code width} wide: the editing widgets, then a reset button at the right end. Resetting
     * sets the default and has the screen rebuild its widgets from the values.
     */
    public List<class_339> row(int x, int y, int width, int nameWidth, Runnable rebuild) {
        invalid = false;
        List<class_339> row = new ArrayList<>(editors(x, y, width - 60, nameWidth));
        reset = class_4185.method_46430(class_2561.method_43470("Reset"), b -> {
            set(defaultValue.get());
            rebuild.run();
        }).method_46434(x + width - 55, y, 55, 20).method_46431();
        reset.field_22763 = canReset();
        row.add(reset);
        return row;
    }

    /** The widgets editing the value; when the name is beside them they leave its {@code nameWidth} free. */
    protected abstract List<class_339> editors(int x, int y, int width, int nameWidth);

    /** A key press while the screen shows this entry; true when the entry takes it. */
    public boolean keyPressed(class_11908 event) {
        return false;
    }

    protected <W extends class_339> W withTooltip(W widget) {
        if (tooltip != null) widget.method_47400(class_7919.method_47407(tooltip));
        return widget;
    }
}
