// Stand-in for the game's text codecs: text to and from a string or a compound tag, not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class class_8824 {
    private class_8824() {}

    private static final String[] FLAGS = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};

    /**
     * Plain unstyled literal text without siblings is a string; anything else a compound of text or translate (with its
     * "with" arguments), the style keys set on it (color, bold, italic, underlined, strikethrough, obfuscated,
     * click_event {action:"run_command",command}, hover_event {action:"show_text",value}) and "extra" for the siblings. Decodes both, and a list (the first entry with the rest as siblings).
     */
    public static final Codec<class_2561> field_46597 = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_2561 text) {
            return DataResult.success(encode(ops, text));
        }

        public <T> DataResult<class_2561> parse(DynamicOps<T> ops, T input) {
            return decode(ops, input);
        }
    };

    private static <T> T encode(DynamicOps<T> ops, class_2561 text) {
        class_5250 t = text instanceof class_5250 m ? m : text.method_27661();
        class_2583 style = t.method_10866();
        if (t.key() == null && style.method_10967() && t.method_10855().isEmpty()) {
            return ops.createString(t.literal() != null ? t.literal() : "");
        }
        Map<String, T> map = new LinkedHashMap<>();
        if (t.key() != null) {
            map.put("translate", ops.createString(t.key()));
            if (t.args().length > 0) {
                List<T> args = new ArrayList<>();
                for (Object arg : t.args()) {
                    // Arguments that are not text are turned into strings, while the game's codec
                    // keeps numbers and booleans as they are.
                    args.add(arg instanceof class_2561 a ? encode(ops, a) : ops.createString(String.valueOf(arg)));
                }
                map.put("with", ops.createList(args.stream()));
            }
        } else {
            map.put("text", ops.createString(t.literal() != null ? t.literal() : ""));
        }
        if (style.method_10973() != null) map.put("color", ops.createString(style.method_10973().serialize()));
        Boolean[] flags = {style.bold(), style.italic(), style.underlined(), style.strikethrough(), style.obfuscated()};
        for (int i = 0; i < FLAGS.length; i++) {
            if (flags[i] != null) map.put(FLAGS[i], ops.createNumeric((byte) (flags[i] ? 1 : 0), 'b'));
        }
        // Only run_command clicks and show_text hovers are written, and decoding rejects every
        // other action, whereas the game's codec also handles open_url, suggest_command and the
        // other kinds.
        if (style.clickEvent() instanceof class_2558.class_10609 run) {
            map.put("click_event", pair(ops, "action", ops.createString("run_command"), "command", ops.createString(run.command())));
        }
        if (style.hoverEvent() instanceof class_2568.class_10613 show) {
            map.put("hover_event", pair(ops, "action", ops.createString("show_text"), "value", encode(ops, show.text())));
        }
        if (!t.method_10855().isEmpty()) {
            List<T> extra = new ArrayList<>();
            for (class_2561 sibling : t.method_10855()) extra.add(encode(ops, sibling));
            map.put("extra", ops.createList(extra.stream()));
        }
        return ops.createMap(map);
    }

    private static <T> DataResult<class_2561> decode(DynamicOps<T> ops, T input) {
        DataResult<String> string = ops.getStringValue(input);
        if (string.isSuccess()) return DataResult.success(class_2561.method_43470(string.getOrThrow()));
        DataResult<Map<String, T>> map = ops.getMap(input);
        if (map.isSuccess()) return decodeCompound(ops, map.getOrThrow(), input);
        return ops.getStream(input).flatMap(stream -> {
            List<T> items = stream.toList();
            if (items.isEmpty()) return DataResult.error(() -> "Empty text list");
            return decodeAll(ops, items).map(texts -> {
                class_5250 first = texts.get(0).method_27661();
                texts.subList(1, texts.size()).forEach(first::method_10852);
                return first;
            });
        });
    }

    private static <T> DataResult<class_2561> decodeCompound(DynamicOps<T> ops, Map<String, T> map, T input) {
        class_5250 text;
        // Only text and translate contents are read; the game's codec also reads score, selector,
        // keybind and nbt contents, and a translate's fallback, which this ignores.
        if (map.containsKey("text")) {
            DataResult<String> literal = ops.getStringValue(map.get("text"));
            if (!literal.isSuccess()) return DataResult.error(() -> "Bad text: " + input);
            text = class_2561.method_43470(literal.getOrThrow());
        } else if (map.containsKey("translate")) {
            DataResult<String> key = ops.getStringValue(map.get("translate"));
            if (!key.isSuccess()) return DataResult.error(() -> "Bad translate: " + input);
            Object[] args = new Object[0];
            if (map.containsKey("with")) {
                DataResult<List<class_2561>> with = ops.getStream(map.get("with")).flatMap(s -> decodeAll(ops, s.toList()));
                if (!with.isSuccess()) return DataResult.error(() -> "Bad translation arguments: " + input);
                args = with.getOrThrow().toArray();
            }
            text = class_2561.method_43469(key.getOrThrow(), args);
        } else {
            return DataResult.error(() -> "Text needs text or translate: " + input);
        }

        class_5251 color = null;
        if (map.containsKey("color")) {
            DataResult<class_5251> c = ops.getStringValue(map.get("color")).flatMap(class_5251::method_27719);
            if (!c.isSuccess()) return DataResult.error(() -> c.errorMessage().orElse("Bad color"));
            color = c.getOrThrow();
        }
        Boolean[] flags = new Boolean[FLAGS.length];
        for (int i = 0; i < FLAGS.length; i++) {
            if (map.containsKey(FLAGS[i])) {
                DataResult<Number> n = ops.getNumberValue(map.get(FLAGS[i]));
                if (!n.isSuccess()) return DataResult.error(() -> "Bad style flag: " + input);
                flags[i] = n.getOrThrow().byteValue() != 0;
            }
        }
        // The style keys font, insertion and shadow_color are neither read nor written here,
        // unlike in the game's codec.
        class_2583 style = class_2583.field_24360.method_27703(color).method_10982(flags[0]).method_10978(flags[1])
                .method_30938(flags[2]).method_36140(flags[3]).method_36141(flags[4]);
        if (map.containsKey("click_event")) {
            DataResult<String> command = ops.getMap(map.get("click_event")).flatMap(c -> action(ops, c, "run_command", "command")
                    .flatMap(v -> ops.getStringValue(v)));
            if (!command.isSuccess()) return DataResult.error(() -> "Bad click_event: " + input);
            style = style.method_10958(new class_2558.class_10609(command.getOrThrow()));
        }
        if (map.containsKey("hover_event")) {
            DataResult<class_2561> shown = ops.getMap(map.get("hover_event")).flatMap(h -> action(ops, h, "show_text", "value")
                    .flatMap(v -> decode(ops, v)));
            if (!shown.isSuccess()) return DataResult.error(() -> "Bad hover_event: " + input);
            style = style.method_10949(new class_2568.class_10613(shown.getOrThrow()));
        }
        text.method_27696(style);

        if (map.containsKey("extra")) {
            DataResult<List<class_2561>> extra = ops.getStream(map.get("extra")).flatMap(s -> decodeAll(ops, s.toList()));
            if (!extra.isSuccess()) return DataResult.error(() -> "Bad extra: " + input);
            extra.getOrThrow().forEach(text::method_10852);
        }
        return DataResult.success(text);
    }

    private static <T> T pair(DynamicOps<T> ops, String k1, T v1, String k2, T v2) {
        Map<String, T> map = new LinkedHashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return ops.createMap(map);
    }

    /** The event's value under {@code key}, when its action is the one expected (the only kind the stand-in has). */
    private static <T> DataResult<T> action(DynamicOps<T> ops, Map<String, T> event, String action, String key) {
        boolean matches = event.containsKey("action") && ops.getStringValue(event.get("action")).result().orElse("").equals(action);
        return matches && event.containsKey(key) ? DataResult.success(event.get(key)) : DataResult.error(() -> "Unsupported event");
    }

    private static <T> DataResult<List<class_2561>> decodeAll(DynamicOps<T> ops, List<T> items) {
        List<class_2561> out = new ArrayList<>();
        for (T item : items) {
            DataResult<class_2561> r = decode(ops, item);
            if (!r.isSuccess()) return DataResult.error(() -> r.errorMessage().orElse(""));
            out.add(r.getOrThrow());
        }
        return DataResult.success(out);
    }
}
