package net.welvazo.bde.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.welvazo.bde.BirdSDisplayEntities;
import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.client.config.ConfigScreens;
import net.welvazo.bde.client.editor.EditorActions;
import net.welvazo.bde.client.editor.EditorState;
import net.welvazo.bde.client.editor.SpawnDefaults;
import net.welvazo.bde.client.hud.EditorHud;
import net.welvazo.bde.client.input.BdeKeys;
import net.welvazo.bde.client.input.EditorAction;
import net.welvazo.bde.client.input.InputHandler;
import net.welvazo.bde.client.input.KeyChord;
import net.welvazo.bde.client.net.ClientNet;
import net.welvazo.bde.client.screen.widget.CatalogWidget;
import net.welvazo.bde.client.screen.widget.IconButton;
import net.welvazo.bde.client.screen.widget.MarkupEditor;
import net.welvazo.bde.client.screen.widget.SidePanel;
import net.welvazo.bde.client.screen.widget.SkinPreview;
import net.welvazo.bde.client.tips.Tips;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.minecraft.class_7919;

import org.jspecify.annotations.Nullable;

/**
 * Hub side panel: quick-create picker, preset shortcut, settings shortcut, a help tab, and a
 * button that turns the editor itself on. Spawning goes through {@link EditorActions#spawnAt}.
 */
@Environment(EnvType.CLIENT)
public class HubScreen extends class_437 {

	/** Which page the body shows. Static, so it survives reopening the hub. */
	@Environment(EnvType.CLIENT)
	private enum Page { CREATE, HELP }
	private static Page page = Page.CREATE;

	/** Create-tab form state, kept across hub openings. */
	@Environment(EnvType.CLIENT)
	private enum Kind {
		BLOCK("block_display"), ITEM("item_display"), TEXT("text_display"),
		MANNEQUIN("mannequin"), INTERACTION("interaction");
		final String id;
		Kind(String id) { this.id = id; }
	}
	private static Kind kind = Kind.BLOCK;
	private static class_2248 block = class_2246.field_10340;
	private static class_1792 item = class_1802.field_8477;
	private static @Nullable String text;
	private static @Nullable String skin;
	private static float interactionWidth = 1.0f;
	private static float interactionHeight = 1.0f;
	private static final CatalogWidget.State BLOCK_SEARCH = new CatalogWidget.State();
	private static final CatalogWidget.State ITEM_SEARCH = new CatalogWidget.State();

	/** Width of the icon rail and the largest rail icon size. */
	private static final int RAIL = 30;
	private static final int ICON = 24;

	private final @Nullable class_437 parent;
	/**
	 * Captured once, when the hub is constructed, so every spawn from this hub instance uses that
	 * target however long the screen stays open.
	 */
	private final EditorActions.SpawnTarget target;

	/** A static body label: drawn where it was added, wrapped to the content column's right edge. */
	@Environment(EnvType.CLIENT)
	private record Label(class_2561 text, int x, int y, int color) {}
	private final List<Label> labels = new ArrayList<>();

	/** Wrapped help pages, scrolled by mouse wheel. Filled by {@link #buildHelp()}. */
	private List<class_5481> helpLines = List.of();
	private int helpScroll;

	/** Panel geometry, computed in {@link #method_25426()}. All column math derives from these. */
	private boolean right;
	private int panelLeft, panelRight, railX, railSeparatorY, contentX, contentW, contentTop;

	private @Nullable class_4185 spawnButton;
	private @Nullable MarkupEditor textEditor;
	private int textPreviewY = -1;
	private int textPreviewLines = 4;
	/** The mannequin preview area actually laid out ({@code {x0,y0,x1,y1}}), or null for other kinds. */
	private int @Nullable [] skinArea;
	/** When the skin box last changed text; feeds the typing hold. */
	private long skinTypedAt;
	/** The skin choice the figure ACTUALLY renders (resolves ~600 ms after typing stops,
	 *  then latches) — see {@link #renderSkinPreview}. */
	private static @Nullable String previewSkin;

