// Stand-in for the game's basic stream codecs: var-ints, booleans, bounded strings and lists, optionals, compound tags, not the game's code.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.ByteBuf;

public final class class_9135 {
    private class_9135() {}

    public static final class_9139<ByteBuf, Boolean> field_48547 = class_9139.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    /** A variable-length int: seven bits a byte, low bits first. */
    public static final class_9139<ByteBuf, Integer> field_48550 = class_9139.of(class_9135::writeVarInt, class_9135::readVarInt);

    /** A compound tag, sent as its SNBT. */
    public static final class_9139<ByteBuf, class_2487> field_48556 = class_9139.of(
            (buf, tag) -> writeString(buf, tag.toString(), Integer.MAX_VALUE),
            buf -> {
                // Sent as SNBT text under a var-int byte length, unlike the game, which writes
                // compound tags in binary NBT form.
                try {
                    return class_2522.method_67315(readString(buf, Integer.MAX_VALUE));
                } catch (CommandSyntaxException e) {
                    throw new IllegalArgumentException(e.getMessage());
                }
            });

    /** A UTF-8 string of at most maxLength characters. */
    public static class_9139<ByteBuf, String> method_56364(int maxLength) {
        return class_9139.of((buf, s) -> writeString(buf, s, maxLength), buf -> readString(buf, maxLength));
    }

    /** A list codec of at most maxSize entries. */
    public static <B extends ByteBuf, V> class_9139.class_9140<B, V, List<V>> method_58000(int maxSize) {
        return element -> class_9139.of((buf, list) -> {
            if (list.size() > maxSize) throw new IllegalArgumentException("List of " + list.size() + " over " + maxSize);
            writeVarInt(buf, list.size());
            for (V v : list) element.encode(buf, v);
        }, buf -> {
            int size = readVarInt(buf);
            if (size > maxSize) throw new IllegalArgumentException("List of " + size + " over " + maxSize);
            List<V> out = new ArrayList<>(size);
            for (int i = 0; i < size; i++) out.add(element.decode(buf));
            return out;
        });
    }

    public static <B extends ByteBuf, V> class_9139<B, Optional<V>> method_56382(class_9139<B, V> codec) {
        return class_9139.of((buf, opt) -> {
            buf.writeBoolean(opt.isPresent());
            opt.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalArgumentException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    private static void writeString(ByteBuf buf, String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalArgumentException("String of " + s.length() + " over " + maxLength);
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    private static String readString(ByteBuf buf, int maxLength) {
        // The byte array is sized from the var-int before any check, unlike the game, which first
        // rejects byte lengths above three times maxLength; errors here are
        // IllegalArgumentException rather than netty's DecoderException.
        byte[] bytes = new byte[readVarInt(buf)];
        buf.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalArgumentException("String of " + s.length() + " over " + maxLength);
        return s;
    }
}
