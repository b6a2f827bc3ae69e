package net.welvazo.bde.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Edits one colour as red, green, blue (and alpha when asked) from 0 to 255 plus a hex field, all
 * kept in step while typing. Done hands the colour to the callback; Cancel and Esc drop it.
 */
@Environment(EnvType.CLIENT)
public class ColorPickerScreen extends class_437 {

	private static final String[] CHANNELS = {"red", "green", "blue", "alpha"};
	private static final int[] SHIFTS = {16, 8, 0, 24};

	private final class_437 parent;
	private final boolean alpha;
	private final IntConsumer callback;
	private int argb;
	/** The channel boxes in {@link #CHANNELS} order, then the hex box. */
	private final List<class_342> fields = new ArrayList<>();
	/** Set while the boxes are refilled, so their responders ignore it. */
	private boolean syncing;
	private int left, top;

	/** @param alpha whether alpha is edited too; without it the colour is always opaque */
	public ColorPickerScreen(class_437 parent, int argb, boolean alpha, IntConsumer callback) {
		super(class_2561.method_43471("bde.screen.color"));
		this.parent = parent;
		this.alpha = alpha;
		this.callback = callback;
		this.argb = alpha ? argb : argb | 0xFF000000;
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	private int channels() {
		return alpha ? 4 : 3;
	}

	private int rowY(int row) {
		return top + 40 + row * 22;
	}

	@Override
	protected void method_25426() {
		fields.clear();
		left = field_22789 / 2 - 100;
		// The block is the title, the swatch, one row per box and the buttons, centred.
		top = (field_22790 - (40 + (channels() + 2) * 22)) / 2;
		for (int i = 0; i <= channels(); i++) {
			final int index = i;
			class_342 box = new class_342(field_22793, left + 60, rowY(i), 140, 18, label(i));
			box.method_1880(i < channels() ? 3 : 9);
			box.method_1863(s -> edited(index, s));
			fields.add(box);
			method_37063(box);
		}
		sync(-1);
		int by = rowY(channels() + 1);
		method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> {
			callback.accept(argb);
			field_22787.method_1507(parent);
		}).method_46434(left, by, 98, 20).method_46431());
		method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> method_25419())
				.method_46434(left + 102, by, 98, 20).method_46431());
	}

	private class_2561 label(int row) {
		return class_2561.method_43471(row < channels() ? "bde.color." + CHANNELS[row] : "bde.color.hex");
	}

	/** Takes a typed value when it is valid; anything else waits for more typing. */
	private void edited(int row, String text) {
		if (syncing) return;
		String t = text.trim();
		if (row < channels()) {
			if (!t.matches("\\d{1,3}") || Integer.parseInt(t) > 255) return;
			argb = argb & ~(0xFF << SHIFTS[row]) | Integer.parseInt(t) << SHIFTS[row];
		} else {
			if (t.startsWith("#")) t = t.substring(1);
			if (!t.matches("[0-9a-fA-F]*")) return;
			// As the panel's hex fields: six digits are opaque, eight carry alpha.
			if (t.length() == 6) argb = 0xFF000000 | Integer.parseInt(t, 16);
			else if (t.length() == 8 && alpha) argb = (int) Long.parseLong(t, 16);
			else return;
		}
		sync(row);
	}

	/** Refills every box but {@code skip} from the colour. */
	private void sync(int skip) {
		syncing = true;
		for (int i = 0; i < fields.size(); i++) {
			if (i == skip) continue;
			fields.get(i).method_1852(i < channels() ? Integer.toString(argb >>> SHIFTS[i] & 0xFF)
					: alpha ? String.format(Locale.ROOT, "#%08X", argb) : String.format(Locale.ROOT, "#%06X", argb & 0xFFFFFF));
		}
		syncing = false;
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		super.method_25394(graphics, mouseX, mouseY, partialTick);
		graphics.method_27534(field_22793, field_22785, field_22789 / 2, top, 0xFFFFFFFF);
		// The swatch lies over a white and a black half, so translucency shows.
		graphics.method_25294(left, top + 14, left + 100, top + 32, 0xFFFFFFFF);
		graphics.method_25294(left + 100, top + 14, left + 200, top + 32, 0xFF000000);
		graphics.method_25294(left, top + 14, left + 200, top + 32, argb);
		for (int i = 0; i <= channels(); i++) {
			graphics.method_51439(field_22793, label(i), left, rowY(i) + 5, 0xFFD8D8D8, false);
		}
	}

	@Override
	public void method_25419() {
		field_22787.method_1507(parent);
	}
}
