/*
 * Sets up the client side of the editor. It loads client config and tips and runs the init of
 * keys, networking, rendering and the HUD. It then registers tick, input, command and disconnect
 * handlers. Input is handled at the start of each client tick, and previews, tips, lag tracking
 * and culling advance at its end. Attacks and uses are routed to InputHandler. A /bdetips client
 * command toggles or resets tips. Disconnecting clears the editor's client-side state so the next
 * server starts fresh.
 */
package net.welvazo.bde.client;

import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.client.editor.PreviewOverrides;
import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.client.hud.EditorHud;
import net.welvazo.bde.client.hud.LagWatch;
import net.welvazo.bde.client.input.BdeKeys;
import net.welvazo.bde.client.input.InputHandler;
import net.welvazo.bde.client.net.ClientNet;
import net.welvazo.bde.client.pose.LimbCapture;
import net.welvazo.bde.client.render.EditorRenderer;
import net.welvazo.bde.client.screen.widget.SkinPreview;
import net.welvazo.bde.client.tips.Tips;
import net.welvazo.bde.text.BdeChat;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class BdeClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Loaded first, so the ClientConfig.get call in tipsCommand sees the saved values.
        ClientConfig.load();
        Tips.load();
        BdeKeys.init();
        ClientNet.init();
        EditorRenderer.init();
        EditorHud.init();

        // Input is read before the tick runs, and the other per-tick updates happen after it in
        // the END handler below.
        ClientTickEvents.START_CLIENT_TICK.register(InputHandler::tickStart);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            PreviewOverrides.tick();
            Tips.tick(client);
            LagWatch.tick(client);
            net.welvazo.bde.client.render.DisplayCulling.tick();
        });

        // Editor input: attacks and item, block and entity uses go through InputHandler.
        ClientPreAttackCallback.EVENT.register(
                (client, player, count) -> InputHandler.onAttack(client, count));
        // Each use lambda returns blockUse's result for the level, so InputHandler decides whether
        // the item, block or entity use proceeds.
        UseItemCallback.EVENT.register((player, level, hand) -> InputHandler.blockUse(level));
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> InputHandler.blockUse(level));
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> InputHandler.blockUse(level));

        // Each literal passes its own name as mode, and tipsCommand builds its translation key
        // from that, so a new subcommand also needs a matching bde.msg.tips_<name> key.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, access) -> dispatcher.register(
                ClientCommandManager.literal("bdetips")
                .then(ClientCommandManager.literal("off").executes(c -> tipsCommand(c.getSource(), "off")))
                .then(ClientCommandManager.literal("on").executes(c -> tipsCommand(c.getSource(), "on")))
                .then(ClientCommandManager.literal("reset").executes(c -> tipsCommand(c.getSource(), "reset")))));

        // Cancels pending input first, then drops the selection, previews, cached limb data,
        // culling data and skin preview, so none of them refer to entities from the old server.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            InputHandler.cancelAll();
            Selection.clear();
            PreviewOverrides.clear();
            Tips.onDisconnect();
            LagWatch.reset();
            LimbCapture.clear();
            net.welvazo.bde.client.render.DisplayCulling.clear();
            SkinPreview.forget();
        });
    }

    /** Turns the tips off or on, or resets them and turns them on. */
    private static int tipsCommand(
            net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource source,
            String mode) {
        ClientConfig cfg = ClientConfig.get();
        // Any mode other than off or on falls to default, so only reset reaches the branch that
        // clears tips and re-enables them.
        switch (mode) {
            case "off" -> cfg.tipsEnabled = false;
            case "on" -> cfg.tipsEnabled = true;
            default -> {
                Tips.reset();
                cfg.tipsEnabled = true;
            }
        }
        // Saved after every change, so the setting survives a restart.
        ClientConfig.save();
        // For example, mode reset sends the key bde.msg.tips_reset.
        source.sendFeedback(BdeChat.info(class_2561.method_43471("bde.msg.tips_" + mode)));
        // Brigadier treats 1 as the command's success count.
        return 1;
    }
}
