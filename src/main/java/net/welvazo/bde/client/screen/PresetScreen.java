package net.welvazo.bde.client.screen;

import java.util.List;

import net.welvazo.bde.client.clipboard.Clipboard;
import net.welvazo.bde.client.clipboard.PresetStore;
import net.welvazo.bde.client.editor.EditorActions;
import net.welvazo.bde.client.hud.EditorHud;
import net.welvazo.bde.client.screen.widget.SidePanel;
import net.welvazo.bde.client.tips.Tips;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.jspecify.annotations.Nullable;

/**
 * Saved presets: saves the clipboard under a typed name, places a listed preset at the target,
 * and deletes one after a confirmation.
 */
@Environment(EnvType.CLIENT)
public class PresetScreen extends class_437 {

	private static final int PANEL_W = 240;
	private static final int ROW_H = 24;

	private final @Nullable class_437 parent;
	/** Captured on opening, as the hub does: under the cursor when opened from the edit view. */
	private final EditorActions.SpawnTarget target;
	/** The typed name, kept across rebuilds. */
	private String name = "";
	private List<String> presets = List.of();
	private int scroll;
	private int panelX, listTop;

	public PresetScreen(@Nullable class_437 parent) {
		super(class_2561.method_43471("bde.screen.presets"));
		this.parent = parent;
		this.target = EditorActions.captureTarget();
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	protected void method_25426() {
		presets = PresetStore.list();
		panelX = field_22789 - PANEL_W;
		int x = panelX + 10;
		int w = PANEL_W - 20;
		int y = SidePanel.HEADER_LINE_Y + 8;

		class_342 nameBox = new class_342(field_22793, x, y, w - 64, 20, class_2561.method_43471("bde.presets.name"));
		nameBox.method_1880(48);
		nameBox.method_1852(name);
		nameBox.method_47404(class_2561.method_43471("bde.presets.name"));
		nameBox.method_1863(v -> name = v);
		method_37063(nameBox);
		method_37063(class_4185.method_46430(class_2561.method_43471("bde.presets.save"), b -> save())
				.method_46434(x + w - 60, y, 60, 20).method_46431());

		// One row per visible preset: its name places it, the button beside it deletes it.
		listTop = y + 30;
		int rows = visibleRows();
		scroll = Math.clamp(scroll, 0, Math.max(0, presets.size() - rows));
		for (int i = scroll; i < Math.min(presets.size(), scroll + rows); i++) {
			String preset = presets.get(i);
			int ry = listTop + (i - scroll) * ROW_H;
			method_37063(class_4185.method_46430(class_2561.method_43470(preset), b -> place(preset))
					.method_46434(x, ry, w - 64, 20).method_46431());
			method_37063(class_4185.method_46430(class_2561.method_43471("bde.presets.delete"), b -> delete(preset))
					.method_46434(x + w - 60, ry, 60, 20).method_46431());
		}

		method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> method_25419())
				.method_46434(x, field_22790 - 30, w, 20).method_46431());
	}

	/** Preset rows that fit between the list top and the footer. */
	private int visibleRows() {
		return Math.max(0, (field_22790 - 36 - listTop) / ROW_H);
	}

	private void save() {
		if (Clipboard.isEmpty()) {
			EditorHud.message(class_2561.method_43471("bde.msg.clipboard_empty"), true);
			return;
		}
		if (name.isBlank()) return;
		boolean saved = PresetStore.save(name, Clipboard.entries(), Clipboard.anchor());
		EditorHud.message(class_2561.method_43469(saved ? "bde.msg.preset_saved" : "bde.msg.preset_save_failed",
				PresetStore.sanitize(name)), !saved);
		if (!saved) return;
		Tips.learn(Tips.Tip.PRESETS);
		name = "";
		method_41843();
	}

	/** Presets are stored relative to the origin, so they move from there to the target. */
	private void place(String preset) {
		List<class_2487> entries = PresetStore.load(preset);
		if (entries == null || entries.isEmpty()) {
			EditorHud.message(class_2561.method_43469("bde.msg.preset_unreadable", preset), true);
			return;
		}
		Clipboard.placeAt(entries, class_243.field_1353, target.gridPoint(), "place preset");
		Tips.learn(Tips.Tip.PRESETS);
		field_22787.method_1507(parent);
	}

	/** Asks first, then comes back here whether or not the preset was deleted. */
	private void delete(String preset) {
		field_22787.method_1507(new class_410(yes -> {
			if (yes) PresetStore.delete(preset);
			field_22787.method_1507(this);
		}, class_2561.method_43469("bde.confirm.delete_preset", preset), class_2561.method_43471("bde.confirm.no_undo")));
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double deltaX, double deltaY) {
		if (super.method_25401(mouseX, mouseY, deltaX, deltaY)) return true;
		if (mouseX < panelX || presets.size() <= visibleRows()) return false;
		// One row per notch; init clamps the offset.
		scroll -= (int) Math.signum(deltaY);
		method_41843();
		return true;
	}

	@Override
	public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		SidePanel.renderBackground(graphics, panelX, field_22789, field_22790, true);
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		super.method_25394(graphics, mouseX, mouseY, partialTick);
		SidePanel.renderHeader(graphics, field_22793, field_22785, class_2561.method_43471("bde.presets.hint"),
				SidePanel.SUBTITLE, panelX + 10, PANEL_W - 20);
		if (presets.isEmpty()) {
			graphics.method_51439(field_22793, class_2561.method_43471("bde.presets.empty"), panelX + 10, listTop + 6,
					0xFF9A9A9A, false);
		}
	}

	@Override
	public void method_25419() {
		field_22787.method_1507(parent);
	}
}
