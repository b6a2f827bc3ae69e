// Stand-in for the game's mutable text component, not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class class_5250 implements class_2561 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    /** The literal text, or the translation of the key with its arguments filled in; empty for empty text. */
    public String content() {
        if (literal != null) return literal;
        if (key == null) return "";
        String format = class_2477.method_10517().method_48308(key, fallback != null ? fallback : key);
        StringBuilder out = new StringBuilder();
        Matcher m = ARG.matcher(format);
        int next = 0;
        while (m.find()) {
            String value;
            if (m.group(2).equals("%")) {
                value = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index outside the arguments reads as "null" here, while the game rejects such
                // a format and shows the untranslated format string in its place.
                Object arg = index >= 0 && index < args.length ? args[index] : null;
                value = arg instanceof class_2561 t ? t.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    public String key() {
        return key;
    }

    public String literal() {
        return literal;
    }

    public Object[] args() {
        return args;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    public class_5250 method_27696(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_27694(java.util.function.UnaryOperator<class_2583> change) {
        return method_27696(change.apply(style));
    }

    public class_5250 method_54663(int rgb) {
        return method_27696(style.method_27703(class_5251.method_27717(rgb)));
    }

    public class_5250 method_27692(class_124 format) {
        return method_27696(format.apply(style));
    }

    public class_5250 method_27695(class_124... formats) {
        for (class_124 f : formats) method_27692(f);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(content());
        for (class_2561 s : siblings) out.append(s.getString());
        return out.toString();
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    /**
     * Each sibling is copied in turn here, while the game's copy puts the same sibling objects
     * into a new list.
     */
    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, fallback, args);
        copy.style = style;
        for (class_2561 s : siblings) copy.siblings.add(s.method_27661());
        return copy;
    }

    @Override
    public <T> Optional<T> method_27658(StyledVisitor<T> visitor, class_2583 parent) {
        class_2583 merged = style.method_27702(parent);
        String text = content();
        if (!text.isEmpty()) {
            Optional<T> r = visitor.accept(merged, text);
            if (r.isPresent()) return r;
        }
        for (class_2561 s : siblings) {
            Optional<T> r = s.method_27658(visitor, merged);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && Objects.equals(literal, t.literal) && Objects.equals(key, t.key)
                && Arrays.equals(args, t.args) && style.equals(t.style) && siblings.equals(t.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, style, siblings);
    }

    /**
     * Gives the plain text here, while the game's toString gives a debug form listing contents,
     * siblings and style.
     */
    @Override
    public String toString() {
        return getString();
    }
}