	public HubScreen(@Nullable class_437 parent) {
		super(class_2561.method_43471("bde.hub.title"));
		this.parent = parent;
		this.target = EditorActions.captureTarget();
		Tips.learn(Tips.Tip.HUB);
	}

	/** Sets the page and kind the hub opens on next. */
	public static void rememberPage(String pageName, String kindName) {
		// Enum.valueOf throws IllegalArgumentException for a name that is not a constant. Page is
		// assigned before kind is parsed, so a bad kind name still leaves the new page set.
		page = Page.valueOf(pageName);
		kind = Kind.valueOf(kindName);
	}

	public boolean method_25421() { return false; }

	protected void method_25426() {
		labels.clear();
		spawnButton = null;
		textEditor = null;
		textPreviewY = -1;
		skinArea = null;

		// ── Layout. The side panel spans FULL HEIGHT: a rail of icon buttons pins to its outer
		//    edge; content flows in the remaining column. The far side stays untouched. ──────
		right = ClientConfig.get().hubSide == ClientConfig.Side.RIGHT;
		// Panel width is 42% of the screen width, clamped to 300–440, then capped at the screen
		// width. Examples: 854 → round(358.68) = 359; 1200 → 504 → 440; 600 → 252 → 300; 280 →
		// 280.
		int panelW = Math.min(this.field_22789, Math.clamp(Math.round(this.field_22789 * 0.42f), 300, 440));
		panelLeft = right ? this.field_22789 - panelW : 0;
		panelRight = panelLeft + panelW;
		railX = right ? panelRight - RAIL : panelLeft;
		// The rail always sits on the panel's outer edge and content takes the inner column. For a
		// left panel 359 wide, content spans x 42 to 345, so contentW is 303.
		contentX = right ? panelLeft + 14 : panelLeft + RAIL + 12;
		int contentRight = right ? railX - 10 : panelRight - 14;
		contentW = contentRight - contentX;
		contentTop = 44;

		buildRail();
		if (page == Page.CREATE) buildCreate();
		else { helpLines = buildHelp(); helpScroll = Math.clamp(helpScroll, 0, Math.max(0, helpLines.size() - visibleHelpLines())); }
	}

	/** Rail order: create/presets/settings/help, a small gap, the editor toggle, then cursor and
	 *  undo/redo. Pitch is clamped so nine icons still fit a short window. */
	private void buildRail() {
		// Icon pitch is (height − 22) / 9, clamped to 18–28, and icons are 2 px smaller than the
		// pitch, up to ICON. Height 240 gives pitch 24 and size 22. Height 480 gives 28 and 24.
		// Height 150 gives 18 and 16.
		int step = Math.clamp((this.field_22790 - 22) / 9, 18, 28);
		int size = Math.min(ICON, step - 2);
		int x = railX + (RAIL - size) / 2;
		int y = 8;
		rail(x, y, size, "create", class_2561.method_43471("bde.hub.create"), page == Page.CREATE,
			() -> switchPage(Page.CREATE));
		rail(x, y += step, size, "presets", class_2561.method_43471("bde.hub.presets"), false,
			() -> this.field_22787.method_1507(new PresetScreen(this)));
		rail(x, y += step, size, "settings", class_2561.method_43471("bde.hub.settings"), false,
			() -> this.field_22787.method_1507(ConfigScreens.create(this)));
		rail(x, y += step, size, "help", class_2561.method_43471("bde.hub.help"), page == Page.HELP,
			() -> switchPage(Page.HELP));

		// Mode group: separate from the navigation column by a line + gap.
		railSeparatorY = y + size + 3;
		y += step + 6;
		class_2561 toggleKey = BdeKeys.TOGGLE_EDITOR.method_16007();
		rail(x, y, size, "editor",
			class_2561.method_43469(EditorState.enabled() ? "bde.hub.editor_on" : "bde.hub.editor_off", toggleKey),
			EditorState.enabled(), () -> { InputHandler.toggleEditor(); method_41843(); });
		rail(x, y += step, size, "cursor",
			class_2561.method_43469("bde.hub.cursor", BdeKeys.EDIT_VIEW.method_16007()),
			false, InputHandler::openEditView);

		// Undo/redo follow the mode group; the rail's foot carries only close.
		IconButton undo = rail(x, y += step, size, "undo", class_2561.method_43471("bde.hub.undo"),
			false, EditorActions::undo);
		IconButton redo = rail(x, y += step, size, "redo", class_2561.method_43471("bde.hub.redo"),
			false, EditorActions::redo);
		// Undo and redo follow whether ClientNet reports a non-empty stack. This is read only when
		// the widgets are built, not on every frame.
		undo.field_22763 = ClientNet.undoSize() > 0;
		redo.field_22763 = ClientNet.redoSize() > 0;

		// Close is pinned 8 px above the bottom edge, independent of the icons above it.
		rail(x, this.field_22790 - 8 - size, size, "close", class_2561.method_43471("bde.hub.close"), false, this::method_25419);
	}

