/*
 * Client request carrying a labelled set of per-entity patches. The codec reads requestId, then up
 * to BdeNetworking.MAX_LIST TargetPatch entries, each a UUID followed by its patch tag, then the
 * label with 128 as its string bound. BdeNetworking hands the decoded record to
 * EditService.handleEdit.
 */
package net.welvazo.bde.net;

import java.util.List;

import net.welvazo.bde.BirdSDisplayEntities;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * One changeset: any number of patches against any number of entities, sent
 * as a single request with a label.
 */
public record EditRequestPayload(int requestId, List<TargetPatch> patches, String label) implements class_8710 {
    public static final class_8710.class_9154<EditRequestPayload> TYPE = new class_8710.class_9154<>(BirdSDisplayEntities.id("edit"));
    public static final class_9139<class_9129, EditRequestPayload> CODEC = class_9139.method_56436(
        class_9135.field_48550, EditRequestPayload::requestId,
        TargetPatch.STREAM_CODEC.method_56433(class_9135.method_58000(BdeNetworking.MAX_LIST)), EditRequestPayload::patches,
        class_9135.method_56364(128), EditRequestPayload::label,
        EditRequestPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
