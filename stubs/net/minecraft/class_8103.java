// Stand-in for the game's damage type tags (the one the mod checks), not the game's code.
package net.minecraft;

public final class class_8103 {
    private class_8103() {}

    public static final class_6862<Object> field_42242 = new class_6862<>("damage_type", class_2960.method_12829("bypasses_invulnerability"));
}
