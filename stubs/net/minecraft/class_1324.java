// Stand-in for the game's attribute instance: a base value, not the game's code.
package net.minecraft;

public final class class_1324 {
    private double base;

    public class_1324(class_1320 attribute) {
        this.base = attribute.defaultValue();
    }

    public double method_6201() {
        return base;
    }

    public void method_6192(double value) {
        base = value;
    }
}
