package net.welvazo.bde.client.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11891;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_638;
import net.minecraft.class_8113;
import net.minecraft.class_8150;

import org.jspecify.annotations.Nullable;

/**
 * Which entities the builder can select: block, item and text displays,
 * mannequins and interactions that have not been removed.
 */
@Environment(EnvType.CLIENT)
public final class EditableEntities {

    private EditableEntities() {}

    /** What an editable entity is. */
    @Environment(EnvType.CLIENT)
    public enum Kind {
        BLOCK_DISPLAY,
        ITEM_DISPLAY,
        TEXT_DISPLAY,
        MANNEQUIN,
        INTERACTION;

        public boolean isDisplay() {
            return this == BLOCK_DISPLAY || this == ITEM_DISPLAY || this == TEXT_DISPLAY;
        }

        /**
         * For example, MANNEQUIN gives "bde.kind.mannequin". Locale.ROOT keeps the "I" in
         * INTERACTION lowercasing to a plain "i" under every default locale.
         */
        public String translationKey() {
            return "bde.kind." + name().toLowerCase(Locale.ROOT);
        }
    }

    /** The editable kind of {@code entity}, or null when the editor can't touch it. */
    public static @Nullable Kind kind(class_1297 entity) {
        // The checks run in this order and the first match decides the kind.
        if (entity instanceof class_8113.class_8115) return Kind.BLOCK_DISPLAY;
        if (entity instanceof class_8113.class_8122) return Kind.ITEM_DISPLAY;
        if (entity instanceof class_8113.class_8123) return Kind.TEXT_DISPLAY;
        if (entity instanceof class_11891) return Kind.MANNEQUIN;
        if (entity instanceof class_8150) return Kind.INTERACTION;
        return null;
    }

    public static boolean isEditable(class_1297 entity) {
        // A null kind returns false before method_31481 is consulted.
        return kind(entity) != null && !entity.method_31481();
    }

    /** Every editable entity whose position is within {@code range} of {@code center}. */
    public static List<class_1297> near(class_638 level, class_243 center, double range) {
        // Squared distances avoid a square root per entity. For range 4, r2 is 16. An entity
        // exactly at range still counts, because only a strictly greater distance is skipped.
        double r2 = range * range;
        List<class_1297> out = new ArrayList<>();
        for (class_1297 entity : level.method_18112()) {
            if (!isEditable(entity)) continue;
            if (entity.method_73189().method_1025(center) > r2) continue;
            out.add(entity);
        }
        // A new list on every call. It is empty when nothing qualifies.
        return out;
    }
}
