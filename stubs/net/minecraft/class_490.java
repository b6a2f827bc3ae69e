// Stand-in for the game's inventory screen, only its entity drawing: a plain figure, not the game's code.
package net.minecraft;

public final class class_490 {
    private class_490() {
    }

    /** Draws the entity standing on the floor of the box x0..x1, y0..y1: a figure two sizes tall and one wide, raised
     * by {@code yOffset} of its height; here it does not turn toward the mouse. */
    public static void method_2486(class_332 g, int x0, int y0, int x1, int y1, int size, float yOffset, int mouseX,
                                   int mouseY, class_1309 entity) {
        int cx = (x0 + x1) / 2, half = Math.max(1, size / 2);
        int bottom = y1 - Math.round(yOffset * 2 * size), top = Math.max(y0, bottom - 2 * size);
        int neck = Math.min(bottom, top + size / 2);
        g.method_25294(cx - half / 2, top, cx + half / 2, neck, 0xFFC8A080);
        g.method_25294(cx - half, neck, cx + half, bottom, 0xFF4060A0);
        g.method_73198(cx - half, top, 2 * half, bottom - top, 0xFF000000);
    }
}
