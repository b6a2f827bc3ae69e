package net.welvazo.bde;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.class_1297;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.client.main.Main;
import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.client.net.ClientNet;
import net.welvazo.bde.config.ServerConfig;
import net.welvazo.bde.net.EditResultPayload;
import net.welvazo.bde.net.TargetPatch;

/** One started game for every test class: the start's own world, driven by its script lines. */
public final class Harness {
    public static final Main MAIN = start();

    private Harness() {}

    private static Main start() {
        try {
            java.nio.file.Path dir = net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir().getParent();
            if (java.nio.file.Files.exists(dir)) {
                try (var files = java.nio.file.Files.walk(dir)) {
                    files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            }
            Main main = new Main();
            main.start();
            return main;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void run(String... lines) {
        for (String line : lines) MAIN.run(line);
    }

    /** A clean slate: no entities, history, selection or screen; an operator told so; default server settings; player at 0 64 0 facing south. */
    public static void reset() {
        for (class_1297 e : MAIN.player.method_51469().entities()) e.method_31472();
        ServerConfig.load();
        net.welvazo.bde.edit.EditService.clearAll();
        net.welvazo.bde.client.input.InputHandler.cancelAll();
        net.welvazo.bde.client.editor.EditorState.setEnabled(false);
        Selection.clear();
        MAIN.client.method_1507(null);
        MAIN.client.field_1724.setMainHand(net.minecraft.class_1799.field_8037);
        run("op on", "gamemode survival", "tp 0 64 0 0 0", "tick 20");
    }

    public static class_2487 tag(String snbt) {
        try {
            return class_2522.method_67315(snbt);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Summons through the start and returns the new entity. */
    public static class_1297 summon(String id, double x, double y, double z, String snbt) {
        run("summon " + id + " " + x + " " + y + " " + z + " " + snbt);
        List<class_1297> all = MAIN.player.method_51469().entities();
        return all.get(all.size() - 1);
    }

    public static class_1297 entity(java.util.UUID uuid) {
        return MAIN.player.method_51469().method_66347(uuid);
    }

    /** An edit request sent by the client's network glue; its result. */
    public static EditResultPayload edit(class_1297 entity, String patch) {
        AtomicReference<EditResultPayload> result = new AtomicReference<>();
        ClientNet.edit(List.of(new TargetPatch(entity.method_5667(), tag(patch))), "test", result::set);
        return result.get();
    }

    /** The chat lines the client has shown, as text. */
    public static List<String> chat() {
        return MAIN.client.field_1705.method_1743().messages.stream().map(class_2561::getString).toList();
    }

    public static String lastChat() {
        List<String> chat = chat();
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }

    /** The HUD's transient message as text ("" if none), read as the start's dump does. */
    public static String hud() {
        Object message = Main.hudMessage();
        return message == null ? "" : ((class_2561) message).getString();
    }

    /** The open screen's first widget whose label starts with {@code label}. */
    public static net.minecraft.class_339 widget(String label) {
        return MAIN.client.field_1755.method_25396().stream().filter(w -> w.method_25369().getString().startsWith(label))
                .findFirst().orElseThrow(() -> new AssertionError("no widget " + label));
    }

    /** A left click on the widget's centre, through the start. */
    public static void click(net.minecraft.class_339 w) {
        run("mouse " + (w.method_46426() + w.method_25368() / 2) + " " + (w.method_46427() + w.method_25364() / 2), "press", "release");
    }
}
