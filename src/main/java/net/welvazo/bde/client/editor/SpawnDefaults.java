/*
 * Builds NBT compound tags for spawning block, item and text displays, mannequins and interaction
 * entities, filling unset fields from ClientConfig values read on each call. The no-argument
 * variants pass config defaults to the parameterized ones. Item stacks and text go through
 * encodeItem and encodeText, which serialize using the current client level's registry access, so
 * any path that reaches them needs a loaded level.
 */
package net.welvazo.bde.client.editor;

import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.client.text.Markup;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2512;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_6903;
import net.minecraft.class_8824;

/**
 * Default spawn tags built from the client config's {@code default*} fields, plus
 * registry-aware item and text encodings using the client level's registry access.
 */
@Environment(EnvType.CLIENT)
public final class SpawnDefaults {
    private SpawnDefaults() {}

    public static class_2487 blockDisplay(class_2680 state) {
        class_2487 tag = new class_2487();
        tag.method_10582("id", "minecraft:block_display");
        tag.method_10566("block_state", class_2512.method_10686(state));
        return tag;
    }

    public static class_2487 itemDisplay(class_1799 stack) {
        class_2487 tag = new class_2487();
        tag.method_10582("id", "minecraft:item_display");
        // When this check on the stack fails, the item key is left out entirely and the tag
        // carries only the id and the display context.
        if (!stack.method_7960()) {
            tag.method_10566("item", encodeItem(stack));
        }
        tag.method_10582("item_display", ClientConfig.get().defaultItemContext);
        return tag;
    }

    public static class_2487 textDisplay() {
        return textDisplay(ClientConfig.get().defaultText);
    }

    /** A text_display whose text is parsed from the given markup. */
    public static class_2487 textDisplay(String markup) {
        class_2487 tag = new class_2487();
        tag.method_10582("id", "minecraft:text_display");
        // The markup is parsed first and the parsed text is then encoded through the level's
        // registries.
        tag.method_10566("text", encodeText(Markup.parse(markup)));
        tag.method_10569("background", ClientConfig.get().defaultTextBackground);
        return tag;
    }

    public static class_2487 mannequin() {
        return mannequin(ClientConfig.get().defaultMannequinSkin);
    }

    /** A mannequin wearing the named skin profile (blank → plain). */
    public static class_2487 mannequin(String skin) {
        ClientConfig cfg = ClientConfig.get();
        class_2487 tag = new class_2487();
        tag.method_10582("id", "minecraft:mannequin");
        tag.method_10556("immovable", true);
        tag.method_10556("Invulnerable", true);
        // The immovable and Invulnerable flags are always written, while NoGravity and Silent are
        // added only when the config freezes mannequins.
        if (cfg.mannequinFrozen) {
            tag.method_10556("NoGravity", true);
            tag.method_10556("Silent", true);
        }
        // A blank or whitespace-only skin leaves the profile key out; otherwise surrounding spaces
        // are trimmed, so "  Steve " is stored as "Steve".
        if (!skin.isBlank()) {
            tag.method_10566("profile", class_2519.method_23256(skin.trim()));
        }
        return tag;
    }

    public static class_2487 interaction() {
        return interaction(1.0f, 1.0f);
    }

    /** An interaction entity; width and height are clamped to at least 0.01. */
    public static class_2487 interaction(float width, float height) {
        class_2487 tag = new class_2487();
        tag.method_10582("id", "minecraft:interaction");
        // Clamping keeps the box from collapsing: a width of 0 or -2 becomes 0.01, while 1.5
        // passes through unchanged.
        tag.method_10548("width", Math.max(0.01f, width));
        tag.method_10548("height", Math.max(0.01f, height));
        tag.method_10556("response", true);
        return tag;
    }

    /** Registry-aware item encoding. */
    public static class_2520 encodeItem(class_1799 stack) {
        // The registry-aware ops are rebuilt from the level on every call rather than cached.
        class_6903<class_2520> ops = class_310.method_1551().field_1687.method_30349()
                .method_57093(class_2509.field_11560);
        // getOrThrow turns a failed encoding into an exception instead of returning an empty tag.
        return class_1799.field_24671.encodeStart(ops, stack).getOrThrow();
    }

    /** Registry-aware text encoding. */
    public static class_2520 encodeText(class_2561 text) {
        class_6903<class_2520> ops = class_310.method_1551().field_1687.method_30349()
                .method_57093(class_2509.field_11560);
        return class_8824.field_46597.encodeStart(ops, text).getOrThrow();
    }
}
