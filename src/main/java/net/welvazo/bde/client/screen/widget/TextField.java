package net.welvazo.bde.client.screen.widget;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_342;

import org.lwjgl.glfw.GLFW;

/**
 * A text box that commits its value only on Enter or when focus
 * leaves - keystrokes are never reported live.
 */
@Environment(EnvType.CLIENT)
public class TextField extends class_342 {

	private final Consumer<String> onCommit;
	private String committed;

	public TextField(class_327 font, int x, int y, int width, int height, class_2561 narration,
					 String value, Consumer<String> onCommit) {
		super(font, x, y, width, height, narration);
		this.onCommit = onCommit;
		// Starting committed at the initial value keeps construction and an unedited Enter from
		// firing onCommit.
		this.committed = value;
		method_1880(512);
		method_1852(value);
	}

	private void commitIfChanged() {
		String v = method_1882();
		if (!v.equals(committed)) {
			committed = v;
			onCommit.accept(v);
		}
	}

	@Override
	public boolean method_25404(class_11908 event) {
		if (event.comp_4795() == GLFW.GLFW_KEY_ENTER || event.comp_4795() == GLFW.GLFW_KEY_KP_ENTER) {
			commitIfChanged();
			// Enter is consumed even when the text is unchanged, so super never sees it.
			return true;
		}
		return super.method_25404(event);
	}

	@Override
	public void method_25365(boolean focused) {
		// losing focus commits too, so click-away never eats an edit
		if (method_25370() && !focused) commitIfChanged();
		super.method_25365(focused);
	}
}
