package net.welvazo.bde.client.hud;

import net.welvazo.bde.text.BdeChat;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Posts editor messages to the client chat HUD — {@linkplain #info informational} output and
 * {@linkplain #warning} notices, styled by the {@link BdeChat} builders. Messages are dropped while
 * there is no local player.
 */
@Environment(EnvType.CLIENT)
public final class ClientChat {
    /**
     * Static-only helper that is never instantiated.
     */
    private ClientChat() {
    }

    /** An informational message in the default style. */
    public static void info(class_2561 body) {
        post(BdeChat.info(body));
    }

    /** A warning in the warning style (e.g. the lag warning). */
    public static void warning(class_2561 body) {
        post(BdeChat.warning(body));
    }

    /** Post a pre-built message (e.g. with a hover tooltip). */
    public static void post(class_2561 message) {
        class_310 mc = class_310.method_1551();
        // With no local player the message is dropped, not queued.
        if (mc.field_1724 != null) mc.field_1705.method_1743().method_1812(message);
    }
}
