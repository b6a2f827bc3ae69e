// Stand-in for the game's text style: colour and the five flags, unset values inherited from the parent, not the game's code.
package net.minecraft;

/**
 * Holds no insertion or font, unlike the game's style, so merging and equality here never look at
 * them.
 */
public record class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                         Boolean obfuscated, class_2558 clickEvent, class_2568 hoverEvent) {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null);

    public class_5251 method_10973() {
        return color;
    }

    public boolean method_10984() {
        return Boolean.TRUE.equals(bold);
    }

    public boolean method_10966() {
        return Boolean.TRUE.equals(italic);
    }

    public boolean method_10965() {
        return Boolean.TRUE.equals(underlined);
    }

    public boolean method_10986() {
        return Boolean.TRUE.equals(strikethrough);
    }

    public boolean method_10987() {
        return Boolean.TRUE.equals(obfuscated);
    }

    public class_2583 method_27703(class_5251 c) {
        return new class_2583(c, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public class_2583 method_36139(int rgb) {
        return method_27703(class_5251.method_27717(rgb));
    }

    public class_2583 method_10958(class_2558 event) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, event, hoverEvent);
    }

    public class_2583 method_10949(class_2568 event) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, event);
    }

    public class_2583 method_10982(Boolean b) {
        return new class_2583(color, b, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public class_2583 method_10978(Boolean b) {
        return new class_2583(color, bold, b, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public class_2583 method_30938(Boolean b) {
        return new class_2583(color, bold, italic, b, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public class_2583 method_36140(Boolean b) {
        return new class_2583(color, bold, italic, underlined, b, obfuscated, clickEvent, hoverEvent);
    }

    public class_2583 method_36141(Boolean b) {
        return new class_2583(color, bold, italic, underlined, strikethrough, b, clickEvent, hoverEvent);
    }

    /** This style, with what it leaves unset taken from the parent. */
    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, or(bold, parent.bold), or(italic, parent.italic),
                or(underlined, parent.underlined), or(strikethrough, parent.strikethrough), or(obfuscated, parent.obfuscated),
                clickEvent != null ? clickEvent : parent.clickEvent, hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }

    private static Boolean or(Boolean own, Boolean parent) {
        return own != null ? own : parent;
    }

    public boolean method_10967() {
        return equals(field_24360);
    }
}
