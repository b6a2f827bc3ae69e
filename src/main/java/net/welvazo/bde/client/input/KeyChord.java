package net.welvazo.bde.client.input;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_3675;

import org.jspecify.annotations.Nullable;

/** A key plus required modifiers, e.g. ctrl+C. */
@Environment(EnvType.CLIENT)
public record KeyChord(int key, boolean ctrl, boolean shift, boolean alt) {

    /**
     * Parses "ctrl+c", "shift+f", "f5", "`", "ctrl+shift+delete".
     * Tokens: ctrl/control, shift, alt, or a key name; key names default
     * to the keyboard namespace unless prefixed with "key.".
     */
    public static @Nullable KeyChord parse(@Nullable String spec) {
        // A null or blank spec means no chord, not an error.
        if (spec == null || spec.isBlank()) {
            return null;
        }
        boolean ctrl = false;
        boolean shift = false;
        boolean alt = false;
        // -1 means no key token has parsed yet. It stays -1 for a spec made only of modifiers,
        // such as "ctrl+shift", which then returns null.
        int key = -1;

        // ROOT locale keeps "CTRL" matching "ctrl" under any default locale. Every non-modifier
        // token overwrites key, so the last one decides: "c+bogus" gives null.
        for (String token : spec.toLowerCase(Locale.ROOT).split("\\+")) {
            token = token.trim();
            switch (token) {
                case "ctrl", "control" -> ctrl = true;
                case "shift" -> shift = true;
                case "alt" -> alt = true;
                default -> key = keyCode(token);
            }
        }
        return key == -1 ? null : new KeyChord(key, ctrl, shift, alt);
    }

    private static int keyCode(String token) {
        // Names already starting with "key." skip the aliases and the keyboard prefix. So "esc"
        // becomes "key.keyboard.escape".
        String name = token.startsWith("key.") ? token : "key.keyboard." + switch (token) {
            case "del" -> "delete";
            case "esc" -> "escape";
            case "return" -> "enter";
            case "`", "backtick" -> "grave.accent";
            default -> token;
        };
        // Unknown key names throw; report them as -1.
        try {
            // Only RuntimeException is caught. Anything else still propagates.
            return class_3675.method_15981(name).method_1444();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Exact modifier match, so ctrl+r doesn't also eat ctrl+shift+r. */
    public boolean matches(class_11908 event) {
        return event.comp_4795() == key
                && event.method_74240() == ctrl
                && event.method_74239() == shift
                && event.method_74238() == alt;
    }

    public String display() {
        StringBuilder out = new StringBuilder();
        if (ctrl) out.append("Ctrl+");
        if (shift) out.append("Shift+");
        if (alt) out.append("Alt+");
        out.append(class_3675.class_307.field_1668.method_1447(key).method_27445().getString());
        return out.toString();
    }

    /** Canonical form, round-trips through {@link #parse}. */
    public String serialize() {
        // Modifiers are always written in ctrl, shift, alt order, so "shift+ctrl+c" serializes as
        // "ctrl+shift+c".
        StringBuilder out = new StringBuilder();
        if (ctrl) out.append("ctrl+");
        if (shift) out.append("shift+");
        if (alt) out.append("alt+");
        out.append(class_3675.class_307.field_1668.method_1447(key).method_1441());
        return out.toString();
    }
}
