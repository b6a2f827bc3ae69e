// Stand-in for the game's world gizmos: an emitter is submitted into the level renderer's open collection, not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_12180 {
    /** A drawn primitive: its world points, colour and line width (0 for filled shapes). */
    public record Shape(class_243[] points, int color, float width) {
    }

    @FunctionalInterface
    public interface Emitter {
        void emit(class_12177 out, float partialTick);
    }

    private static List<Shape> open;

    private final Emitter emitter;

    private class_12180(Emitter emitter) {
        this.emitter = emitter;
    }

    public static class_12180 method_75553(Emitter emitter) {
        return new class_12180(emitter);
    }

    /** Submits the emitter's shapes to the collection that is open now; with none open they are dropped. */
    public void method_75533() {
        if (open == null) return;
        List<Shape> into = open;
        emitter.emit(new class_12177() {
            public void method_75472(class_243 point, int color, float size) {
                into.add(new Shape(new class_243[] {point}, color, size));
            }

            public void method_75473(class_243 from, class_243 to, int color, float width) {
                into.add(new Shape(new class_243[] {from, to}, color, width));
            }

            public void method_75474(class_243 a, class_243 b, class_243 c, class_243 d, int color) {
                into.add(new Shape(new class_243[] {a, b, c, d}, color, 0f));
            }

            public void method_75478(class_243[] points, int color) {
                into.add(new Shape(points.clone(), color, 0f));
            }
        }, 1f);
    }

    /** An open collection; closing it hands the shapes to the level renderer's frame. */
    public static final class class_12181 implements AutoCloseable {
        private final List<Shape> shapes = new ArrayList<>();
        private final List<Shape> target;

        class_12181(List<Shape> target) {
            this.target = target;
            open = shapes;
        }

        @Override
        public void close() {
            open = null;
            target.addAll(shapes);
        }
    }
}
