// Stand-in for the config library's key chord: a key and its modifiers, or no key at all, not the library's code.
package me.shedaniel.clothconfig2.api;

import net.minecraft.class_3675;

public record ModifierKeyCode(class_3675.class_306 getKeyCode, Modifier getModifier) {
    public static ModifierKeyCode of(class_3675.class_306 key, Modifier modifier) {
        return new ModifierKeyCode(key, modifier);
    }

    public static ModifierKeyCode unknown() {
        return new ModifierKeyCode(class_3675.UNKNOWN, Modifier.of(false, false, false));
    }

    public boolean isUnknown() {
        return getKeyCode.method_1444() == -1;
    }

    /** How a player reads it, e.g. "Ctrl+Shift+Z", or "Not Bound". */
    public String display() {
        if (isUnknown()) return class_3675.UNKNOWN.method_27445().getString();
        return (getModifier.hasControl() ? "Ctrl+" : "") + (getModifier.hasShift() ? "Shift+" : "")
                + (getModifier.hasAlt() ? "Alt+" : "") + getKeyCode.method_27445().getString();
    }
}
