// Stand-in for the game's client: its level, player, screen, options, renderers, input handlers and HUD, with
// the tick and the frame, not the game's code.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;

public class class_310 {
    private static class_310 instance;

    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    public class_638 field_1687;
    public class_746 field_1724;
    public final class_315 field_1690 = new class_315();
    public final class_757 field_1773 = new class_757();
    public final class_761 field_1769 = new class_761();
    public final class_312 field_1729 = new class_312(this);
    public final class_309 field_1774 = new class_309(this);
    public final class_329 field_1705 = new class_329();
    public class_239 field_1765;
    private final class_1041 window = new class_1041();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    /** The loading overlay: there is none. */
    public Object method_18506() {
        return null;
    }

    /** Closes the open screen and opens the new one (null for the world). */
    public void method_1507(class_437 screen) {
        // A null screen with no world loaded stays null here, where the game opens its title
        // screen instead.
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public void joinWorld(class_638 level, class_746 player) {
        field_1687 = level;
        field_1724 = player;
        updateTarget();
    }

    public void leaveWorld() {
        method_1507(null);
        field_1687 = null;
        field_1724 = null;
        field_1765 = null;
    }

    /** One client tick: start event, the screen's tick, the world's attack and use input, end event. */
    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (field_1755 != null) field_1755.method_25393();
        updateTarget();
        if (field_1755 == null && field_1724 != null) handleInput();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    private void handleInput() {
        int attacks = 0;
        while (field_1690.field_1886.method_1436()) attacks++;
        ClientPreAttackCallback.EVENT.invoker().onClientPlayerPreAttack(this, field_1724, attacks);
        // Takes only queued presses and tries only the main hand, unlike the game, which repeats
        // use every few ticks while the key is held and falls back to the off hand.
        while (field_1690.field_1904.method_1436()) {
            class_1269 result = class_1269.field_5811;
            if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332) {
                result = UseBlockCallback.EVENT.invoker().interact(field_1724, field_1687, class_1268.MAIN_HAND, hit);
            } else if (field_1765 instanceof class_3966 hit) {
                result = UseEntityCallback.EVENT.invoker().interact(field_1724, field_1687, class_1268.MAIN_HAND, hit.entity(), hit);
            }
            if (result == class_1269.field_5811) UseItemCallback.EVENT.invoker().interact(field_1724, field_1687, class_1268.MAIN_HAND);
        }
    }

    /** The block under the crosshair, within five blocks. */
    private void updateTarget() {
        if (field_1724 == null) return;
        class_4184 camera = field_1773.method_19418();
        camera.update(field_1724);
        class_243 from = camera.method_71156();
        org.joml.Vector3f f = camera.method_19335();
        class_243 to = from.method_1019(new class_243(f.x, f.y, f.z).method_1021(5.0));
        field_1765 = field_1687.method_17742(new class_3959(from, to, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, field_1724));
    }

    /** One frame: a plain backdrop for the world, its render events (the overlays are collected), then the HUD and the screen. */
    public class_332 frame() {
        class_332 graphics = new class_332(window.method_4486(), window.method_4502());
        if (field_1687 != null && field_1724 != null) {
            graphics.method_25294(0, 0, window.method_4486(), window.method_4502(), 0xFF303A48);
            field_1773.method_19418().update(field_1724);
            field_1769.beginFrame();
            WorldRenderEvents.END_EXTRACTION.invoker().endExtraction(field_1769);
            field_1705.render(this, graphics);
        }
        if (field_1755 != null) {
            field_1755.method_25394(graphics, (int) field_1729.method_1603(), (int) field_1729.method_1604(), 1f);
        }
        return graphics;
    }
}
