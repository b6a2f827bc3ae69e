// Stand-in for the game's gui drawing context: draws into a headless image (fills, fixed-width text, items and
// textures as plain squares), not the game's code.
package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class class_332 {
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 9);
    private final BufferedImage image;
    private final Graphics2D g;

    public class_332(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setFont(FONT);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    public BufferedImage image() {
        return image;
    }

    public int method_51421() {
        return image.getWidth();
    }

    public int method_51443() {
        return image.getHeight();
    }

    private void color(int argb) {
        g.setColor(new Color(argb, true));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        color(argb);
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** A one-pixel outline of the rectangle. */
    public void method_73198(int x, int y, int width, int height, int argb) {
        color(argb);
        g.drawRect(x, y, width - 1, height - 1);
    }

    /** A world line already projected to the screen, for the overlays. */
    public void line(double x1, double y1, double x2, double y2, int argb, float width) {
        color(argb);
        g.setStroke(new BasicStroke(Math.max(1f, width)));
        g.drawLine((int) Math.round(x1), (int) Math.round(y1), (int) Math.round(x2), (int) Math.round(y2));
    }

    /** An item as a plain 16-pixel square coloured by its id. */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        method_25294(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | (id == null ? 0x808080 : id.hashCode() & 0xFFFFFF));
        method_73198(x + 1, y + 1, 14, 14, 0xFF202020);
    }

    /** A texture as a plain square in its tint. */
    public void method_25291(Object pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight, int tint) {
        // Draws only a one-pixel outline in the tint and ignores the pipeline, texture, UV and
        // texture size, unlike the game, which draws that region of the texture.
        method_73198(x, y, width, height, tint);
    }

    public void method_51439(class_327 font, class_2561 text, int x, int y, int argb, boolean shadow) {
        method_51430(font, class_5481.of(text), x, y, argb, shadow);
    }

    public void method_51433(class_327 font, String text, int x, int y, int argb, boolean shadow) {
        method_51439(font, class_2561.method_43470(text), x, y, argb, shadow);
    }

    /**
     * Each character takes a fixed cell of class_327.CHAR_WIDTH in a monospaced font whatever the
     * font argument, unlike the game, which advances by each glyph's own width in that font.
     */
    public void method_51430(class_327 font, class_5481 line, int x, int y, int argb, boolean shadow) {
        if ((argb >>> 24) == 0) return;
        int cx = x;
        for (class_5481.Run run : line.runs()) {
            class_2583 style = run.style();
            int rgb = style.method_10973() != null ? style.method_10973().method_27716() | (argb & 0xFF000000) : argb;
            for (int i = 0; i < run.text().length(); i++) {
                char ch = run.text().charAt(i);
                if (shadow) glyph(ch, cx + 1, y + 1, (rgb & 0xFF000000) | (rgb & 0xFCFCFC) >> 2, style);
                glyph(ch, cx, y, rgb, style);
                cx += class_327.CHAR_WIDTH;
            }
        }
    }

    private void glyph(char ch, int x, int y, int argb, class_2583 style) {
        color(argb);
        String s = style.method_10987() ? "#" : String.valueOf(ch);
        g.drawString(s, x, y + 8);
        if (style.method_10984()) g.drawString(s, x + 1, y + 8);
        if (style.method_10965()) g.fillRect(x, y + 9, class_327.CHAR_WIDTH, 1);
        if (style.method_10986()) g.fillRect(x, y + 4, class_327.CHAR_WIDTH, 1);
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int argb) {
        method_51439(font, text, centerX - font.method_27525(text) / 2, y, argb, true);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int argb) {
        method_27534(font, class_2561.method_43470(text), centerX, y, argb);
    }

    /** A tooltip box beside the point. */
    public void method_51438(class_327 font, class_2561 text, int x, int y) {
        java.util.List<class_5481> lines = font.method_1728(text, 200);
        int w = 0;
        for (class_5481 l : lines) w = Math.max(w, font.method_30880(l));
        int x0 = Math.min(x + 12, method_51421() - w - 4), y0 = Math.max(4, y - 12);
        method_25294(x0 - 3, y0 - 3, x0 + w + 3, y0 + lines.size() * 10 + 1, 0xF0100010);
        method_73198(x0 - 3, y0 - 3, w + 6, lines.size() * 10 + 4, 0xFF5000FF);
        for (class_5481 l : lines) {
            method_51430(font, l, x0, y0, 0xFFFFFFFF, true);
            y0 += 10;
        }
    }
}
