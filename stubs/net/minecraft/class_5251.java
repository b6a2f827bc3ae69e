// Stand-in for the game's text colour: an RGB value, parsed from a colour name or #RRGGBB, not the game's code.
package net.minecraft;

import java.util.Map;

import com.mojang.serialization.DataResult;

public record class_5251(int rgb, String name) {
    private static final Map<String, Integer> NAMED = Map.ofEntries(
            Map.entry("black", 0x000000), Map.entry("dark_blue", 0x0000AA), Map.entry("dark_green", 0x00AA00),
            Map.entry("dark_aqua", 0x00AAAA), Map.entry("dark_red", 0xAA0000), Map.entry("dark_purple", 0xAA00AA),
            Map.entry("gold", 0xFFAA00), Map.entry("gray", 0xAAAAAA), Map.entry("dark_gray", 0x555555),
            Map.entry("blue", 0x5555FF), Map.entry("green", 0x55FF55), Map.entry("aqua", 0x55FFFF),
            Map.entry("red", 0xFF5555), Map.entry("light_purple", 0xFF55FF), Map.entry("yellow", 0xFFFF55),
            Map.entry("white", 0xFFFFFF));

    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb & 0xFFFFFF, null);
    }

    /** A colour name (red, dark_blue, ...) or #RRGGBB. */
    public static DataResult<class_5251> method_27719(String text) {
        if (text.startsWith("#") && text.length() == 7) {
            try {
                return DataResult.success(method_27717(Integer.parseInt(text.substring(1), 16)));
            } catch (NumberFormatException e) {
                return DataResult.error(() -> "Invalid color value: " + text);
            }
        }
        Integer named = NAMED.get(text);
        return named != null ? DataResult.success(new class_5251(named, text)) : DataResult.error(() -> "Invalid color name: " + text);
    }

    public int method_27716() {
        return rgb;
    }

    /** The name it was parsed from, or #rrggbb. */
    public String serialize() {
        return name != null ? name : String.format("#%06X", rgb);
    }
}
