// Stand-in for the game's entity attributes (scale), not the game's code.
package net.minecraft;

public final class class_5134 {
    private class_5134() {}

    public static final class_1320 field_47760 = new class_1320("minecraft:scale", 1.0);
}
