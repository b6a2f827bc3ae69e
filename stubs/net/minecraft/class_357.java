// Stand-in for the game's slider: a value from 0 to 1 set by clicking or dragging, not the game's code.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    protected class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    /** Sets the label from the value. */
    protected abstract void method_25346();

    /** Puts a changed value to use. */
    protected abstract void method_25344();

    @Override
    public void method_25348(class_11909 event, boolean doubleClick) {
        slideTo(event.comp_4798());
    }

    @Override
    protected void method_25349(class_11909 event, double dragX, double dragY) {
        slideTo(event.comp_4798());
    }

    /** The value under the mouse: the handle's 8 pixels are centred on it. */
    private void slideTo(double mouseX) {
        double old = field_22753;
        field_22753 = Math.clamp((mouseX - method_46426() - 4) / (field_22758 - 8), 0.0, 1.0);
        if (field_22753 != old) method_25344();
        method_25346();
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float partialTick) {
        class_4185.face(g, this);
        int hx = method_46426() + (int) Math.round(field_22753 * (field_22758 - 8));
        g.method_25294(hx, method_46427(), hx + 8, method_46427() + field_22759, 0xFFC0C0C0);
        g.method_73198(hx, method_46427(), 8, field_22759, 0xFF000000);
        g.method_27534(class_310.method_1551().field_1772, method_25369(), method_46426() + field_22758 / 2,
                method_46427() + (field_22759 - 8) / 2, 0xFFFFFFFF);
    }

    @Override
    protected void method_47399(class_6382 output) {
        method_37021(output);
    }
}
