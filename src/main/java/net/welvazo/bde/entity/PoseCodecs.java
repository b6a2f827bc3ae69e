/*
 * Converts LimbPose and BodyTilt between their saved tag form and their packet form. The Codecs
 * are the persistent format used by the entity attachments, and they refuse any list of the wrong
 * length or with non-finite values. The stream codecs read fixed runs of raw floats for packets
 * and repair bad values instead of failing. The toTag and fromTag helpers run the Codecs through
 * class_2509.field_11560.
 */
package net.welvazo.bde.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.welvazo.bde.core.pose.BodyTilt;
import net.welvazo.bde.core.pose.LimbPose;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_9139;

public final class PoseCodecs {
    /**
     * The saved form is a flat float list of exactly LimbPose.SIZE entries; a list one entry short
     * or one too long fails the whole decode rather than being padded or cut.
     */
    public static final Codec<LimbPose> CODEC = Codec.FLOAT.listOf().comapFlatMap(list -> {
        if (list.size() != LimbPose.SIZE) {
            return DataResult.error(() -> "LimbPose needs " + LimbPose.SIZE + " values, got " + list.size());
        }
        float[] values = new float[LimbPose.SIZE];
        for (int i = 0; i < values.length; i++) {
            float v = list.get(i);
            // NaN or an infinity in any slot fails the load, so fromTag returns empty instead of a
            // pose holding broken numbers.
            if (!Float.isFinite(v)) {
                return DataResult.error(() -> "LimbPose values must be finite");
            }
            values[i] = v;
        }
        return DataResult.success(new LimbPose(values));
    }, pose -> {
        List<Float> out = new ArrayList<>(LimbPose.SIZE);
        for (float f : pose.toArray()) {
            out.add(f);
        }
        return out;
    });

    /**
     * No length prefix is written, so decode reads exactly LimbPose.SIZE floats and encode must
     * write that many for the rest of the packet to stay aligned.
     */
    public static final class_9139<ByteBuf, LimbPose> STREAM_CODEC = new class_9139<>() {
        @Override
        public LimbPose decode(ByteBuf buf) {
            float[] values = new float[LimbPose.SIZE];
            for (int i = 0; i < values.length; i++) {
                float v = buf.readFloat();
                // Unlike the saved form, a bad network value is replaced rather than refused: a
                // NaN in slot 2 arrives as 0f while the other slots keep their values.
                values[i] = Float.isFinite(v) ? v : 0f;
            }
            return new LimbPose(values);
        }

        @Override
        public void encode(ByteBuf buf, LimbPose pose) {
            for (float f : pose.toArray()) {
                buf.writeFloat(f);
            }
        }
    };

    public static final Codec<BodyTilt> TILT_CODEC = Codec.FLOAT.listOf().comapFlatMap(list -> {
        if (list.size() != 3 || !Float.isFinite(list.get(0)) || !Float.isFinite(list.get(1)) || !Float.isFinite(list.get(2))) {
            return DataResult.error(() -> "BodyTilt needs 3 finite values");
        }
        return DataResult.success(new BodyTilt(list.get(0), list.get(1), list.get(2)));
    }, tilt -> List.of(tilt.x(), tilt.y(), tilt.z()));

    public static final class_9139<ByteBuf, BodyTilt> TILT_STREAM_CODEC = new class_9139<>() {
        @Override
        public BodyTilt decode(ByteBuf buf) {
            float x = buf.readFloat();
            float y = buf.readFloat();
            float z = buf.readFloat();
            // One non-finite axis discards all three, so (1, NaN, 3) decodes as BodyTilt.NONE, not
            // as (1, 0, 3).
            return Float.isFinite(x) && Float.isFinite(y) && Float.isFinite(z)
                ? new BodyTilt(x, y, z)
                : BodyTilt.NONE;
        }

        @Override
        public void encode(ByteBuf buf, BodyTilt tilt) {
            buf.writeFloat(tilt.x());
            buf.writeFloat(tilt.y());
            buf.writeFloat(tilt.z());
        }
    };

    private PoseCodecs() {}

    public static class_2520 toTag(LimbPose pose) {
        // getOrThrow turns an encoding error into an exception rather than an empty result.
        return CODEC.encodeStart(class_2509.field_11560, pose).getOrThrow();
    }

    public static Optional<LimbPose> fromTag(class_2520 tag) {
        // result() is empty whenever parsing fails, so a wrong-size or non-finite list gives
        // Optional.empty().
        return CODEC.parse(class_2509.field_11560, tag).result();
    }

    public static class_2520 toTag(BodyTilt tilt) {
        return TILT_CODEC.encodeStart(class_2509.field_11560, tilt).getOrThrow();
    }

    public static Optional<BodyTilt> tiltFromTag(class_2520 tag) {
        return TILT_CODEC.parse(class_2509.field_11560, tag).result();
    }
}
