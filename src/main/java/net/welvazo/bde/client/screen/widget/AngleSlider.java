/*
 * Turns a slider position in [0,1] into a whole-degree angle from -180 to 180, where 90° starts at
 * (90+180)/360 = 0.75. The label reads label plus the current degrees; each value change goes to
 * onChange, and after the release handling in super the final angle goes to onCommit.
 */
package net.welvazo.bde.client.screen.widget;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_357;

/** Slider mapping [0..1] → ±180°. Reports both live degrees and final commit. */
@Environment(EnvType.CLIENT)
public class AngleSlider extends class_357 {
	private final class_2561 label;
	private final Consumer<Float> onChange;
	private final Consumer<Float> onCommit;

	public AngleSlider(int x, int y, int width, int height, class_2561 label, float degrees,
					   Consumer<Float> onChange, Consumer<Float> onCommit) {
		super(x, y, width, height, class_2561.method_43473(), toSlider(degrees));
		this.label = label;
		this.onChange = onChange;
		this.onCommit = onCommit;
		method_25346();
	}

	private static double toSlider(float degrees) {
		return Math.clamp((degrees + 180.0) / 360.0, 0.0, 1.0);
	}

	public float degrees() {
		// Rounding means the callbacks always get whole degrees; position 0.25 gives 90 - 180 =
		// -90.
		return Math.round(field_22753 * 360.0 - 180.0);
	}

	@Override
	protected void method_25346() {
		method_25355(class_2561.method_43473().method_10852(label).method_27693(": " + (int) degrees() + "°"));
	}

	@Override
	protected void method_25344() {
		onChange.accept(degrees());
	}

	@Override
	public void method_25357(class_11909 event) {
		super.method_25357(event);
		onCommit.accept(degrees());
	}
}
