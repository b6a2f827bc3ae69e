// Stand-in for the game's mannequin entity, not the game's code.
package net.minecraft;

public class class_11891 extends class_11890 {
    public class_11891(class_1299<?> type, class_1937 level) {
        super(type, level);
    }
}
