// Stand-in for the game's UUID codecs: four ints in tags, two longs on the wire, not the game's code.
package net.minecraft;

import java.util.UUID;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import io.netty.buffer.ByteBuf;

public final class class_4844 {
    private class_4844() {}

    public static final Codec<UUID> field_25122 = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, UUID value) {
            return DataResult.success(ops.createIntList(toInts(value)));
        }

        @Override
        public <T> DataResult<UUID> parse(DynamicOps<T> ops, T input) {
            return ops.getIntList(input).flatMap(a -> a.length == 4 ? DataResult.success(fromInts(a))
                    : DataResult.error(() -> "A UUID needs four ints"));
        }
    };

    public static final class_9139<ByteBuf, UUID> field_48453 = class_9139.of(
            (buf, u) -> buf.writeLong(u.getMostSignificantBits()).writeLong(u.getLeastSignificantBits()),
            buf -> new UUID(buf.readLong(), buf.readLong()));

    public static int[] toInts(UUID u) {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        return new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l};
    }

    public static UUID fromInts(int[] a) {
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
}
