// Stand-in for the game's long NBT tag, not the game's code.
package net.minecraft;

public final class class_2503 extends class_2514 {
    public class_2503(long value) {
        super(value, 'L');
    }
}
