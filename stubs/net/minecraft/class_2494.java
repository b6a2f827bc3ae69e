// Stand-in for the game's float NBT tag, not the game's code.
package net.minecraft;

public final class class_2494 extends class_2514 {
    public class_2494(float value) {
        super(value, 'f');
    }

    public static class_2494 method_23244(float value) {
        return new class_2494(value);
    }
}
