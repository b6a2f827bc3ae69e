package net.welvazo.bde.client.screen;

import java.util.Locale;

import net.welvazo.bde.client.editor.EditableEntities;
import net.welvazo.bde.client.editor.EditorActions;
import net.welvazo.bde.client.editor.SpawnDefaults;
import net.welvazo.bde.client.screen.widget.SidePanel;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.jspecify.annotations.Nullable;

/**
 * Quick spawn menu: one button per editable kind, spawned with the default tags at the current
 * target. Blocks and items take the main-hand block or item when there is one.
 */
@Environment(EnvType.CLIENT)
public class SpawnMenuScreen extends class_437 {

	private static final int PANEL_W = 160;

	private final @Nullable class_437 parent;
	/** Captured on opening, as the hub does: under the cursor when opened from the edit view. */
	private final EditorActions.SpawnTarget target;
	/** Left edge of the panel, which sits on the right like the property panel. */
	private int panelX;

	public SpawnMenuScreen(@Nullable class_437 parent) {
		super(class_2561.method_43471("bde.screen.spawn_menu"));
		this.parent = parent;
		this.target = EditorActions.captureTarget();
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	protected void method_25426() {
		panelX = field_22789 - PANEL_W;
		int y = SidePanel.HEADER_LINE_Y + 8;
		for (EditableEntities.Kind kind : EditableEntities.Kind.values()) {
			method_37063(class_4185.method_46430(class_2561.method_43471(kind.translationKey()), b -> spawn(kind))
					.method_46434(panelX + 10, y, PANEL_W - 20, 20).method_46431());
			y += 24;
		}
		method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> method_25419())
				.method_46434(panelX + 10, field_22790 - 30, PANEL_W - 20, 20).method_46431());
	}

	private void spawn(EditableEntities.Kind kind) {
		class_1799 held = field_22787.field_1724.method_6047();
		class_2487 tag = switch (kind) {
			// Without a held block or item, the hub's defaults.
			case BLOCK_DISPLAY -> SpawnDefaults.blockDisplay(held.method_7909() instanceof class_1747 bi
					? bi.method_7711().method_9564() : class_2246.field_10340.method_9564());
			case ITEM_DISPLAY -> SpawnDefaults.itemDisplay(held.method_7960()
					? new class_1799(class_1802.field_8477) : held.method_46651(1));
			case TEXT_DISPLAY -> SpawnDefaults.textDisplay();
			case MANNEQUIN -> SpawnDefaults.mannequin();
			case INTERACTION -> SpawnDefaults.interaction();
		};
		// The action name is the kind with spaces, as the hub names it: "spawn block display".
		EditorActions.spawnAt(tag, target, "spawn " + kind.name().toLowerCase(Locale.ROOT).replace('_', ' '));
		field_22787.method_1507(parent);
	}

	@Override
	public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		SidePanel.renderBackground(graphics, panelX, field_22789, field_22790, true);
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		super.method_25394(graphics, mouseX, mouseY, partialTick);
		SidePanel.renderHeader(graphics, field_22793, field_22785, null, SidePanel.SUBTITLE, panelX + 10, PANEL_W - 20);
	}

	@Override
	public void method_25419() {
		field_22787.method_1507(parent);
	}
}
