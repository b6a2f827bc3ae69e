/*
 * Client request to remove a set of entities by UUID. The codec writes requestId and then the UUID
 * list, whose length is bounded by BdeNetworking.MAX_LIST. The server passes the decoded record,
 * with the sending player, to EditService.handleDelete.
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

public record DeleteRequestPayload(int requestId, List<UUID> uuids) implements class_8710 {
    public static final class_8710.class_9154<DeleteRequestPayload> TYPE = new class_8710.class_9154<>(BirdSDisplayEntities.id("delete"));
    public static final class_9139<class_9129, DeleteRequestPayload> CODEC = class_9139.method_56435(
        class_9135.field_48550, DeleteRequestPayload::requestId,
        class_4844.field_48453.method_56433(class_9135.method_58000(BdeNetworking.MAX_LIST)), DeleteRequestPayload::uuids,
        DeleteRequestPayload::new
    );

    /**
     * Returns TYPE, the id under which this record's codec is registered.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
