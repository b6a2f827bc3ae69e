// Stand-in for the game's block shape: one box in block coordinates, or nothing, not the game's code.
package net.minecraft;

public final class class_265 {
    public static final class_265 EMPTY = new class_265(null);
    public static final class_265 FULL = box(0, 0, 0, 1, 1, 1);

    private final class_238 box;

    private class_265(class_238 box) {
        this.box = box;
    }

    public static class_265 box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new class_265(new class_238(x1, y1, z1, x2, y2, z2));
    }

    public boolean method_1110() {
        return box == null;
    }

    /** The bounds; an empty shape has none. */
    public class_238 method_1107() {
        if (box == null) throw new IllegalStateException("An empty shape has no bounds");
        return box;
    }
}
