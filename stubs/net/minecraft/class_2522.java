// Stand-in for the game's SNBT reader: parses compounds, lists, int arrays, strings and suffixed numbers, not the game's code.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2522 {
    private final String s;
    private int i;

    private class_2522(String s) {
        this.s = s;
    }

    /** Parses one SNBT compound; anything after it is an error. */
    public static class_2487 method_67315(String snbt) throws CommandSyntaxException {
        class_2522 reader = new class_2522(snbt);
        class_2520 tag = reader.value();
        reader.skip();
        if (!(tag instanceof class_2487 compound)) throw reader.error("Expected a compound");
        if (reader.i != snbt.length()) throw reader.error("Trailing data");
        return compound;
    }

    private CommandSyntaxException error(String what) {
        return new CommandSyntaxException(what + " at position " + i + ": " + s);
    }

    private void skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private boolean eat(char c) {
        skip();
        if (i < s.length() && s.charAt(i) == c) {
            i++;
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!eat(c)) throw error("Expected '" + c + "'");
    }

    private class_2520 value() throws CommandSyntaxException {
        skip();
        if (i >= s.length()) throw error("Expected a value");
        char c = s.charAt(i);
        if (c == '{') return compound();
        if (c == '[') return list();
        if (c == '"' || c == '\'') return class_2519.method_23256(quoted());
        return scalar(word());
    }

    private class_2487 compound() throws CommandSyntaxException {
        expect('{');
        class_2487 tag = new class_2487();
        if (eat('}')) return tag;
        do {
            skip();
            String key = i < s.length() && (s.charAt(i) == '"' || s.charAt(i) == '\'') ? quoted() : word();
            if (key.isEmpty()) throw error("Expected a key");
            expect(':');
            tag.method_10566(key, value());
        } while (eat(','));
        expect('}');
        return tag;
    }

    private class_2520 list() throws CommandSyntaxException {
        expect('[');
        // Only int arrays are read; the game's reader also takes [B; and [L; arrays, which fail
        // here.
        if (s.startsWith("I;", i)) {
            i += 2;
            java.util.List<Integer> ints = new java.util.ArrayList<>();
            if (!eat(']')) {
                do {
                    ints.add(Integer.parseInt(word().replaceAll("[iI]$", "")));
                } while (eat(','));
                expect(']');
            }
            return new class_2495(ints.stream().mapToInt(Integer::intValue).toArray());
        }
        class_2499 list = new class_2499();
        if (eat(']')) return list;
        do {
            list.add(value());
        } while (eat(','));
        expect(']');
        return list;
    }

    private String quoted() throws CommandSyntaxException {
        char q = s.charAt(i++);
        StringBuilder out = new StringBuilder();
        while (i < s.length() && s.charAt(i) != q) {
            char c = s.charAt(i++);
            // Any escaped character is taken as it stands; the game's reader rejects escape
            // sequences it does not know.
            if (c == '\\' && i < s.length()) c = s.charAt(i++);
            out.append(c);
        }
        if (i >= s.length()) throw error("Unclosed string");
        i++;
        return out.toString();
    }

    private String word() {
        skip();
        int start = i;
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "._+-".indexOf(s.charAt(i)) >= 0)) i++;
        return s.substring(start, i);
    }

    private static class_2520 scalar(String w) {
        if (w.equals("true")) return new class_2481((byte) 1);
        if (w.equals("false")) return new class_2481((byte) 0);
        try {
            if (w.matches("[-+]?\\d+")) return class_2497.method_23247(Integer.parseInt(w));
            if (w.matches("[-+]?\\d+[bBsSlL]")) return class_2514.of(Long.parseLong(w.substring(0, w.length() - 1)),
                    switch (Character.toLowerCase(w.charAt(w.length() - 1))) { case 'b' -> 'b'; case 's' -> 's'; default -> 'L'; });
            if (w.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?[fF]")) return class_2494.method_23244(Float.parseFloat(w));
            if (w.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?[dD]?")) return class_2489.method_23241(Double.parseDouble(w));
        } catch (NumberFormatException ignored) {
            // Out of range: kept as a string.
        }
        return class_2519.method_23256(w);
    }
}
