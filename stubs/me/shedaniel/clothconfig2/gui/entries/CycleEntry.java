// Stand-in for the config library's toggle, enum and selector entries: a cycling button, not the library's code.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.FieldBuilder;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_5676;

public class CycleEntry<T> extends AbstractConfigListEntry<T> {
    private final List<T> values;
    private final Function<T, class_2561> names;

    public CycleEntry(FieldBuilder<T, ?> from, List<T> values, Function<T, class_2561> names) {
        super(from);
        this.values = values;
        this.names = names;
    }

    @Override
    public boolean nameBeside() {
        // Cloth Config writes the name beside its toggle, but here the cycling button carries it
        // in its label.
        return false;
    }

    @Override
    protected List<class_339> editors(int x, int y, int width, int nameWidth) {
        return List.of(withTooltip(class_5676.method_32606(names, value()).method_32620(values)
                .method_32617(x, y, width, 20, name(), (b, v) -> set(v))));
    }
}
