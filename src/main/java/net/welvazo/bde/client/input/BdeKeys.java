package net.welvazo.bde.client.input;

import net.welvazo.bde.BirdSDisplayEntities;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Holder for the mod's key bindings; each one is registered through the helper when the class is
 * first initialised.
 */
@Environment(EnvType.CLIENT)
public final class BdeKeys {

    /**
     * Must stay above the bindings: static fields initialise in textual order, so a binding
     * declared earlier would see this as null.
     */
    public static final class_304.class_11900 CATEGORY =
            class_304.class_11900.method_74698(BirdSDisplayEntities.id("editor"));

    /** Toggles editor mode. Defaults to {@code B}. */
    public static final class_304 TOGGLE_EDITOR = KeyBindingHelper.registerKeyBinding(
            new class_304("key.bde.toggle_editor", class_3675.class_307.field_1668, GLFW.GLFW_KEY_B, CATEGORY));

    /** Opens the edit view screen. Defaults to {@code `}. */
    public static final class_304 EDIT_VIEW = KeyBindingHelper.registerKeyBinding(
            new class_304("key.bde.edit_view", class_3675.class_307.field_1668, GLFW.GLFW_KEY_GRAVE_ACCENT, CATEGORY));

    /** Opens the editor hub screen. Defaults to {@code H}. */
    public static final class_304 OPEN_HUB = KeyBindingHelper.registerKeyBinding(
            new class_304("key.bde.hub", class_3675.class_307.field_1668, GLFW.GLFW_KEY_H, CATEGORY));

    /** Opens the BDE settings menu. No default key (unbound). */
    public static final class_304 OPEN_SETTINGS = KeyBindingHelper.registerKeyBinding(
            new class_304("key.bde.settings", class_3675.class_307.field_1668, GLFW.GLFW_KEY_UNKNOWN, CATEGORY));

    /**
     * Static holder only, never instantiated.
     */
    private BdeKeys() {}

    /**
     * Forces the class to load, which registers all keybinds (the static fields
     * register on first access).
     */
    public static void init() {}
}
