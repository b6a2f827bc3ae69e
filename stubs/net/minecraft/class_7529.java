// Stand-in for the game's multi-line edit box: a multi-line text field drawn in a box, not the game's code.
package net.minecraft;

import java.util.List;
import java.util.function.Consumer;

import net.welvazo.bde.client.mixin.MultiLineEditBoxAccessor;

public class class_7529 extends class_339 implements MultiLineEditBoxAccessor {
    private final class_327 font;
    private final boolean counter;
    private final class_7530 field_39509;
    private int firstRow;

    private class_7529(class_327 font, int x, int y, int width, int height, class_2561 message, boolean counter) {
        super(x, y, width, height, message);
        this.font = font;
        this.counter = counter;
        // Rows break after a fixed count of characters, unlike the game's box, which wraps lines
        // by the font's pixel widths.
        this.field_39509 = new class_7530((width - 8) / class_327.CHAR_WIDTH);
    }

    public static Builder method_71507() {
        return new Builder();
    }

    @Override
    public class_7530 bde$textField() {
        return field_39509;
    }

    public void method_44402(int limit) {
        field_39509.setLimit(limit);
    }

    public void method_44400(String value) {
        field_39509.setValue(value);
    }

    public void method_44401(Consumer<String> listener) {
        field_39509.setListener(listener);
    }

    public String method_44405() {
        return field_39509.method_44421();
    }

    @Override
    public boolean charTyped(char c) {
        if (c < ' ' || c == 127) return false;
        field_39509.insert(String.valueOf(c));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        return field_39509.keyPressed(event);
    }

    @Override
    public void method_25348(class_11909 event, boolean doubleClick) {
        field_39509.method_44417(false);
        pointAt(event);
    }

    /** Dragging selects from where the press fell. */
    @Override
    protected void method_25349(class_11909 event, double dragX, double dragY) {
        field_39509.method_44417(true);
        pointAt(event);
        field_39509.method_44417(false);
    }

    private void pointAt(class_11909 event) {
        field_39509.moveTo(firstRow + (int) ((event.comp_4799() - method_46427() - 4) / 9),
                (int) Math.round((event.comp_4798() - method_46426() - 4) / class_327.CHAR_WIDTH));
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float partialTick) {
        int x = method_46426(), y = method_46427(), visible = Math.max(1, (field_22759 - 8) / 9);
        g.method_25294(x, y, x + field_22758, y + field_22759, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.method_25294(x + 1, y + 1, x + field_22758 - 1, y + field_22759 - 1, 0xFF000000);
        List<int[]> rows = field_39509.rows();
        int cursorRow = field_39509.cursorRow(), cursor = field_39509.method_44424();
        // The view only moves to keep the cursor row in sight; unlike the game's box, there is no
        // scrollbar and no scrolling with the mouse wheel.
        firstRow = Math.clamp(firstRow, Math.max(0, cursorRow - visible + 1), cursorRow);
        String text = field_39509.method_44421();
        for (int i = firstRow; i < Math.min(rows.size(), firstRow + visible); i++) {
            int[] r = rows.get(i);
            int ty = y + 4 + (i - firstRow) * 9;
            int a = Math.clamp(field_39509.selectionStart(), r[0], r[1]), b = Math.clamp(field_39509.selectionEnd(), r[0], r[1]);
            if (a < b) g.method_25294(x + 4 + (a - r[0]) * 6, ty - 1, x + 4 + (b - r[0]) * 6, ty + 8, 0xFF3050C0);
            g.method_51433(font, text.substring(r[0], r[1]), x + 4, ty, 0xFFE0E0E0, false);
            if (i == cursorRow && method_25370()) {
                int cx = x + 4 + (cursor - r[0]) * 6;
                g.method_25294(cx, ty - 1, cx + 1, ty + 8, 0xFFD0D0D0);
            }
        }
        if (counter) {
            String count = Integer.toString(text.length());
            g.method_51433(font, count, x + field_22758 - 4 - font.method_1727(count), y + field_22759 - 12, 0xFF808080, false);
        }
    }

    @Override
    protected void method_47399(class_6382 output) {
        method_37021(output);
    }

    public static final class Builder {
        private int x, y;
        private boolean counter = true;

        private Builder() {
        }

        public Builder method_71508(int x) {
            this.x = x;
            return this;
        }

        public Builder method_71512(int y) {
            this.y = y;
            return this;
        }

        /** Whether the box shows how many characters it holds, in its lower right corner. */
        public Builder method_71515(boolean counter) {
            this.counter = counter;
            return this;
        }

        public class_7529 method_71509(class_327 font, int width, int height, class_2561 message) {
            return new class_7529(font, x, y, width, height, message, counter);
        }
    }
}
