// Stand-in for the game's start: loads the mod as Fabric Loader would, starts an integrated server with one
// player, then carries out one scripted action per line (see README). Not the game's code.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_8103;
import net.minecraft.server.MinecraftServer;

public final class Main {
    public MinecraftServer server;
    public class_3222 player;

    public static void main(String[] args) throws Exception {
        Main main = new Main();
        main.start();
        try (BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                main.run(line);
            }
        }
    }

    /** Loads the entrypoints named in fabric.mod.json, initializes them, starts the server and joins the player. */
    public void start() throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        if (System.getProperty("fabric.mods") == null) System.setProperty("fabric.mods", "cloth-config,modmenu");
        JsonObject entrypoints;
        try (Reader r = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (Object main : create(entrypoints, "main")) ((ModInitializer) main).onInitialize();
        server = new MinecraftServer();
        player = new class_3222(server.method_30002());
        player.setPos(0.5, 64, 0.5);
        server.join(player);
    }

    private static List<Object> create(JsonObject entrypoints, String kind) throws Exception {
        List<Object> out = new ArrayList<>();
        if (entrypoints.has(kind)) {
            for (JsonElement e : entrypoints.getAsJsonArray(kind)) {
                out.add(Class.forName(e.getAsString()).getDeclaredConstructor().newInstance());
            }
        }
        return out;
    }

    /** Carries out one script line; a bad line is reported and skipped. */
    public void run(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return;
        String[] w = trimmed.split("\\s+");
        try {
            switch (w[0]) {
                case "op" -> player.setOperator(w[1].equals("on"));
                case "gamemode" -> player.setCreative(w[1].equals("creative"));
                case "block" -> level().setSolid(new class_2338(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])), true);
                case "summon" -> summon(w[1], d(w[2]), d(w[3]), d(w[4]), w.length > 5 ? trimmed.substring(trimmed.indexOf('{')) : "{}");
                case "hurt" -> hurt(w[1], Float.parseFloat(w[2]), w.length > 3 && w[3].equals("bypass"));
                case "tp" -> {
                    player.setPos(d(w[1]), d(w[2]), d(w[3]));
                    if (w.length > 5) player.setRotation(Float.parseFloat(w[4]), Float.parseFloat(w[5]));
                }
                case "look" -> player.setRotation(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                case "tick" -> {
                    int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                    for (int i = 0; i < n; i++) server.tick();
                }
                case "chat" -> chat(trimmed.substring(4).trim());
                case "disconnect" -> server.disconnect(player);
                case "stop" -> server.stop();
                case "dump" -> dump();
                default -> System.out.println("[start] unknown line: " + trimmed);
            }
        } catch (Exception e) {
            System.out.println("[start] failed: " + trimmed + ": " + e);
        }
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private class_3218 level() {
        return player.method_51469();
    }

    /** As the game's /summon: the tag, its id, the given position, added to the level. */
    private void summon(String id, double x, double y, double z, String snbt) throws Exception {
        class_2487 tag = class_2522.method_67315(snbt);
        tag.method_10582("id", id);
        class_1297 entity = class_1299.method_71371(tag, level(), class_3730.field_16462, e -> {
            e.setPos(x, y, z);
            return e;
        });
        if (entity == null || !level().method_30736(entity)) {
            System.out.println("[summon] unable to summon " + id);
        } else {
            System.out.println("[summon] " + class_1299.method_5890(entity.method_5864()) + " id " + entity.method_5628() + " uuid " + entity.method_5667());
        }
    }

    private void hurt(String which, float amount, boolean bypass) {
        class_1297 target = find(which);
        if (!(target instanceof class_1309 living)) {
            System.out.println("[hurt] no living entity " + which);
            return;
        }
        class_1282 source = new class_1282(bypass ? "out_of_world" : "generic",
                bypass ? Set.of(class_8103.field_42242) : Set.of());
        boolean hit = living.hurt(source, amount);
        System.out.println("[hurt] " + (hit ? "took " + amount + ", health " + living.health() + (living.method_31481() ? ", died" : "") : "refused"));
    }

    private class_1297 find(String which) {
        for (class_1297 e : level().entities()) {
            if (which.equals(Integer.toString(e.method_5628())) || which.equals(e.method_5667().toString())) return e;
        }
        return null;
    }

    private void chat(String text) {
        if (!text.startsWith("/")) {
            player.method_64398(net.minecraft.class_2561.method_43470("<Player> " + text));
            return;
        }
        String command = text.substring(1);
        if (server.hasCommand(command)) {
            server.execute(player, command);
        } else {
            System.out.println("[chat] Unknown command: " + command);
        }
    }

    private void dump() {
        System.out.println("[dump] entities:");
        for (class_1297 e : level().entities()) {
            System.out.println("  " + e.method_5628() + " " + e.method_5667() + " " + class_1299.method_5890(e.method_5864()) + " " + e.saveTag());
        }
    }

    /** The entity with that UUID in the player's level, for tests. */
    public class_1297 entity(UUID uuid) {
        return level().method_66347(uuid);
    }
}