	private IconButton rail(int x, int y, int size, String icon, class_2561 label, boolean selected, Runnable action) {
		IconButton b = new IconButton(x, y, size, IconButton.texture(hubTexture(icon)), label, action)
			.selected(selected);
		return method_37063(b);
	}

	/** Hub glyph textures live under textures/gui/hub/. */
	private static class_2960 hubTexture(String name) {
		return BirdSDisplayEntities.id("textures/gui/hub/" + name + ".png");
	}

	/** Shows another page from the top and rebuilds the widgets. */
	private void switchPage(Page next) {
		page = next;
		helpScroll = 0;
		method_41843();
	}

	private void buildCreate() {
		// Kind icons row.
		int x = contentX;
		for (Kind k : Kind.values()) {
			method_37063(new IconButton(x, contentTop, 22, kindIcon(k),
					class_2561.method_43471("bde.hub.kind." + k.id), () -> { kind = k; method_41843(); })
				.selected(k == kind));
			x += 25;
		}
		// x has already moved past all five 22 px icons at a 25 px pitch, so the kind name starts
		// at contentX + 131.
		labels.add(new Label(class_2561.method_43471("bde.kind." + kind.id), x + 6, contentTop + 7, 0xFFFFFFFF));

		// Bottom block first: the placement hint wraps (up to two lines) above the spawn button.
		int y = contentTop + 30;
		// The bottom block is laid out before the kind-specific body so that the body can stop at
		// areaBottom. The hint is capped at two 10 px lines. At height 240 with two lines: spawnY
		// is 210, the hint starts at 186, and areaBottom is 180.
		int spawnY = this.field_22790 - 30;
		String placement = ClientConfig.get().spawnPlacement.name().toLowerCase(Locale.ROOT);
		class_2561 hint = class_2561.method_43471("bde.hub.placement." + placement);
		int hintLines = Math.min(2, this.field_22793.method_1728(hint, contentW).size());
		labels.add(new Label(hint, contentX, spawnY - 4 - hintLines * 10, 0xFF9A9A9A));
		int areaBottom = spawnY - 10 - hintLines * 10;

		switch (kind) {
			case BLOCK -> {
				method_37063(class_4185.method_46430(
						class_2561.method_43471("bde.prop.use_held_block"), b -> {
						var held = this.field_22787.field_1724.method_6047();
						// Only a held item of type class_1747 supplies a block. Anything else
						// shows the hold_block message and keeps the current block.
						if (held.method_7909() instanceof class_1747 bi) { block = bi.method_7711(); method_41843(); }
						else EditorHud.message(class_2561.method_43471("bde.msg.hold_block"), true);
					}).method_46434(contentX, y, contentW, 20).method_46431());
				catalog(CatalogWidget.blocks(), BLOCK_SEARCH, block, v -> block = v, y + 24, areaBottom);
			}
			case ITEM -> {
				method_37063(class_4185.method_46430(
						class_2561.method_43471("bde.hub.use_held_item"), b -> {
						var held = this.field_22787.field_1724.method_6047();
						// An empty hand keeps the previously chosen item.
						if (held.method_7960()) EditorHud.message(class_2561.method_43471("bde.msg.hold_item"), true);
						else { item = held.method_7909(); method_41843(); }
					}).method_46434(contentX, y, contentW, 20).method_46431());
				catalog(CatalogWidget.items(), ITEM_SEARCH, item, v -> item = v, y + 24, areaBottom);
			}
			case TEXT -> {
				labels.add(new Label(class_2561.method_43471("bde.hub.text_label"), contentX, y, 0xFFD8D8D8));
				// Markup editor pre-filled from the remembered text or the profile default.
				MarkupEditor editor = new MarkupEditor(this, this.field_22793,
					text == null ? ClientConfig.get().defaultText : text, v -> text = v);
				int top = y + 12;
				// This excludes the 24 px strip under the editor box (the preview starts below it)
				// and a 4 px gap.
				int available = areaBottom - top - MarkupEditor.BUTTONS_HEIGHT - 4;
				// If editor + four preview lines don't fit, shrink the box to 24–30 px and show
				// only as many preview lines as the rest of the column allows (possibly none).
				int lines = 4;
				int boxH = available - MarkupEditor.previewHeight(lines);
				// Normally the box takes whatever is left after four preview lines. If that would
				// leave it under 30 px, the box gets 24–30 px and preview lines come from the
				// remainder. For example, with available 60 and a 24 px box, (60 − 24 − 6) / 10
				// gives 3 lines.
				if (boxH < 30) {
					boxH = Math.max(24, Math.min(30, available - MarkupEditor.previewHeight(1)));
					lines = Math.clamp((available - boxH - 6) / 10, 0, 4);
				}
				boxH = Math.min(boxH, 140);
				editor.build(this::method_37063, contentX, top, contentW, boxH);
				textEditor = editor;
				textPreviewLines = lines;
				// −1 means no preview; the render pass draws one only when this is 0 or more.
				textPreviewY = lines > 0 ? top + boxH + MarkupEditor.BUTTONS_HEIGHT + 2 : -1;
			}
			case MANNEQUIN -> {
				labels.add(new Label(class_2561.method_43471("bde.hub.skin_label"), contentX, y, 0xFFD8D8D8));
				class_342 skinBox = new class_342(this.field_22793, contentX, y + 12, contentW, 18, class_2561.method_43471("bde.prop.skin_name"));
				// Skin names are limited to 64 characters.
				skinBox.method_1880(64);
				// The profile default is filled in only once. After that the static skin keeps
				// whatever was typed, across hub openings.
				if (skin == null) skin = ClientConfig.get().defaultMannequinSkin;
				skinBox.method_1852(skin);
				skinBox.method_47404(class_2561.method_43471("bde.hub.skin_hint"));
				skinBox.method_1863(v -> {
					// Only a real change restarts the typing hold, so re-reporting the same text
					// does not delay the preview.
					if (!v.equals(skin)) {
						skin = v;
						skinTypedAt = class_156.method_658(); // hold the figure until typing pauses
					}
				});
				method_37063(skinBox);
				// Note + skin preview band below the name box.
				class_2561 note = class_2561.method_43471("bde.hub.mannequin_note");
				int areaTop = y + 12 + 24;
				int noteH = Math.min(3, this.field_22793.method_1728(note, contentW).size()) * 10;
				// If the preview band would be under 70 px after a note of up to three lines and a
				// 6 px gap, the note becomes the name box's tooltip and the preview takes the
				// whole area.
				if (areaBottom - areaTop - noteH - 6 < 70) {
					// Too little room: the note moves into the name box's tooltip.
					skinBox.method_47400(class_7919.method_47407(note));
					skinArea = new int[]{contentX, areaTop, contentX + contentW, areaBottom};
				} else {
					labels.add(new Label(note, contentX, areaBottom - noteH, 0xFFAAAAAA));
					skinArea = new int[]{contentX, areaTop, contentX + contentW, areaBottom - noteH - 6};
				}
			}
			case INTERACTION -> {
				labels.add(new Label(class_2561.method_43471("bde.hub.width"), contentX, y + 5, 0xFFD8D8D8));
				labels.add(new Label(class_2561.method_43471("bde.hub.height"), contentX, y + 29, 0xFFD8D8D8));
				method_37063(sizeField(contentX + 60, y, interactionWidth, v -> interactionWidth = v));
				method_37063(sizeField(contentX + 60, y + 24, interactionHeight, v -> interactionHeight = v));
				labels.add(new Label(class_2561.method_43471("bde.hub.interaction_note"), contentX, y + 52, 0xFFAAAAAA));
			}
		}

		// The catalog callback tests spawnButton for null because it is cleared at the start of
		// init and only assigned here, after the catalog exists.
		spawnButton = class_4185.method_46430(spawnLabel(), b -> spawn())
			.method_46434(contentX, spawnY, contentW, 20).method_46431();
		method_37063(spawnButton);
	}

