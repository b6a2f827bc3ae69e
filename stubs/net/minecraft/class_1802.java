// Stand-in for the game's items: air, the blocks' items and a few plain items, not the game's code.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1802 {
    private class_1802() {}

    /** The plain (non-block) items by id path, in declaration order; class_7923 registers them. */
    private static final Map<String, class_1792> DECLARED = new LinkedHashMap<>();

    /** Air: the item of an empty stack and of blocks that have no item of their own. */
    public static final class_1792 field_8162 = item("air");
    /** The default item of a new item display. */
    public static final class_1792 field_8477 = item("diamond");
    /** The mannequin's glyph in the hub. */
    public static final class_1792 field_8575 = item("armor_stand");
    public static final class_1792 STICK = item("stick");
    public static final class_1792 APPLE = item("apple");
    public static final class_1792 IRON_SWORD = item("iron_sword");
    /** The block kind's glyph in the hub. */
    public static final class_1792 field_8270 = class_2246.GRASS_BLOCK.method_8389();
    /** The interaction's glyph, and the icon of blocks that have no item. */
    public static final class_1792 field_8077 = class_2246.BARRIER.method_8389();

    private static class_1792 item(String path) {
        class_1792 item = new class_1792();
        DECLARED.put(path, item);
        return item;
    }

    static Map<String, class_1792> declared() {
        return Collections.unmodifiableMap(DECLARED);
    }
}
