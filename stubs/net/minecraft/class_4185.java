// Stand-in for the game's button: a label and what a press does, not the game's code.
package net.minecraft;

public class class_4185 extends class_339 {
    private final OnPress onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void method_25348(class_11909 event, boolean doubleClick) {
        onPress.onPress(this);
    }

    /** Enter and Space press the button in focus. */
    @Override
    public boolean method_25404(class_11908 event) {
        int key = event.comp_4795();
        if (!field_22763 || key != 257 && key != 335 && key != 32) return false;
        onPress.onPress(this);
        return true;
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        face(graphics, this);
    }

    /** The face every button-like widget shares: a box, lit under the mouse, with the label centred. */
    static void face(class_332 g, class_339 w) {
        // Flat fills and an outline stand in for the game's button sprites.
        int x = w.method_46426(), y = w.method_46427(), x1 = x + w.method_25368(), y1 = y + w.method_25364();
        g.method_25294(x, y, x1, y1, !w.field_22763 ? 0xFF202020 : w.method_49606() ? 0xFF5A5A8C : 0xFF3C3C3C);
        g.method_73198(x, y, w.method_25368(), w.method_25364(), w.method_25370() ? 0xFFFFFFFF : 0xFF000000);
        g.method_27534(class_310.method_1551().field_1772, w.method_25369(), (x + x1) / 2, y + (w.method_25364() - 8) / 2,
                w.field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @Override
    protected void method_47399(class_6382 output) {
        method_37021(output);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(class_4185 button);
    }

    public static final class Builder {
        private final class_2561 message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;
        private class_7919 tooltip;

        private Builder(class_2561 message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder method_46436(class_7919 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public class_4185 method_46431() {
            class_4185 button = new class_4185(x, y, width, height, message, onPress);
            button.method_47400(tooltip);
            return button;
        }
    }
}
