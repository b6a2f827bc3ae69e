/*
 * Draws a cached client-only preview entity inside a rectangle, and builds values from typed
 * names. render shares one static model across calls, rebuilds it whenever the client world
 * changes, and pushes the caller's value onto it only when the key differs from the last one
 * shown. forget clears that cache so the next render rebuilds it.
 */
package net.welvazo.bde.client.screen.widget;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11891;
import net.minecraft.class_1299;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_9296;
import net.minecraft.class_9334;

import org.jspecify.annotations.Nullable;

/**
 * Lazily-updated mannequin preview plus a small name-to-profile lookup.
 */
@Environment(EnvType.CLIENT)
public final class SkinPreview {

	private static final int ENTITY_ID = Integer.MIN_VALUE + 1; // id for the client-only preview entity
	private static @Nullable class_11891 model;
	private static @Nullable Object shownKey;

	private SkinPreview() {}

	public static class_9296 byName(String name) {
		String trimmed = name.trim();
		// A name that trims to empty gets a shared constant instead of a name-based value.
		return trimmed.isEmpty() ? class_9296.class_11758.field_63034 : class_9296.method_74889(trimmed);
	}

	public static void render(class_332 graphics, class_327 font, int x0, int y0, int x1, int y1,
							  class_9296 value, Object key, int mouseX, int mouseY, class_2561 label) {
		class_310 mc = class_310.method_1551();
		// Boxes under 40 pixels tall, or no loaded world, draw nothing.
		if (y1 - y0 < 40 || mc.field_1687 == null) return;

		graphics.method_25294(x0, y0, x1, y1, 0x40000000);
		if (model == null || model.method_73183() != mc.field_1687) {
			model = class_11891.method_74669(class_1299.field_62515, mc.field_1687);
			if (model != null) model.method_5838(ENTITY_ID);
			// Clearing the key forces the current value onto the freshly built model.
			shownKey = null;
		}
		// Creation can return null, in which case nothing is drawn.
		if (model == null) return;
		if (!Objects.equals(key, shownKey)) {
			// only push a new profile when the key changes
			model.method_66653(class_9334.field_49617, value);
			shownKey = key;
		}
		int top = y0 + 12;
		// The smaller fit wins. For example, a box 100 wide spanning y 0 to 140 gives top 12 and
		// (140 - 12) / 2.3 = 55.6, against 100 / 1.4 = 71.4, so size is 55.
		int size = (int) Math.min((y1 - top) / 2.3, (x1 - x0) / 1.4);
		class_490.method_2486(graphics, x0, top, x1, y1, size, 0.0625F, mouseX, mouseY, model);
		graphics.method_51439(font, label, x0 + 4, y0 + 4, 0xFF9A9A9A, false);
	}

	/** Drops the cached preview model. */
	public static void forget() {
		model = null;
		shownKey = null;
	}
}