	/** Hub picker glyphs: a representative item per kind; the text kind uses a hub texture. */
	private static IconButton.Icon kindIcon(Kind k) {
		return switch (k) {
			case BLOCK -> IconButton.item(new class_1799(class_1802.field_8270));
			case ITEM -> IconButton.item(new class_1799(class_1802.field_8477));
			case TEXT -> IconButton.texture(hubTexture("text"));
			case MANNEQUIN -> IconButton.item(new class_1799(class_1802.field_8575));
			case INTERACTION -> IconButton.item(new class_1799(class_1802.field_8077));
		};
	}

	/** Search box above a grid of catalog cells; picking a cell updates the spawn button label. */
	private <T> void catalog(List<CatalogWidget.Entry<T>> entries, CatalogWidget.State state,
							 T selected, Consumer<T> choose, int y, int bottomY) {
		// Grid height snaps to whole 20 px rows below the search box.
		int gridHeight = Math.max(20, (bottomY - (y + 22)) / 20 * 20);
		CatalogWidget<T> grid = new CatalogWidget<>(contentX, y + 22, contentW, gridHeight,
			entries, state, selected, v -> { choose.accept(v); if (spawnButton != null) spawnButton.method_25355(spawnLabel()); });
		method_37063(grid.searchBox(this.field_22793, contentX, y, contentW));
		method_37063(grid);
	}

