/*
 * Handshake the server sends on join and after each change in edit permission, built by
 * BdeNetworking.sendHello. Its four fields travel in the order protocol, canEdit, maxSelection,
 * historyCap.
 */
package net.welvazo.bde.net;

import net.welvazo.bde.BirdSDisplayEntities;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Capability handshake: the protocol version, whether the player may edit,
 * and the server's selection and history limits.
 */
public record HelloPayload(int protocol, boolean canEdit, int maxSelection, int historyCap) implements class_8710 {
    /**
     * The fixed value that sendHello writes into the protocol field of every HelloPayload.
     */
    public static final int PROTOCOL = 2;
    public static final class_8710.class_9154<HelloPayload> TYPE = new class_8710.class_9154<>(BirdSDisplayEntities.id("hello"));
    /**
     * method_56905 takes four codec-getter pairs, one for each component, in constructor order.
     */
    public static final class_9139<class_9129, HelloPayload> CODEC = class_9139.method_56905(
        class_9135.field_48550, HelloPayload::protocol,
        class_9135.field_48547, HelloPayload::canEdit,
        class_9135.field_48550, HelloPayload::maxSelection,
        class_9135.field_48550, HelloPayload::historyCap,
        HelloPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
