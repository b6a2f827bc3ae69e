/*
 * Client request to create entities from a list of tags, with a label for the change. The codec
 * reads requestId, then up to BdeNetworking.MAX_LIST tags through class_9135.field_48556, then the
 * label with 128 as its string bound. EditService.handleSpawn receives the record along with the
 * sending player.
 */
package net.welvazo.bde.net;

import java.util.List;

import net.welvazo.bde.BirdSDisplayEntities;
import net.minecraft.class_2487;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * A batch of entity tags for the server to place, with a label.
 */
public record SpawnRequestPayload(int requestId, List<class_2487> tags, String label) implements class_8710 {
    public static final class_8710.class_9154<SpawnRequestPayload> TYPE = new class_8710.class_9154<>(BirdSDisplayEntities.id("spawn"));
    public static final class_9139<class_9129, SpawnRequestPayload> CODEC = class_9139.method_56436(
        class_9135.field_48550, SpawnRequestPayload::requestId,
        class_9135.field_48556.method_56433(class_9135.method_58000(BdeNetworking.MAX_LIST)), SpawnRequestPayload::tags,
        class_9135.method_56364(128), SpawnRequestPayload::label,
        SpawnRequestPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
