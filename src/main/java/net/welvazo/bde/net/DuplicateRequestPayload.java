/*
 * Client request to copy a set of entities, shifted by offset. Fields go on the wire as requestId,
 * then the UUID list capped at BdeNetworking.MAX_LIST, then offset through class_243.field_52694.
 * Decode rebuilds them through the record constructor in that same order.
 */
package net.welvazo.bde.net;

import java.util.List;
import java.util.UUID;

import net.welvazo.bde.BirdSDisplayEntities;
import net.minecraft.class_243;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record DuplicateRequestPayload(int requestId, List<UUID> uuids, class_243 offset) implements class_8710 {
    public static final class_8710.class_9154<DuplicateRequestPayload> TYPE = new class_8710.class_9154<>(BirdSDisplayEntities.id("duplicate"));
    public static final class_9139<class_9129, DuplicateRequestPayload> CODEC = class_9139.method_56436(
        class_9135.field_48550, DuplicateRequestPayload::requestId,
        class_4844.field_48453.method_56433(class_9135.method_58000(BdeNetworking.MAX_LIST)), DuplicateRequestPayload::uuids,
        class_243.field_52694, DuplicateRequestPayload::offset,
        DuplicateRequestPayload::new
    );

    /**
     * TYPE ties this record to the receiver that BdeNetworking registers for
     * EditService.handleDuplicate.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