	private class_342 sizeField(int x, int y, float value, Consumer<Float> onChange) {
		class_342 box = new class_342(this.field_22793, x, y, contentW - 60, 18, class_2561.method_43473());
		box.method_1852(Float.toString(value));
		box.method_1863(s -> {
			try {
				float v = Float.parseFloat(s.trim());
				// Only positive, finite values are accepted. "Infinity" parses but is rejected,
				// and text that does not parse is ignored, so the last accepted size stays.
				if (v > 0f && Float.isFinite(v)) onChange.accept(v);
			} catch (NumberFormatException ignored) { /* keep last good */ }
		});
		return box;
	}

	private class_2561 spawnLabel() {
		class_2561 what = switch (kind) {
			case BLOCK -> block.method_9518();
			case ITEM -> new class_1799(item).method_7964();
			case TEXT -> class_2561.method_43471("bde.kind.text_display");
			case MANNEQUIN -> class_2561.method_43471("bde.kind.mannequin");
			case INTERACTION -> class_2561.method_43471("bde.kind.interaction");
		};
		return class_2561.method_43469("bde.hub.spawn", what);
	}

	private void spawn() {
		var tag = switch (kind) {
			case BLOCK -> SpawnDefaults.blockDisplay(block.method_9564());
			case ITEM -> SpawnDefaults.itemDisplay(new class_1799(item));
			// Text and skin fall back to the config defaults if the form never set them.
			case TEXT -> SpawnDefaults.textDisplay(text == null ? ClientConfig.get().defaultText : text);
			case MANNEQUIN -> SpawnDefaults.mannequin(skin == null ? ClientConfig.get().defaultMannequinSkin : skin);
			case INTERACTION -> SpawnDefaults.interaction(interactionWidth, interactionHeight);
		};
		// The editor is switched on before the spawn is issued, never off.
		if (!EditorState.enabled()) InputHandler.toggleEditor(); // spawning turns the editor on
		// The action name is the kind id with spaces, for example "spawn block display".
		EditorActions.spawnAt(tag, target, "spawn " + kind.id.replace('_', ' '));
		// Back to the edit view if that opened the hub, otherwise to the game.
		this.field_22787.method_1507(parent instanceof EditViewScreen ? parent : null);
	}

