// Stand-in for the game's input constants: key codes and names, and whether a key is down, not the game's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public final class class_3675 {
    private static final Map<String, class_306> BY_NAME = new HashMap<>();
    private static final Map<Integer, class_306> KEYS = new HashMap<>();
    private static final Map<Integer, class_306> MOUSE = new HashMap<>();

    /** The key of no key: code -1. */
    public static final class_306 UNKNOWN = new class_306(class_307.field_1668, -1, "key.keyboard.unknown");

    static {
        // Only the keys listed here are known; others the game names, such as F13 onward, the
        // keypad operators or the right Windows key, give UNKNOWN from method_1447 and an
        // exception from method_15981.
        key(32, "space");
        key(39, "apostrophe");
        key(44, "comma");
        key(45, "minus");
        key(46, "period");
        key(47, "slash");
        for (int c = '0'; c <= '9'; c++) key(c, String.valueOf((char) c));
        key(59, "semicolon");
        key(61, "equal");
        for (int c = 'A'; c <= 'Z'; c++) key(c, String.valueOf((char) (c + 32)));
        key(91, "left.bracket");
        key(92, "backslash");
        key(93, "right.bracket");
        key(96, "grave.accent");
        String[] named = {"escape", "enter", "tab", "backspace", "insert", "delete", "right", "left", "down", "up",
                "page.up", "page.down", "home", "end"};
        for (int i = 0; i < named.length; i++) key(256 + i, named[i]);
        for (int i = 1; i <= 12; i++) key(289 + i, "f" + i);
        for (int i = 0; i <= 9; i++) key(320 + i, "keypad." + i);
        key(335, "keypad.enter");
        String[] mods = {"left.shift", "left.control", "left.alt", "left.win", "right.shift", "right.control", "right.alt"};
        for (int i = 0; i < mods.length; i++) key(340 + i, mods[i]);
        String[] buttons = {"left", "right", "middle"};
        for (int i = 0; i < buttons.length; i++) {
            class_306 k = new class_306(class_307.field_1672, i, "key.mouse." + buttons[i]);
            MOUSE.put(i, k);
            BY_NAME.put(k.name, k);
        }
        BY_NAME.put(UNKNOWN.name, UNKNOWN);
    }

    private static void key(int code, String name) {
        class_306 k = new class_306(class_307.field_1668, code, "key.keyboard." + name);
        KEYS.put(code, k);
        BY_NAME.put(k.name, k);
    }

    private class_3675() {}

    public static boolean method_15987(class_1041 window, int code) {
        return GLFW.glfwGetKey(window.method_4490(), code) == GLFW.GLFW_PRESS;
    }

    /** The key of a name such as key.keyboard.a; throws for an unknown name. */
    public static class_306 method_15981(String name) {
        class_306 key = BY_NAME.get(name);
        if (key == null) throw new IllegalArgumentException("Unknown key name: " + name);
        return key;
    }

    public enum class_307 {
        field_1668,
        field_1672;

        public class_306 method_1447(int code) {
            class_306 key = (this == field_1672 ? MOUSE : KEYS).get(code);
            return key != null ? key : UNKNOWN;
        }
    }

    public static final class class_306 {
        private final class_307 type;
        private final int code;
        private final String name;

        private class_306(class_307 type, int code, String name) {
            this.type = type;
            this.code = code;
            this.name = name;
        }

        public class_307 type() {
            return type;
        }

        public int method_1444() {
            return code;
        }

        public String method_1441() {
            return name;
        }

        /** What a player reads: the character for printing keys, else the name in words ("Left Shift"). */
        public class_2561 method_27445() {
            // Builds fixed English from the name, unlike the game, which translates the name or,
            // for printing keys, asks GLFW for the character of the keyboard layout.
            if (code == -1) return class_2561.method_43470("Not Bound");
            String last = name.substring(name.indexOf('.', 4) + 1);
            if (name.equals("key.keyboard.grave.accent")) return class_2561.method_43470("`");
            if (last.length() == 1) return class_2561.method_43470(last.toUpperCase(Locale.ROOT));
            StringBuilder out = new StringBuilder();
            for (String word : last.split("\\.")) {
                if (!out.isEmpty()) out.append(' ');
                out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            if (type == class_307.field_1672) out.append(" Button");
            return class_2561.method_43470(out.toString());
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
