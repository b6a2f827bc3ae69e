// Stand-in for the game's start: loads the mod as Fabric Loader would, starts an integrated server and a client with
// one player, then carries out one scripted action per line (see README). Not the game's code.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.lwjgl.glfw.GLFW;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_11908;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_339;
import net.minecraft.class_3675;
import net.minecraft.class_3730;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import net.minecraft.class_8103;
import net.minecraft.server.MinecraftServer;
import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.client.hud.EditorHud;

public final class Main {
    public MinecraftServer server;
    public class_3222 player;
    public class_310 client;
    private final CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();
    private Object lastHud;

    /**
     * Reads script lines from the file named by the first argument, or else from standard input,
     * unlike the game's main, which parses launch options and opens a game window.
     */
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

    /** Loads the entrypoints named in fabric.mod.json, initializes them, starts the server and the client, joins the player. */
    public void start() throws Exception {
        if (System.getProperty("fabric.mods") == null) System.setProperty("fabric.mods", "cloth-config,modmenu");
        JsonObject mod;
        try (Reader r = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(r).getAsJsonObject();
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (Object main : create(entrypoints, "main")) ((ModInitializer) main).onInitialize();
        client = new class_310();
        for (Object c : create(entrypoints, "client")) ((ClientModInitializer) c).onInitializeClient();
        if (FabricLoader.getInstance().isModLoaded("modmenu")) {
            for (Object api : create(entrypoints, "modmenu")) {
                class_433.MOD_MENU.put(mod.get("id").getAsString(), (com.terraformersmc.modmenu.api.ModMenuApi) api);
            }
        }
        loadKeyOptions();

        server = new MinecraftServer();
        player = new class_3222(server.method_30002());
        player.setPos(0.5, 64, 0.5);
        class_3222.chatSink = text -> client.field_1705.method_1743().method_1812(text);
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, new class_7157());
        join();
        reportHud();
    }

    /** The player joins the server, and the client the world. */
    public void join() {
        if (player.networkHandler != null) return;
        class_746 clientPlayer = new class_746(new class_638(server.method_30002()));
        clientPlayer.setCreative(player.method_68878());
        client.joinWorld((class_638) clientPlayer.method_73183(), clientPlayer);
        ClientPlayNetworking.connection = player;
        server.join(player);
        syncPlayer();
    }

    private static List<Object> create(JsonObject entrypoints, String kind) throws Exception {
        List<Object> out = new ArrayList<>();
        if (entrypoints.has(kind)) {
            for (JsonElement e : entrypoints.getAsJsonArray(kind)) {
                // Each entry must be a plain class name with a no-argument constructor, unlike
                // Fabric Loader, which also takes object entries naming a language adapter, and
                // class::member references.
                out.add(Class.forName(e.getAsString()).getDeclaredConstructor().newInstance());
            }
        }
        return out;
    }

    /** Key bindings from options.txt beside the config folder, as the game keeps them: key_ID:KEY_NAME lines. */
    private void loadKeyOptions() throws Exception {
        Path options = FabricLoader.getInstance().getConfigDir().toAbsolutePath().getParent().resolve("options.txt");
        if (!Files.exists(options)) return;
        for (String line : Files.readAllLines(options)) {
            int colon = line.lastIndexOf(':');
            if (!line.startsWith("key_") || colon < 0) continue;
            for (class_304 b : class_304.ALL) {
                if (b.id().equals(line.substring(4, colon))) b.setBoundKey(class_3675.method_15981(line.substring(colon + 1).trim()));
            }
        }
    }

