/*
 * Client request to move through its edit history. BdeNetworking passes the requestId and the redo
 * flag straight to EditService.handleHistory.
 */
package net.welvazo.bde.net;

import net.welvazo.bde.BirdSDisplayEntities;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record HistoryRequestPayload(int requestId, boolean redo) implements class_8710 {
    public static final class_8710.class_9154<HistoryRequestPayload> TYPE = new class_8710.class_9154<>(BirdSDisplayEntities.id("history"));
    public static final class_9139<class_9129, HistoryRequestPayload> CODEC = class_9139.method_56435(
        class_9135.field_48550, HistoryRequestPayload::requestId,
        class_9135.field_48547, HistoryRequestPayload::redo,
        HistoryRequestPayload::new
    );

    /**
     * Only two fields are on the wire: requestId, then redo.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
