/*
 * An integer slider from 0 to 100 percent whose label shows the value and can add a note below a
 * threshold. Moving the slider only updates the label; when the super release handling is done,
 * the value goes to onCommit, but only if it differs from the last one sent.
 */
package net.welvazo.bde.client.screen.widget;

import java.util.function.IntConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_357;

import org.jspecify.annotations.Nullable;

/** Integer percentage slider; commits through its callback on release. */
@Environment(EnvType.CLIENT)
public class PercentSlider extends class_357 {
	private final class_2561 label;
	private final IntConsumer onCommit;
	private final int hiddenBelow;
	private final @Nullable class_2561 hiddenNote;
	/**
	 * Last percentage reported, so a release with no net movement sends nothing.
	 */
	private int committed;

	/**
	 * @param hiddenBelow percentages below this show {@code hiddenNote}
	 * @param hiddenNote appended to the label below {@code hiddenBelow}, or null for none
	 */
	public PercentSlider(int x, int y, int width, int height, class_2561 label, int percent,
						 int hiddenBelow, @Nullable class_2561 hiddenNote, IntConsumer onCommit) {
		// An out-of-range start such as 150 is pinned to 100 percent.
		super(x, y, width, height, class_2561.method_43473(), Math.clamp(percent / 100.0, 0.0, 1.0));
		this.label = label;
		this.onCommit = onCommit;
		this.hiddenBelow = hiddenBelow;
		this.hiddenNote = hiddenNote;
		// Taken from the rounded position, so it matches what percent() later returns.
		this.committed = percent();
		method_25346();
	}

	public int percent() {
		return (int) Math.round(field_22753 * 100.0);
	}

	@Override
	protected void method_25346() {
		class_2561 message = class_2561.method_43473().method_10852(label).method_27693(": " + percent() + "%");
		// With hiddenBelow 10, a value of 9 adds the note and 10 does not.
		if (hiddenNote != null && percent() < hiddenBelow) {
			message = class_2561.method_43473().method_10852(message).method_27693(" ").method_10852(hiddenNote);
		}
		method_25355(message);
	}

	@Override
	protected void method_25344() {
	}

	@Override
	public void method_25357(class_11909 event) {
		super.method_25357(event);
		if (percent() != committed) {
			committed = percent();
			onCommit.accept(committed);
		}
	}
}
