package net.welvazo.bde.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.client.editor.EditableEntities;
import net.welvazo.bde.client.editor.Rays;
import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.client.hud.EditorHud;
import net.welvazo.bde.client.input.BdeKeys;
import net.welvazo.bde.client.input.InputHandler;
import net.welvazo.bde.client.tips.Tips;
import net.welvazo.bde.core.math.Ray;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import org.joml.Vector3d;
import org.jspecify.annotations.Nullable;

/**
 * The edit view: the game keeps running with a free cursor, and clicks and keys go to the editor
 * with the ray under the mouse. Left on a gizmo handle drags it, left-drag on empty space selects
 * by box, a left click picks, right goes to the secondary press, middle-drag turns the view. Esc
 * or the edit-view key leaves.
 */
@Environment(EnvType.CLIENT)
public class EditViewScreen extends class_437 {

	/** Gui pixels the mouse must move before a press on empty space becomes a box. */
	private static final int DRAG_SLOP = 3;

	/** The edit-view key opened this view and has not been released since. */
	private boolean keyHeld;

	/** A left press on empty space as {pressX, pressY, mouseX, mouseY}, with Shift as it was at
	 *  the press; null when no such press is down. */
	private double @Nullable [] box;
	private boolean boxAdditive;

	public EditViewScreen(boolean fromKeybind) {
		super(class_2561.method_43471("bde.screen.edit_view"));
		this.keyHeld = fromKeybind;
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	/** Also runs on coming back from the hub or the spawn menu; a box begun before is dropped. */
	@Override
	protected void method_25426() {
		box = null;
	}

	/** No backdrop: the world stays fully visible. */
	@Override
	public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		super.method_25394(graphics, mouseX, mouseY, partialTick);
		if (boxDragged()) {
			int x0 = (int) Math.min(box[0], box[2]), y0 = (int) Math.min(box[1], box[3]);
			int x1 = (int) Math.max(box[0], box[2]), y1 = (int) Math.max(box[1], box[3]);
			graphics.method_25294(x0, y0, x1, y1, 0x30E8C547);
			graphics.method_73198(x0, y0, x1 - x0, y1 - y0, 0xC0E8C547);
		}
	}

	@Override
	public void method_25393() {
		super.method_25393();
		// Polled rather than waiting for a release event, which never reaches this screen when
		// the key went up before it opened.
		if (keyHeld && !class_3675.method_15987(field_22787.method_22683(), editViewKey())) keyHeld = false;
	}

	private static int editViewKey() {
		return KeyBindingHelper.getBoundKeyOf(BdeKeys.EDIT_VIEW).method_1444();
	}

	@Override
	public boolean method_25404(class_11908 event) {
		if (!BdeKeys.EDIT_VIEW.method_1415() && event.comp_4795() == editViewKey()) {
			// Repeats of the opening press are swallowed; a fresh press closes.
			if (!keyHeld) method_25419();
			return true;
		}
		// Esc reaches super (and closes) only when the editor had nothing to cancel with it.
		return InputHandler.handleKey(event, true) || super.method_25404(event);
	}

	@Override
	public boolean method_25402(class_11909 event, boolean doubleClick) {
		Ray ray = Rays.fromScreen(event.comp_4798(), event.comp_4799());
		switch (event.method_74245()) {
			case 0 -> {
				// A running op or drag, or a handle under the cursor, takes the press at once;
				// empty space waits to see whether this becomes a box.
				if (InputHandler.busy() || InputHandler.handleUnder(ray) != null) {
					InputHandler.primaryPress(ray, InputHandler.shiftDown());
				} else {
					box = new double[]{event.comp_4798(), event.comp_4799(), event.comp_4798(), event.comp_4799()};
					boxAdditive = InputHandler.shiftDown();
				}
			}
			case 1 -> InputHandler.secondaryPress(ray);
			default -> {
			}
		}
		return true;
	}

	@Override
	public boolean method_25403(class_11909 event, double dragX, double dragY) {
		if (event.method_74245() == 2 && field_22787.field_1724 != null) {
			// Look: window pixels, as the game turns the player at default sensitivity.
			double scale = field_22787.method_22683().method_4495();
			field_22787.field_1724.method_5872(dragX * scale, dragY * scale);
		} else if (event.method_74245() == 0 && box != null) {
			box[2] = event.comp_4798();
			box[3] = event.comp_4799();
		}
		return true;
	}

	@Override
	public boolean method_25406(class_11909 event) {
		if (event.method_74245() != 0) return true;
		if (box == null) {
			InputHandler.primaryRelease();
		} else if (boxDragged()) {
			selectBox();
		} else {
			// No drag: an ordinary pick at the press point.
			InputHandler.primaryPress(Rays.fromScreen(box[0], box[1]), boxAdditive);
		}
		box = null;
		return true;
	}

	private boolean boxDragged() {
		return box != null && (Math.abs(box[2] - box[0]) > DRAG_SLOP || Math.abs(box[3] - box[1]) > DRAG_SLOP);
	}

	/** Selects the editable entities in pick range whose positions project inside the box. */
	private void selectBox() {
		if (field_22787.field_1687 == null) return;
		double x0 = Math.min(box[0], box[2]), x1 = Math.max(box[0], box[2]);
		double y0 = Math.min(box[1], box[3]), y1 = Math.max(box[1], box[3]);
		List<UUID> inside = new ArrayList<>();
		for (class_1297 e : EditableEntities.near(field_22787.field_1687,
				field_22787.field_1773.method_19418().method_71156(), ClientConfig.get().pickRange)) {
			class_243 p = e.method_73189();
			double[] s = Rays.toScreen(new Vector3d(p.field_1352, p.field_1351, p.field_1350));
			if (s != null && s[0] >= x0 && s[0] <= x1 && s[1] >= y0 && s[1] <= y1) inside.add(e.method_5667());
		}
		if (boxAdditive) inside.forEach(Selection::add);
		else Selection.set(inside);
		Tips.learn(Tips.Tip.BOX_SELECT);
		EditorHud.message(class_2561.method_43469("bde.msg.selected", Selection.size()), false);
	}
}
