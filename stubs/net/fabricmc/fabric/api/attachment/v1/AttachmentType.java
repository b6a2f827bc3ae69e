// Stand-in for Fabric API's attachment type: an id and, when persistent, the codec that saves it, not the API's code.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import net.minecraft.class_2960;

public final class AttachmentType<A> {
    private final class_2960 identifier;
    private final Codec<A> persistenceCodec;

    AttachmentType(class_2960 identifier, Codec<A> persistenceCodec) {
        this.identifier = identifier;
        this.persistenceCodec = persistenceCodec;
    }

    public class_2960 identifier() {
        return identifier;
    }

    /** Null when the attachment is not saved with its target. */
    public Codec<A> persistenceCodec() {
        return persistenceCodec;
    }
}
