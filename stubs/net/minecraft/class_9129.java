// Stand-in for the game's registry-aware byte buffer: a netty heap buffer, not the game's code.
package net.minecraft;

import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

public class class_9129 extends UnpooledHeapByteBuf {
    private final class_5455 registries;

    public class_9129(class_5455 registries) {
        super(ByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
        this.registries = registries;
    }

    public class_5455 registries() {
        return registries;
    }
}
