// Stand-in for the game's byte NBT tag, not the game's code.
package net.minecraft;

public final class class_2481 extends class_2514 {
    public class_2481(byte value) {
        super(value, 'b');
    }
}