	// ── Help tab ─────────────────────────────────────────────────────────────────

	private static final String[] HELP_SECTIONS = {
		"start", "select", "gizmo", "limbs", "tilt",
		"cursor", "panel", "text", "spawn", "snap", "keys", "multiplayer", "faq"};

	/** {@code bde.keys.mouse.*.key} / {@code bde.keys.mouse.*} row ids. */
	private static final String[] MOUSE_ROWS = {
		"select", "add", "drag", "invert_snap", "uniform", "limb", "right", "wheel", "esc"};

	/** {@code bde.keys.cursor.*.key} / {@code bde.keys.cursor.*} row ids. The key texts get the
	 *  edit-view keybind as an argument at runtime. */
	private static final String[] CURSOR_ROWS = {
		"grs", "gizmo", "tab", "panel", "hub", "all", "spawn", "delete", "look", "box", "exit"};

	/** {@code bde.keys.modal.*.key} / {@code bde.keys.modal.*} row ids. */
	private static final String[] MODAL_ROWS = {"axis", "exclude", "number", "confirm", "cancel"};

	/** Backing lines for the help tab. Section bodies receive the live keybind names as
	 *  arguments and split into bullet paragraphs on {@code |}. */
	private List<class_5481> buildHelp() {
		// Argument order matters: translations refer to these positionally as toggle editor, edit
		// view, then hub.
		Object[] keys = {BdeKeys.TOGGLE_EDITOR.method_16007().getString(),
			BdeKeys.EDIT_VIEW.method_16007().getString(),
			BdeKeys.OPEN_HUB.method_16007().getString()};
		List<class_5481> out = new ArrayList<>();
		for (String section : HELP_SECTIONS) {
			class_2561 title = class_2561.method_43471("bde.help." + section + ".title")
				.method_27695(class_124.field_1065, class_124.field_1067);
			out.addAll(this.field_22793.method_1728(title, contentW));
			if (section.equals("keys")) addKeyLines(out);
			else for (String paragraph : class_2561.method_43469("bde.help." + section, keys).getString().split("\\|"))
				out.addAll(this.field_22793.method_1728(class_2561.method_43470("• " + paragraph.trim()), contentW));
			out.add(class_5481.field_26385); // blank line between sections
		}
		return out;
	}

