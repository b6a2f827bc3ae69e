// Stand-in for the game's data component types: each names the saved key it lives under and its codec, not the game's code.
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_9334 {
    private class_9334() {}

    /** A mannequin's skin profile. */
    public static final Type<class_9296> field_49617 = new Type<>("profile", class_9296.CODEC);

    public record Type<T>(String key, Codec<T> codec) {
    }
}
