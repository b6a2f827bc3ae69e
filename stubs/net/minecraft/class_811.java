// Stand-in for the game's item display context: how an item display shows its item, by saved name, not the game's code.
package net.minecraft;

import java.util.Locale;

public enum class_811 {
    NONE,
    THIRDPERSON_LEFTHAND,
    THIRDPERSON_RIGHTHAND,
    FIRSTPERSON_LEFTHAND,
    FIRSTPERSON_RIGHTHAND,
    HEAD,
    GUI,
    GROUND,
    FIXED;

    /** The saved name, e.g. "none", "thirdperson_righthand". */
    public String method_15434() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The context with that saved name, NONE for an unknown one. */
    public static class_811 byName(String name) {
        for (class_811 c : values()) if (c.method_15434().equals(name)) return c;
        return NONE;
    }
}
