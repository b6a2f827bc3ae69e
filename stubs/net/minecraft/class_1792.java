// Stand-in for the game's item: named by its registry id, not the game's code.
package net.minecraft;

public class class_1792 {
    /** The translated name ("item.<namespace>.<path>"), falling back to an English name made from the id. */
    public class_2561 name() {
        return translatedName("item", class_7923.field_41178.method_10221(this));
    }

    /** "oak_log" under "block" gives the key block.minecraft.oak_log and the fallback "Oak Log". */
    static class_2561 translatedName(String kind, class_2960 id) {
        if (id == null) return class_2561.method_43470("?");
        StringBuilder english = new StringBuilder();
        for (String word : id.method_12832().split("_")) {
            if (word.isEmpty()) continue;
            if (!english.isEmpty()) english.append(' ');
            english.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_48322(kind + "." + id.method_12836() + "." + id.method_12832().replace('/', '.'), english.toString());
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }
}
