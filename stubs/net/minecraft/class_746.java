// Stand-in for the game's client-side player, not the game's code.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(class_638 level) {
        super(level);
    }
}
