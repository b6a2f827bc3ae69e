// Stand-in for Fabric API's vanilla HUD element ids (the one the mod names), not the API's code.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.class_2960;

public final class VanillaHudElements {
    private VanillaHudElements() {}

    public static final class_2960 CHAT = class_2960.method_60655("minecraft", "chat");
}
