// Stand-in for the game's command manager: literal nodes for server commands, not the game's code.
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public final class class_2170 {
    private class_2170() {}

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** Which kind of server the commands are registered for. */
    public enum class_5364 {
        INTEGRATED
    }
}
