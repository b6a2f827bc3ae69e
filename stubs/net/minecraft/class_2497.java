// Stand-in for the game's int NBT tag, not the game's code.
package net.minecraft;

public final class class_2497 extends class_2514 {
    public class_2497(int value) {
        super(value, 'i');
    }

    public static class_2497 method_23247(int value) {
        return new class_2497(value);
    }
}