	/** The Keys section: intro, then world keybinds (live names), mouse rows, the editor
	 *  shortcuts, cursor-mode rows and modal rows, each under its own subheading. */
	private void addKeyLines(List<class_5481> out) {
		out.addAll(this.field_22793.method_1728(class_2561.method_43471("bde.help.keys.intro"), contentW));

		subheading(out, "bde.help.keys.world");
		keyRow(out, BdeKeys.TOGGLE_EDITOR.method_16007(), class_2561.method_43471("key.bde.toggle_editor"));
		keyRow(out, BdeKeys.EDIT_VIEW.method_16007(), class_2561.method_43471("key.bde.edit_view"));
		keyRow(out, BdeKeys.OPEN_HUB.method_16007(), class_2561.method_43471("key.bde.hub"));
		// When method_1415 reports true, the row shows the unbound text instead of a key name.
		keyRow(out, BdeKeys.OPEN_SETTINGS.method_1415() ? class_2561.method_43471("bde.keys.unbound")
			: BdeKeys.OPEN_SETTINGS.method_16007(), class_2561.method_43471("key.bde.settings"));

		subheading(out, "bde.help.keys.mouse");
		for (String id : MOUSE_ROWS) keyRow(out,
			class_2561.method_43471("bde.keys.mouse." + id + ".key"),
			class_2561.method_43471("bde.keys.mouse." + id));

		subheading(out, "bde.help.keys.shortcuts");
		for (EditorAction action : EditorAction.values()) {
			KeyChord chord = InputHandler.chord(action);
			keyRow(out, chord == null ? class_2561.method_43471("bde.keys.unbound") : class_2561.method_43470(chord.display()),
				class_2561.method_43471(action.translationKey()));
		}

		subheading(out, "bde.help.keys.cursor");
		for (String id : CURSOR_ROWS) keyRow(out,
			class_2561.method_43469("bde.keys.cursor." + id + ".key", BdeKeys.EDIT_VIEW.method_16007()),
			class_2561.method_43471("bde.keys.cursor." + id));

		subheading(out, "bde.help.keys.modal");
		for (String id : MODAL_ROWS) keyRow(out,
			class_2561.method_43471("bde.keys.modal." + id + ".key"),
			class_2561.method_43471("bde.keys.modal." + id));
	}

	/** A group divider with deliberate breathing room — these give structure to an otherwise
	 *  wall of consecutive wrapped text. */
	private void subheading(List<class_5481> out, String key) {
		out.add(class_5481.field_26385);
		out.addAll(this.field_22793.method_1728(class_2561.method_43471(key).method_54663(0xFFF1B8), contentW));
	}

	/** Key in gold, description in gray, indented under its group. */
	private void keyRow(List<class_5481> out, class_2561 key, class_2561 description) {
		class_2561 line = class_2561.method_43473()
			.method_10852(class_2561.method_43470("  "))
			.method_10852(key.method_27661().method_54663(0xFFE066))
			.method_10852(class_2561.method_43470("  "))
			.method_10852(description.method_27661().method_54663(0xC8C8C8));
		out.addAll(this.field_22793.method_1728(line, contentW));
	}

	/** Help-body lines that fit — must match the render loop below. */
	private int visibleHelpLines() {
		// Lines fit 10 px apart between contentTop and 10 px above the bottom, never fewer than
		// one. Height 240 gives (240 − 10 − 44) / 10 = 18.
		return Math.max(1, (this.field_22790 - 10 - contentTop) / 10);
	}

	// ── Render ────────────────────────────────────────────────────────────────────

	/** Panel background constants. */
	private static final int FADE = 48;
	private static final int PANEL_RGB = 0x101014;
	private static final int PANEL_ALPHA = 0xF0;
	private static final int GOLD = 0xFFE8C547;

	public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		// No blur: a single side panel, the far side of the screen untouched.
		SidePanel.renderBackground(graphics, panelLeft, panelRight, this.field_22790, right);
		// The rail is its own surface: a darker band behind the icons, then its board edge.
		graphics.method_25294(railX, 0, railX + RAIL, this.field_22790, 0x38000000);
		// The 1 px edge line sits on the rail's inner side: its left column for a right panel, its
		// right column for a left panel.
		int edge = right ? railX : railX + RAIL - 1;
		graphics.method_25294(edge, 0, edge + 1, this.field_22790, 0x30E8C547);
		// Mode-group separator: a soft highlight line across the rail, gap above/below.
		graphics.method_25294(railX + 6, railSeparatorY, railX + RAIL - 6, railSeparatorY + 1, 0x50FFFFFF);
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		super.method_25394(graphics, mouseX, mouseY, partialTick);
		class_2561 warning = !ClientNet.serverHasMod() ? class_2561.method_43471("bde.hub.server_missing")
			: !ClientNet.canEdit() ? class_2561.method_43471("bde.hub.no_permission") : null;
		class_2561 subtitle = warning != null ? warning
			: class_2561.method_43469("bde.hub.key_hint", BdeKeys.OPEN_HUB.method_16007());
		SidePanel.renderHeader(graphics, this.field_22793, this.field_22785, subtitle,
			warning != null ? 0xFFFF7070 : SidePanel.SUBTITLE, contentX, contentW);

