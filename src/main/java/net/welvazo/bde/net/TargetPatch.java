/*
 * Pairs one entity UUID with its patch tag. Its ByteBuf codec writes the UUID and then the tag,
 * and it serves as the element codec for EditRequestPayload's list.
 */
package net.welvazo.bde.net;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_4844;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record TargetPatch(UUID uuid, class_2487 patch) {
    public static final class_9139<ByteBuf, TargetPatch> STREAM_CODEC = class_9139.method_56435(
        class_4844.field_48453, TargetPatch::uuid,
        class_9135.field_48556, TargetPatch::patch,
        TargetPatch::new
    );
}
