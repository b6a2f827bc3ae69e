/*
 * Edits a number as text and reports it only when it actually changes. Enter, leaving the field or
 * a scroll step parses the text and compares it to the last committed value. A scroll step starts
 * from that value, so unsaved typing is replaced. Text that does not parse is reset to the
 * formatted committed value.
 */
package net.welvazo.bde.client.screen.widget;

import java.util.Locale;
import java.util.function.DoubleConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_342;

import org.lwjgl.glfw.GLFW;

/**
 * Numeric text box: typing commits the value on Enter or when the field loses focus, scrolling
 * steps it by {@code step}.
 */
@Environment(EnvType.CLIENT)
public class NumberField extends class_342 {
	private final DoubleConsumer onCommit;
	private final double step;
	/**
	 * Last value passed to onCommit, or the starting value; it is the baseline for change checks
	 * and scroll steps.
	 */
	private double committed;

	public NumberField(class_327 font, int x, int y, int width, int height, class_2561 narration,
					   double value, double step, DoubleConsumer onCommit) {
		super(font, x, y, width, height, narration);
		this.onCommit = onCommit;
		this.step = step;
		this.committed = value;
		method_1880(32);
		method_1852(format(value));
	}

	/** Compact representation: whole numbers without decimals, everything else up to four
	 * decimals without trailing zeros. */
	public static String format(double v) {
		// Nearly whole values print as integers (2.0000000001 gives "2"); others print with four
		// decimals and then lose trailing zeros, so 1.5 gives "1.5" and 0.00001 becomes "0.0000",
		// then "0.", then "0".
		if (Math.abs(v - Math.rint(v)) < 1.0E-9) {
			return Long.toString(Math.round(v));
		}
		String s = String.format(Locale.ROOT, "%.4f", v);
		s = s.replaceAll("0+$", "");
		return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
	}

	private void commitIfChanged() {
		try {
			// A comma counts as the decimal point, so "1,5" commits 1.5.
			double v = Double.parseDouble(method_1882().trim().replace(',', '.'));
			// NaN, infinities and changes of 1e-9 or less are ignored, leaving the typed text as
			// is.
			if (Double.isFinite(v) && Math.abs(v - committed) > 1.0E-9) {
				committed = v;
				onCommit.accept(v);
			}
		} catch (NumberFormatException ignored) {
			method_1852(format(committed));
		}
	}

	@Override
	public boolean method_25404(class_11908 event) {
		if (event.comp_4795() == GLFW.GLFW_KEY_ENTER || event.comp_4795() == GLFW.GLFW_KEY_KP_ENTER) {
			commitIfChanged();
			return true;
		}
		return super.method_25404(event);
	}

	@Override
	public void method_25365(boolean focused) {
		// Commits only on a real focus loss, and before super changes the focus state.
		if (method_25370() && !focused) commitIfChanged();
		super.method_25365(focused);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Left to other handlers when not hovered or when there is no vertical scroll.
		if (!method_25405(mouseX, mouseY) || scrollY == 0) return false;
		double s = step;
		// Shift for coarse steps, Ctrl for fine ones.
		long window = class_310.method_1551().method_22683().method_4490();
		// Shift wins when both keys are held; with step 0.5, Shift and one notch up add 5.
		if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS) {
			s *= 10;
		} else if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS) {
			s *= 0.1;
		}
		double v = committed + Math.signum(scrollY) * s;
		method_1852(format(v));
		commitIfChanged();
		return true;
	}
}
