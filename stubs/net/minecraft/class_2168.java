// Stand-in for the game's command source: the player who ran the command, not the game's code.
package net.minecraft;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2168 {
    private final class_3222 player;

    public class_2168(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** Sends the feedback to the player (broadcast to operators is not kept). */
    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        if (player != null) player.method_64398(message.get());
    }
}
