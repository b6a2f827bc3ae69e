// Stand-in for the game's world overlay sink: points, lines, quads and polygons in world space, not the game's code.
package net.minecraft;

public interface class_12177 {
    void method_75472(class_243 point, int color, float size);

    void method_75473(class_243 from, class_243 to, int color, float width);

    void method_75474(class_243 a, class_243 b, class_243 c, class_243 d, int color);

    void method_75478(class_243[] points, int color);
}
