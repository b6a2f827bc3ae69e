// Stand-in for the game's clickable widget: bounds, label, active/visible/focused state, and clicks, drags and
// releases of the left button, not the game's code.
package net.minecraft;

public abstract class class_339 {
    private int x;
    private int y;
    protected int field_22758;
    protected int field_22759;
    private class_2561 message;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    protected boolean field_22762;
    private boolean focused;
    private class_7919 tooltip;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        if (!field_22764) return;
        field_22762 = mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
        method_48579(graphics, mouseX, mouseY, partialTick);
        // The tooltip is drawn at once inside this widget's render, so widgets drawn later can
        // cover it, unlike the game, which draws tooltips after the whole screen.
        if (field_22762 && tooltip != null) graphics.method_51438(class_310.method_1551().field_1772, tooltip.text(), mouseX, mouseY);
    }

    protected abstract void method_48579(class_332 graphics, int mouseX, int mouseY, float partialTick);

    protected abstract void method_47399(class_6382 output);

    protected void method_37021(class_6382 output) {
        output.add(message);
    }

    public boolean method_25402(class_11909 event, boolean doubleClick) {
        if (!field_22763 || !field_22764 || event.method_74245() != 0 || !method_25405(event.comp_4798(), event.comp_4799())) return false;
        // No click sound is played here, unlike the game, where a left click on a widget plays
        // one.
        method_25348(event, doubleClick);
        return true;
    }

    public boolean method_25406(class_11909 event) {
        if (event.method_74245() != 0) return false;
        method_25357(event);
        return true;
    }

    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        if (event.method_74245() != 0) return false;
        method_25349(event, dragX, dragY);
        return true;
    }

    public void method_25348(class_11909 event, boolean doubleClick) {
    }

    public void method_25357(class_11909 event) {
    }

    protected void method_25349(class_11909 event, double dragX, double dragY) {
    }

    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public boolean method_25404(class_11908 event) {
        return false;
    }

    /** A typed character, for widgets that take text. */
    public boolean charTyped(char c) {
        return false;
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public boolean method_25370() {
        return focused;
    }

    public boolean method_49606() {
        return field_22762;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return field_22758;
    }

    public int method_25364() {
        return field_22759;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    /** What the start's dump prints for the widget: its kind, without the package. */
    public String kind() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
