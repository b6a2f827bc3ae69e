/*
 * Server reply to a client request. It reports whether the request succeeded, a message with
 * arguments, the UUIDs listed as created, the undoSize and redoSize counts, and a canEdit flag.
 */
package net.welvazo.bde.net;

import java.util.List;
import java.util.UUID;

import net.welvazo.bde.BirdSDisplayEntities;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record EditResultPayload(
    int requestId,
    boolean ok,
    String message,
    List<String> messageArgs,
    List<UUID> created,
    int undoSize,
    int redoSize,
    boolean canEdit
) implements class_8710 {
    public static final class_8710.class_9154<EditResultPayload> TYPE = new class_8710.class_9154<>(BirdSDisplayEntities.id("result"));
    /**
     * method_65036 takes eight codec-getter pairs. Their order here is the wire order and must
     * match the record's constructor parameters.
     */
    public static final class_9139<class_9129, EditResultPayload> CODEC = class_9139.method_65036(
        class_9135.field_48550, EditResultPayload::requestId,
        class_9135.field_48547, EditResultPayload::ok,
        class_9135.method_56364(256), EditResultPayload::message,
        class_9135.method_56364(256).method_56433(class_9135.method_58000(8)), EditResultPayload::messageArgs,
        class_4844.field_48453.method_56433(class_9135.method_58000(BdeNetworking.MAX_LIST)), EditResultPayload::created,
        class_9135.field_48550, EditResultPayload::undoSize,
        class_9135.field_48550, EditResultPayload::redoSize,
        class_9135.field_48547, EditResultPayload::canEdit,
        EditResultPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
