// Stand-in for Fabric API's HUD element registry: the mod elements, drawn in order with the HUD, not the API's code.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

public final class HudElementRegistry {
    /** The elements by id; the stand-in HUD has only the chat to place them before. */
    public static final Map<class_2960, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {}

    public static void attachElementBefore(class_2960 before, class_2960 id, HudElement element) {
        ELEMENTS.put(id, element);
    }
}
