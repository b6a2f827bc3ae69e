// Stand-in for the game's font: every character 6 pixels wide, wrapped at word breaks, not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public static final int CHAR_WIDTH = 6;

    /**
     * Counts every code point, formatting codes included, where the game's font skips § codes and
     * measures each glyph by its own width.
     */
    public int method_1727(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    public int method_30880(class_5481 line) {
        return method_1727(line.string());
    }

    /** The text broken into lines no wider than the width: at line breaks, else before the word that would overflow. */
    public List<class_5481> method_1728(class_2561 text, int width) {
        int perLine = Math.max(1, width / CHAR_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        List<class_5481.Run> line = new ArrayList<>();
        int used = 0;
        for (class_5481.Run run : class_5481.of(text).runs()) {
            String rest = run.text();
            while (!rest.isEmpty()) {
                int nl = rest.indexOf('\n');
                String piece = nl >= 0 ? rest.substring(0, nl) : rest;
                int room = perLine - used;
                if (piece.length() > room) {
                    int cut = piece.lastIndexOf(' ', room);
                    if (cut <= 0 && used > 0) cut = 0;
                    else if (cut <= 0) cut = room;
                    if (cut > 0) line.add(new class_5481.Run(run.style(), piece.substring(0, cut)));
                    lines.add(done(line));
                    line = new ArrayList<>();
                    used = 0;
                    rest = rest.substring(cut).stripLeading();
                    continue;
                }
                line.add(new class_5481.Run(run.style(), piece));
                used += piece.length();
                if (nl < 0) break;
                lines.add(done(line));
                line = new ArrayList<>();
                used = 0;
                rest = rest.substring(nl + 1);
            }
        }
        if (!line.isEmpty() || lines.isEmpty()) lines.add(done(line));
        return lines;
    }

    private static class_5481 done(List<class_5481.Run> runs) {
        List<class_5481.Run> copy = List.copyOf(runs);
        return () -> copy;
    }
}
