// Stand-in for Fabric API's payload type registry: the stream codec of each play payload type, per direction, not the API's code.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B extends class_9129> {
    private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>();

    private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {}

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return S2C;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id.comp_2242(), codec) != null) {
            throw new IllegalArgumentException("Payload type " + id.comp_2242() + " is already registered");
        }
    }

    public boolean has(class_8710.class_9154<?> id) {
        return codecs.containsKey(id.comp_2242());
    }

    /** Encodes the payload with its registered codec into a fresh buffer and decodes it again, as the far side would. */
    @SuppressWarnings("unchecked")
    public <T extends class_8710> T transmit(T payload, class_9129 buf) {
        class_9139<? super B, T> codec = (class_9139<? super B, T>) codecs.get(payload.method_56479().comp_2242());
        if (codec == null) throw new IllegalStateException("Unregistered payload type " + payload.method_56479().comp_2242());
        codec.encode((B) buf, payload);
        T decoded = codec.decode((B) buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException(buf.readableBytes() + " bytes left over decoding " + payload.method_56479().comp_2242());
        }
        return decoded;
    }
}
