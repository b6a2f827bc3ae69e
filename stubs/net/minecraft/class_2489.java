// Stand-in for the game's double NBT tag, not the game's code.
package net.minecraft;

public final class class_2489 extends class_2514 {
    public class_2489(double value) {
        super(value, 'd');
    }

    public static class_2489 method_23241(double value) {
        return new class_2489(value);
    }
}
