// Stand-in for the game's player-like avatar entity, not the game's code.
package net.minecraft;

public abstract class class_11890 extends class_1309 {
    protected class_11890(class_1299<?> type, class_1937 level) {
        super(type, level);
    }
}
