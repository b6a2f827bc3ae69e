// Stand-in for the game's multi-line text field: text, cursor, selection anchor and limit, not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.welvazo.bde.client.mixin.MultilineTextFieldAccessor;

public class class_7530 implements MultilineTextFieldAccessor {
    private final int columns;
    private String value = "";
    private int cursor;
    /** The selection anchor: the selection runs from here to the cursor. */
    private int field_39517;
    private boolean selecting;
    private int limit = Integer.MAX_VALUE;
    private Consumer<String> listener = s -> {};

    /** @param columns characters per row before a line wraps */
    class_7530(int columns) {
        this.columns = Math.max(1, columns);
    }

    @Override
    public int bde$selectCursor() {
        return field_39517;
    }

    public String method_44421() {
        return value;
    }

    public int method_44424() {
        return cursor;
    }

    /** While selecting, moves of the cursor leave the anchor where it is. */
    public void method_44417(boolean selecting) {
        this.selecting = selecting;
    }

    public void method_44412(class_7533 from, int amount) {
        cursor = Math.clamp(from == class_7533.RELATIVE ? cursor + amount : amount, 0, value.length());
        if (!selecting) field_39517 = cursor;
    }

    void setLimit(int limit) {
        this.limit = limit;
        if (value.length() > limit) setValue(value);
    }

    void setListener(Consumer<String> listener) {
        this.listener = listener;
    }

    /** Replaces the text (cut to the limit), puts the cursor at its end and tells the listener. */
    void setValue(String text) {
        value = text.length() > limit ? text.substring(0, limit) : text;
        cursor = field_39517 = value.length();
        listener.accept(value);
    }

    int selectionStart() {
        return Math.min(cursor, field_39517);
    }

    int selectionEnd() {
        return Math.max(cursor, field_39517);
    }

    /** Puts the text in place of the selection, as much of it as the limit leaves room for. */
    void insert(String s) {
        int a = selectionStart(), b = selectionEnd();
        s = s.substring(0, Math.max(0, Math.min(s.length(), limit - value.length() + b - a)));
        String old = value;
        value = value.substring(0, a) + s + value.substring(b);
        cursor = field_39517 = a + s.length();
        if (!value.equals(old)) listener.accept(value);
    }

    /** The rows as they are drawn: each line of the text, broken every {@code columns} characters; start and end. */
    List<int[]> rows() {
        List<int[]> rows = new ArrayList<>();
        int start = 0;
        while (true) {
            int nl = value.indexOf('\n', start), end = nl < 0 ? value.length() : nl;
            for (int s = start; ; s += columns) {
                rows.add(new int[] {s, s + Math.min(columns, end - s)});
                if (end - s <= columns) break;
            }
            if (nl < 0) return rows;
            start = nl + 1;
        }
    }

    /** The row holding the cursor: the last one starting at or before it. */
    int cursorRow() {
        List<int[]> rows = rows();
        int row = 0;
        while (row + 1 < rows.size() && rows.get(row + 1)[0] <= cursor) row++;
        return row;
    }

    /** Moves the cursor to a column of a row, within the row. */
    void moveTo(int row, int column) {
        List<int[]> rows = rows();
        int[] r = rows.get(Math.clamp(row, 0, rows.size() - 1));
        method_44412(class_7533.field_39535, r[0] + Math.clamp(column, 0, r[1] - r[0]));
    }

    /** The editing keys; Shift extends the selection. */
    boolean keyPressed(class_11908 event) {
        selecting = event.method_74239();
        int key = event.comp_4795(), row = cursorRow(), column = cursor - rows().get(row)[0];
        boolean handled = true;
        switch (key) {
            case 257, 335 -> insert("\n"); // Enter
            case 259, 261 -> { // Backspace, Delete
                if (cursor == field_39517) {
                    selecting = true;
                    method_44412(class_7533.RELATIVE, key == 259 ? -1 : 1);
                }
                insert("");
            }
            case 262 -> method_44412(class_7533.RELATIVE, 1); // Right
            case 263 -> method_44412(class_7533.RELATIVE, -1); // Left
            case 264 -> moveTo(row + 1, column); // Down
            case 265 -> moveTo(row - 1, column); // Up
            case 268 -> moveTo(row, 0); // Home
            case 269 -> moveTo(row, Integer.MAX_VALUE); // End
            default -> { // Ctrl+A selects all
                handled = key == 65 && event.method_74240();
                if (handled) {
                    field_39517 = 0;
                    cursor = value.length();
                }
            }
        }
        selecting = false;
        return handled;
    }
}
