// Stand-in for the game's cycling button: a press steps to the next value and tells a listener, not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public class class_5676<T> extends class_339 {
    private final List<T> values;
    private final Function<T, class_2561> names;
    private final class_2561 name;
    private final boolean valueOnly;
    private final ValueListener<T> listener;
    private int index;

    private class_5676(int x, int y, int width, int height, class_2561 name, Builder<T> b, ValueListener<T> listener) {
        super(x, y, width, height, name);
        this.values = b.values;
        this.names = b.names;
        this.name = name;
        this.valueOnly = b.valueOnly;
        this.listener = listener;
        this.index = Math.max(0, values.indexOf(b.initial));
        method_25355(label());
    }

    /** A button between on and off. */
    public static Builder<Boolean> method_32614(boolean initial) {
        return new Builder<Boolean>(v -> v ? class_2561.method_48322("options.on", "ON") : class_2561.method_48322("options.off", "OFF"),
                initial).method_32620(List.of(true, false));
    }

    public static <T> Builder<T> method_32606(Function<T, class_2561> names, T initial) {
        return new Builder<>(names, initial);
    }

    /** "Name: Value", or the value alone. */
    private class_2561 label() {
        class_2561 value = names.apply(values.get(index));
        return valueOnly ? value : class_2561.method_43473().method_10852(name).method_27693(": ").method_10852(value);
    }

    private void cycle() {
        index = (index + 1) % values.size();
        method_25355(label());
        listener.onValueChange(this, values.get(index));
    }

    /**
     * A click always steps forward here; in the game, a click with Shift held steps back.
     */
    @Override
    public void method_25348(class_11909 event, boolean doubleClick) {
        cycle();
    }

    /** Enter and Space move on too. */
    @Override
    public boolean method_25404(class_11908 event) {
        int key = event.comp_4795();
        if (!field_22763 || key != 257 && key != 335 && key != 32) return false;
        cycle();
        return true;
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        class_4185.face(graphics, this);
    }

    @Override
    protected void method_47399(class_6382 output) {
        method_37021(output);
    }

    @FunctionalInterface
    public interface ValueListener<T> {
        void onValueChange(class_5676<T> button, T value);
    }

    /** The values, how they read and where to start; then the bounds, label and listener make the button. */
    public static final class Builder<T> {
        private final Function<T, class_2561> names;
        private final T initial;
        private List<T> values = new ArrayList<>();
        private boolean valueOnly;

        private Builder(Function<T, class_2561> names, T initial) {
            this.names = names;
            this.initial = initial;
        }

        public Builder<T> method_32620(Collection<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        /** Shows the value alone, without the name before it. */
        public Builder<T> method_32616() {
            valueOnly = true;
            return this;
        }

        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 name, ValueListener<T> listener) {
            // With no values given, the stub cycles through the initial value alone, while the
            // game's builder throws.
            if (values.isEmpty()) values = List.of(initial);
            return new class_5676<>(x, y, width, height, name, this, listener);
        }
    }
}
