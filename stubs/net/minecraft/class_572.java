// Stand-in for the game's humanoid model: head, body, arms and legs, set to their rest pose, not the game's code.
package net.minecraft;

public class class_572<S extends class_10034> extends class_583<S> {
    public final class_630 field_3398 = new class_630();
    public final class_630 field_3391 = new class_630();
    public final class_630 field_3401 = new class_630();
    public final class_630 field_27433 = new class_630();
    public final class_630 field_3392 = new class_630();
    public final class_630 field_3397 = new class_630();

    public class_572() {
        method_17087(null);
    }

    /**
     * Sets the parts up for a state. The stand-in doesn't animate: every part goes to its rest pivot (the pivots the
     * project's LimbMath uses: arms at y 2, x ±5; legs at y 12, x ±1.9) with no rotation.
     */
    public void method_17087(class_10034 state) {
        method_63512().rest(0, 0, 0);
        field_3398.rest(0, 0, 0);
        field_3391.rest(0, 0, 0);
        field_3401.rest(-5, 2, 0);
        field_27433.rest(5, 2, 0);
        field_3392.rest(-1.9f, 12, 0);
        field_3397.rest(1.9f, 12, 0);
    }
}
