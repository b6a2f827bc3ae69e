// Stand-in for the game's screen: a title, its widgets in order, focus and dragging, input handed to the widget
// under the mouse or in focus, Esc closing it, not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_310 field_22787;
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Sizes the screen and builds its widgets afresh. */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_41843();
    }

    protected void method_41843() {
        children.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {
    }

    public class_2561 method_25440() {
        return field_22785;
    }

    public <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    public List<class_339> method_25396() {
        return children;
    }

    public void method_25395(class_339 widget) {
        if (focused != null) focused.method_25365(false);
        focused = widget;
        if (widget != null) widget.method_25365(true);
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        method_25420(graphics, mouseX, mouseY, partialTick);
        for (class_339 w : List.copyOf(children)) w.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    /** The dimmed backdrop over the world. */
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // A flat translucent fill, without the blur the game applies over the world.
        graphics.method_25294(0, 0, field_22789, field_22790, 0xA0101010);
    }

    public void method_25393() {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25432() {
    }

    public boolean method_25421() {
        return true;
    }

    public boolean method_25422() {
        return true;
    }

    public boolean method_25402(class_11909 event, boolean doubleClick) {
        for (class_339 w : List.copyOf(children)) {
            if (w.method_25402(event, doubleClick)) {
                method_25395(w);
                if (event.method_74245() == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    public boolean method_25406(class_11909 event) {
        if (event.method_74245() == 0 && dragging) {
            dragging = false;
            if (focused != null) return focused.method_25406(event);
        }
        return false;
    }

    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        return focused != null && dragging && event.method_74245() == 0 && focused.method_25403(event, dragX, dragY);
    }

    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (class_339 w : List.copyOf(children)) {
            if (w.method_25405(mouseX, mouseY) && w.method_25401(mouseX, mouseY, scrollX, scrollY)) return true;
        }
        return false;
    }

    /** Esc closes the screen; other keys go to the widget in focus. */
    public boolean method_25404(class_11908 event) {
        // Tab and the arrow keys do not move focus here, unlike the game's screens, which navigate
        // focus with them.
        if (event.comp_4795() == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(event);
    }

    public boolean charTyped(char c) {
        return focused != null && focused.charTyped(c);
    }
}
