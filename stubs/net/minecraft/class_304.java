// Stand-in for the game's key mapping: a named binding to a key, with its held state and pending presses, not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    /** Every binding made, vanilla's and the mods'. */
    public static final List<class_304> ALL = new ArrayList<>();

    private final String id;
    private final class_3675.class_306 defaultKey;
    private class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String id, class_3675.class_307 type, int code, class_11900 category) {
        this.id = id;
        this.defaultKey = type.method_1447(code);
        this.boundKey = defaultKey;
        ALL.add(this);
    }

    public String id() {
        return id;
    }

    /** Takes one pending press, if there is one. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1434() {
        return pressed;
    }

    public boolean method_1415() {
        return boundKey.method_1444() == -1;
    }

    public class_2561 method_16007() {
        return boundKey.method_27445();
    }

    public class_3675.class_306 boundKey() {
        return boundKey;
    }

    public void setBoundKey(class_3675.class_306 key) {
        boundKey = key;
    }

    /** A key went down or up: every binding on it follows. */
    public static void onKey(class_3675.class_306 key, boolean down) {
        if (key.method_1444() == -1) return;
        for (class_304 b : ALL) {
            if (b.boundKey == key) {
                if (down) b.timesPressed++;
                b.pressed = down;
            }
        }
    }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
