package net.welvazo.bde.client.screen.widget;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

import org.jspecify.annotations.Nullable;

/** Shared drawing for side panels: a background fading out toward the view, a gold header with a
 * rule below it, and faint dividers between sections. */
@Environment(EnvType.CLIENT)
public final class SidePanel {
	public static final int GOLD = 0xFFE8C547;
	public static final int SUBTITLE = 0xFF9A9A9A;
	/** Absolute y of the header's rule; content starts below it. */
	public static final int HEADER_LINE_Y = 36;

	private static final int PANEL_RGB = 0x101014;
	private static final int PANEL_ALPHA = 240;
	private static final int FADE = 48;

	private SidePanel() {}

	/** Draws the panel, with a strip fading from transparent at the play area to opaque at its edge. */
	public static void renderBackground(class_332 graphics, int left, int right, int height, boolean onRight) {
		for (int i = 0; i < FADE; i++) {
			// A quadratic ramp: the first column gets 240 × (1/49)², about 0, and the last gets
			// 240 × (48/49)² = 230.
			float t = (i + 1) / (float) (FADE + 1);
			int alpha = (int) (PANEL_ALPHA * t * t);
			// The strip lies outside the panel, on the side facing the view, and is most opaque
			// next to the panel.
			int x = onRight ? left - FADE + i : right + FADE - 1 - i;
			graphics.method_25294(x, 0, x + 1, height, (alpha << 24) | PANEL_RGB);
		}
		// The last strip column, at 230, nearly matches the panel.
		graphics.method_25294(left, 0, right, height, (PANEL_ALPHA << 24) | PANEL_RGB);
		// A faint gold line on the panel's border facing the view.
		int edge = onRight ? left : right - 1;
		graphics.method_25294(edge, 0, edge + 1, height, 0x30000000 | (GOLD & 0xFFFFFF));
	}

	public static void renderHeader(class_332 graphics, class_327 font, class_2561 title,
									@Nullable class_2561 subtitle, int subtitleColor, int x, int width) {
		graphics.method_51439(font, title, x, 10, GOLD, true);
		if (subtitle != null) {
			List<class_5481> lines = font.method_1728(subtitle, width);
			if (!lines.isEmpty()) {
				// Only the first wrapped subtitle line is drawn, keeping the header a fixed height
				// above HEADER_LINE_Y.
				graphics.method_51430(font, lines.get(0), x, 23, subtitleColor, false);
			}
		}
		graphics.method_25294(x, HEADER_LINE_Y, x + width, HEADER_LINE_Y + 1, 0x70E8C547);
	}

	/** A faint rule splitting a side panel into sections; draws nothing when {@code x1 <= x0}. */
	public static void divider(class_332 graphics, int x0, int x1, int y) {
		if (x1 > x0) graphics.method_25294(x0, y, x1, y + 1, 0x40E8C547);
	}
}