		// Static body labels — wrapped to their column width so nothing runs under the panel edge.
		for (Label label : labels) {
			int y = label.y();
			// Each label wraps to the distance from its own x to the content's right edge, so an
			// indented label gets a narrower width.
			for (class_5481 line : this.field_22793.method_1728(label.text(), contentX + contentW - label.x())) {
				graphics.method_51430(this.field_22793, line, label.x(), y, label.color(), false);
				y += 10;
			}
		}

		// Text-kind live preview, an inner subsection of the same panel, using the markup module.
		if (textEditor != null && textPreviewY >= 0) textEditor.renderPreview(graphics, contentX, textPreviewY, contentW, textPreviewLines);
		if (skinArea != null) renderSkinPreview(graphics, skinArea, mouseX, mouseY);

		if (page == Page.HELP) {
			int y = contentTop;
			int end = Math.min(helpLines.size(), helpScroll + visibleHelpLines());
			for (int i = helpScroll; i < end; i++) {
				graphics.method_51430(this.field_22793, helpLines.get(i), contentX, y, 0xFFDDDDDD, false);
				y += 10;
			}
			if (helpLines.size() > visibleHelpLines()) {
				// Scroll bar on the content side.
				int max = helpLines.size() - visibleHelpLines();
				int trackH = this.field_22790 - 10 - contentTop;
				// The bar is proportional to the visible share but at least 12 px. With 100 lines,
				// 18 visible and a 186 px track, the bar is 33 px. At scroll 41 of a maximum of
				// 82, it starts at 44 + 153 × 41 / 82 = 120.
				int barH = Math.max(12, trackH * visibleHelpLines() / helpLines.size());
				int barY = contentTop + (trackH - barH) * helpScroll / Math.max(1, max);
				int bx = contentX + contentW + 4;
				graphics.method_25294(bx, barY, bx + 2, barY + barH, 0x90FFFFFF);
			}
		}
	}

	/** The figure that ACTUALLY renders. It lags the box by {@link #SKIN_LOOKUP_DELAY}: the shown
	 *  name only switches to the typed one once typing pauses, with a loading caption meanwhile. */
	private void renderSkinPreview(class_332 graphics, int[] area, int mouseX, int mouseY) {
		String typed = skin == null ? "" : skin;
		// previewSkin is static, so the latched figure survives reopening. A new hub starts with
		// skinTypedAt at 0, so a mismatch there resolves on the first frame.
		boolean waiting = !typed.equals(previewSkin);
		if (waiting && class_156.method_658() - skinTypedAt >= SKIN_LOOKUP_DELAY) {
			previewSkin = typed;
			waiting = false;
		}
		String shown = previewSkin == null ? "" : previewSkin;
		class_2561 caption = class_2561.method_43471(waiting ? "bde.hub.skin_loading" : "bde.hub.skin_preview");
		SkinPreview.render(graphics, this.field_22793, area[0], area[1], area[2], area[3], SkinPreview.byName(shown),
			"name:" + shown, mouseX, mouseY, caption);
	}

	/** Typing pause (ms) before the preview switches to the typed name. */
	private static final long SKIN_LOOKUP_DELAY = 600L;

	@Override
	public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
		// The hit area extends 8 px past the content column so the wheel also works over the
		// scroll bar.
		if (page == Page.HELP && mouseX >= contentX && mouseX <= contentX + contentW + 8) {
			int max = Math.max(0, helpLines.size() - visibleHelpLines());
			// Each wheel event moves exactly 3 lines; only the sign of scrollY counts, not its
			// size.
			helpScroll = Math.clamp(helpScroll - (int) Math.signum(scrollY) * 3, 0, max);
			return true;
		}
		return super.method_25401(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	public void method_25419() {
		// Closing returns to the screen that opened the hub, which may be null.
		this.field_22787.method_1507(parent);
	}
}