    /** Carries out one script line; a bad line is reported and skipped. */
    public void run(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return;
        String[] w = trimmed.split("\\s+");
        try {
            switch (w[0]) {
                case "op" -> player.setOperator(w[1].equals("on"));
                case "gamemode" -> {
                    player.setCreative(w[1].equals("creative"));
                    client.field_1724.setCreative(w[1].equals("creative"));
                }
                case "block" -> level().setSolid(new class_2338(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])), true);
                case "summon" -> summon(w[1], d(w[2]), d(w[3]), d(w[4]), w.length > 5 ? trimmed.substring(trimmed.indexOf('{')) : "{}");
                case "hurt" -> hurt(w[1], Float.parseFloat(w[2]), w.length > 3 && w[3].equals("bypass"));
                case "tp" -> {
                    player.setPos(d(w[1]), d(w[2]), d(w[3]));
                    if (w.length > 5) player.setRotation(Float.parseFloat(w[4]), Float.parseFloat(w[5]));
                    syncPlayer();
                }
                case "look" -> {
                    player.setRotation(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                    syncPlayer();
                }
                case "key" -> key(w[1]);
                case "hold", "free" -> {
                    int code = keyCode(w[1]);
                    GLFW.setKey(code, w[0].equals("hold"));
                    client.field_1774.method_1466(1L, w[0].equals("hold") ? 1 : 0, new class_11908(code, 0, modifiers()));
                }
                case "type" -> type(trimmed.substring(4).trim());
                case "mouse" -> client.field_1729.move(d(w[1]), d(w[2]));
                case "press", "release" -> client.field_1729.onButton(w.length > 1 && w[1].equals("right") ? 1 : 0, w[0].equals("press") ? 1 : 0);
                case "scroll" -> client.field_1729.method_1598(1L, 0, d(w[1]));
                case "tick" -> {
                    int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                    for (int i = 0; i < n; i++) {
                        // Server and client tick one after the other on this thread, in lockstep,
                        // whereas the game's integrated server ticks on a thread of its own.
                        server.tick();
                        client.tick();
                    }
                }
                case "frame" -> client.frame();
                case "chat" -> chat(trimmed.substring(4).trim());
                case "screenshot" -> {
                    ImageIO.write(client.frame().image(), "png", Path.of(w[1]).toFile());
                    System.out.println("[screenshot] " + w[1]);
                }
                case "disconnect" -> disconnect();
                case "join" -> join();
                case "stop" -> {
                    disconnect();
                    server.stop();
                }
                case "dump" -> dump();
                default -> System.out.println("[start] unknown line: " + trimmed);
            }
        } catch (Exception e) {
            System.out.println("[start] failed: " + trimmed + ": " + e);
        }
        reportHud();
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private class_3218 level() {
        return player.method_51469();
    }

    /** The client's player and camera follow the server's player. */
    private void syncPlayer() {
        client.field_1724.setPos(player.method_23317(), player.method_23318(), player.method_23321());
        client.field_1724.setRotation(player.method_36454(), player.method_36455());
        client.field_1773.method_19418().update(client.field_1724);
    }

    private static int keyCode(String name) {
        return class_3675.method_15981(name.startsWith("key.") ? name : "key.keyboard." + name).method_1444();
    }

    private static int modifiers() {
        int mods = 0;
        // Only the shift, control and alt bits are built, each from its left and right key codes;
        // GLFW also sets a super bit, and caps-lock and num-lock bits when that input mode is on.
        if (GLFW.glfwGetKey(1L, 340) == 1 || GLFW.glfwGetKey(1L, 344) == 1) mods |= 1;
        if (GLFW.glfwGetKey(1L, 341) == 1 || GLFW.glfwGetKey(1L, 345) == 1) mods |= 2;
        if (GLFW.glfwGetKey(1L, 342) == 1 || GLFW.glfwGetKey(1L, 346) == 1) mods |= 4;
        return mods;
    }

