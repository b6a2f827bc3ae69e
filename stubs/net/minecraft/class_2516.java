// Stand-in for the game's short NBT tag, not the game's code.
package net.minecraft;

public final class class_2516 extends class_2514 {
    public class_2516(short value) {
        super(value, 's');
    }
}
