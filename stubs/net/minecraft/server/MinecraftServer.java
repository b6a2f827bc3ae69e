// Stand-in for the game's integrated server: one level, one player list, ticks and commands, not the game's code.
package net.minecraft.server;

import java.util.Set;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7157;

/**
 * Holds a single overworld level, a player list and a command dispatcher; tick only counts and
 * fires the end-of-tick event, unlike the game's server, which also ticks its levels.
 */
public class MinecraftServer {
    private final class_3218 overworld = new class_3218(this, class_1937.field_25179);
    private final class_3324 players = new class_3324();
    private final CommandDispatcher<class_2168> commands = new CommandDispatcher<>();
    private int ticks;

    /** Starts the server: the commands are registered. */
    public MinecraftServer() {
        CommandRegistrationCallback.EVENT.invoker().register(commands, new class_7157(), class_2170.class_5364.INTEGRATED);
    }

    public int method_3780() {
        return ticks;
    }

    public class_3324 method_3760() {
        return players;
    }

    /**
     * Only the overworld key gives a level here; the game's server also returns its other loaded
     * dimensions, such as the nether.
     */
    public class_3218 method_3847(class_5321<class_1937> key) {
        return overworld.method_27983().equals(key) ? overworld : null;
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public void tick() {
        ticks++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** The player joins: the join event, then tracking of every entity in its level. */
    public void join(class_3222 player) {
        players.method_14571().add(player);
        player.networkHandler = new class_3244(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.networkHandler, new PacketSender() {}, this);
        for (class_1297 entity : player.method_51469().entities()) {
            EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, player);
        }
    }

    public void disconnect(class_3222 player) {
        if (player.networkHandler == null) return;
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.networkHandler, this);
        player.networkHandler = null;
        players.method_14571().remove(player);
    }

    public boolean hasCommand(String line) {
        return commands.handles(line);
    }

    /** Runs a command line (without the slash) for the player; a failure is told in red. */
    public int execute(class_3222 player, String line) {
        try {
            return commands.execute(line, new class_2168(player));
        } catch (CommandSyntaxException e) {
            player.method_64398(class_2561.method_43470(e.getMessage()).method_54663(0xFF5555));
            return 0;
        }
    }

    public void stop() {
        for (class_3222 p : Set.copyOf(players.method_14571())) disconnect(p);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