    /** A chord such as ctrl+shift+z: the modifiers go down, the key is pressed and released, the modifiers come up. */
    private void key(String chord) {
        String[] parts = chord.split("\\+");
        List<Integer> held = new ArrayList<>();
        for (int i = 0; i < parts.length - 1; i++) {
            int code = switch (parts[i]) {
                case "ctrl" -> 341;
                case "shift" -> 340;
                case "alt" -> 342;
                default -> throw new IllegalArgumentException("Unknown modifier " + parts[i]);
            };
            // Modifiers are only marked held, with no key event of their own, whereas GLFW reports
            // each modifier's press and release; a modifier that was already down stays down
            // afterwards.
            if (GLFW.glfwGetKey(1L, code) == 0) held.add(code);
            GLFW.setKey(code, true);
        }
        int code = keyCode(parts[parts.length - 1]);
        int mods = modifiers();
        GLFW.setKey(code, true);
        client.field_1774.method_1466(1L, 1, new class_11908(code, 0, mods));
        GLFW.setKey(code, false);
        client.field_1774.method_1466(1L, 0, new class_11908(code, 0, mods));
        held.forEach(c -> GLFW.setKey(c, false));
    }

    /** Characters into the open screen; with none open, typing is pressing the keys. */
    private void type(String text) {
        for (char c : text.toCharArray()) {
            // With a screen open only character events go out, and with none only key events,
            // whereas GLFW delivers both for a typed printable key.
            if (client.field_1755 != null) client.field_1774.onChar(c);
            else key(c == ' ' ? "space" : c == '-' ? "minus" : c == '.' ? "period" : String.valueOf(Character.toLowerCase(c)));
        }
    }

    /** As the game's /summon: the tag, its id, the given position, added to the level. */
    private void summon(String id, double x, double y, double z, String snbt) throws Exception {
        // Unlike the game's /summon, the position is not checked against the world's bounds, and a
        // mob summoned with no tag is not given its spawn setup.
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

    /** A command line: the client's command if one matches, else the server's; other text is said in chat. */
    private void chat(String text) throws CommandSyntaxException {
        if (!text.startsWith("/")) {
            // Plain text goes straight into this client's chat under the fixed name Player, with
            // no trip through the server as in the game.
            client.field_1705.method_1743().method_1812(class_2561.method_43470("<Player> " + text));
            return;
        }
        String command = text.substring(1);
        if (clientCommands.handles(command)) {
            clientCommands.execute(command, message -> client.field_1705.method_1743().method_1812(message));
        } else if (server.hasCommand(command)) {
            server.execute(player, command);
        } else {
            System.out.println("[chat] Unknown command: " + command);
        }
    }

    public void disconnect() {
        if (player.networkHandler == null) return;
        server.disconnect(player);
        // The disconnect event gets null for its network handler, unlike Fabric's, which passes
        // the client's play network handler.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, client);
        ClientPlayNetworking.connection = null;
        client.leaveWorld();
    }

    /** Prints the HUD message when it changes, as a player would see it come up. */
    private void reportHud() {
        Object now = hudMessage();
        if (now != null && now != lastHud) System.out.println("[hud] " + ((class_2561) now).getString());
        lastHud = now;
    }

    /** The editor HUD's transient message (a text), or null. */
    public static Object hudMessage() {
        try {
            Field f = EditorHud.class.getDeclaredField("message");
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private void dump() {
        System.out.println("[dump] entities:");
        for (class_1297 e : level().entities()) {
            System.out.println("  " + e.method_5628() + " " + e.method_5667() + " " + class_1299.method_5890(e.method_5864()) + " " + e.saveTag());
        }
        System.out.println("[dump] selection: " + Selection.uuids() + (Selection.limb() != null ? " limb " + Selection.limb() : ""));
        class_437 screen = client.field_1755;
        System.out.println("[dump] screen: " + (screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.method_25440().getString() + "\""));
        if (screen != null) {
            for (class_339 w : screen.method_25396()) {
                System.out.println("  " + w.kind() + " \"" + w.method_25369().getString() + "\" " + w.method_46426() + " " + w.method_46427()
                        + " " + w.method_25368() + " " + w.method_25364() + (w.field_22763 ? " active" : " inactive"));
            }
        }
        Object hud = hudMessage();
        System.out.println("[dump] hud: " + (hud == null ? "" : ((class_2561) hud).getString()));
    }
}
