// Stand-in for the game's one-line edit box: text, cursor, selection, limit and listener, not the game's code.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 font;
    /** The text, cursor and selection, kept as the multi-line box keeps them; Enter adds no line here. */
    private final class_7530 field = new class_7530(Integer.MAX_VALUE);
    /** The first character shown, so that the cursor stays in view. */
    private int first;
    private boolean editable = true;
    private class_2561 placeholder;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
        field.setLimit(32);
    }

    /** Replaces the text (cut to the limit), puts the cursor at its end and tells the listener. */
    public void method_1852(String value) {
        field.setValue(value);
    }

    public String method_1882() {
        return field.method_44421();
    }

    public void method_1880(int maxLength) {
        field.setLimit(maxLength);
    }

    public void method_1863(Consumer<String> listener) {
        field.setListener(listener);
    }

    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    /** The hint shown while the box is empty. */
    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public boolean charTyped(char c) {
        if (!editable || !field_22763 || c < ' ' || c == 127) return false;
        field.insert(String.valueOf(c));
        return true;
    }

    /** Backspace, Delete, the arrows, Home and End, Ctrl+A; Shift extends the selection. */
    @Override
    public boolean method_25404(class_11908 event) {
        int key = event.comp_4795();
        if (key == 257 || key == 335 || !editable && (key == 259 || key == 261)) return false;
        return field.keyPressed(event);
    }

    @Override
    public void method_25348(class_11909 event, boolean doubleClick) {
        field.method_44417(false);
        field.moveTo(0, first + (int) Math.round((event.comp_4798() - method_46426() - 4) / class_327.CHAR_WIDTH));
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float partialTick) {
        int x = method_46426(), y = method_46427(), tx = x + 4, ty = y + (field_22759 - 8) / 2, w = class_327.CHAR_WIDTH;
        String text = field.method_44421();
        int cursor = field.method_44424(), room = Math.max(1, (field_22758 - 8) / w);
        g.method_25294(x, y, x + field_22758, y + field_22759, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.method_25294(x + 1, y + 1, x + field_22758 - 1, y + field_22759 - 1, 0xFF000000);
        first = Math.clamp(first, Math.max(0, cursor - room), cursor);
        if (text.isEmpty() && placeholder != null && !method_25370()) g.method_51439(font, placeholder, tx, ty, 0xFF707070, false);
        String shown = text.substring(first, Math.min(text.length(), first + room));
        int a = Math.clamp(field.selectionStart() - first, 0, shown.length());
        int b = Math.clamp(field.selectionEnd() - first, 0, shown.length());
        if (a < b) g.method_25294(tx + a * w, ty - 1, tx + b * w, ty + 9, 0xFF3050C0);
        g.method_51433(font, shown, tx, ty, editable ? 0xFFE0E0E0 : 0xFF707070, true);
        if (method_25370()) g.method_25294(tx + (cursor - first) * w, ty - 1, tx + (cursor - first) * w + 1, ty + 9, 0xFFD0D0D0);
    }

    @Override
    protected void method_47399(class_6382 output) {
        method_37021(output);
    }
}
