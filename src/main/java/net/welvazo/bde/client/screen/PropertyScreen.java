/*
 * Builds a right-hand side panel of editable rows for the selected entities and turns each
 * committed edit into patches sent to the server in one request. Each build reads the selection,
 * picks a primary entity and a shared kind, and chooses a tab; the tab's build method queues Row
 * entries, and layoutRows creates widgets only for rows that fit the scrolled content area. Every
 * widget callback ends in apply, which builds one compound per target and sends them together; the
 * reply starts a three-tick countdown that rebuilds the panel so the fields reread the entities.
 * Labels, heading rules, item icons and previews collected during layout are drawn by the render
 * override. The last tab per kind lives in a static map shared by every instance.
 */
package net.welvazo.bde.client.screen;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.Function;

import net.welvazo.bde.client.clipboard.Clipboard;
import net.welvazo.bde.client.clipboard.PresetStore;
import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.client.editor.EditState;
import net.welvazo.bde.client.editor.EditableEntities;
import net.welvazo.bde.client.editor.EntityGeometry;
import net.welvazo.bde.client.editor.Rays;
import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.client.editor.SpawnDefaults;
import net.welvazo.bde.client.hud.EditorHud;
import net.welvazo.bde.client.mixin.MannequinAccessor;
import net.welvazo.bde.client.net.ClientNet;
import net.welvazo.bde.client.pose.ClientPoseCache;
import net.welvazo.bde.client.screen.widget.AngleSlider;
import net.welvazo.bde.client.screen.widget.CatalogWidget;
import net.welvazo.bde.client.screen.widget.MarkupEditor;
import net.welvazo.bde.client.screen.widget.NumberField;
import net.welvazo.bde.client.screen.widget.PercentSlider;
import net.welvazo.bde.client.screen.widget.SidePanel;
import net.welvazo.bde.client.screen.widget.SkinPreview;
import net.welvazo.bde.client.screen.widget.TextField;
import net.welvazo.bde.client.text.Markup;
import net.welvazo.bde.client.tips.Tips;
import net.welvazo.bde.core.math.Obb;
import net.welvazo.bde.core.math.Snap;
import net.welvazo.bde.core.pose.BodyTilt;
import net.welvazo.bde.core.pose.LimbPose;
import net.welvazo.bde.entity.PoseCodecs;
import net.welvazo.bde.net.TargetPatch;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11891;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2487;
import net.minecraft.class_2494;
import net.minecraft.class_2499;
import net.minecraft.class_2509;
import net.minecraft.class_2512;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4590;
import net.minecraft.class_5676;
import net.minecraft.class_6903;
import net.minecraft.class_7919;
import net.minecraft.class_7923;
import net.minecraft.class_8104;
import net.minecraft.class_811;
import net.minecraft.class_8113;
import net.minecraft.class_8824;
import net.minecraft.class_9296;

import org.joml.Matrix4d;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Side panel for the selection. Built from the entities' current fields and turned into server patches only
 * when something is committed.
 */
@Environment(EnvType.CLIENT)
public class PropertyScreen extends class_437 {

	/**
	 * Panel width in pixels; panelX is the screen width minus this, so the panel sits against the
	 * right edge, and tab widths, row widths and footer buttons are all derived from it.
	 */
	private static final int PANEL_W = 270;
	/**
	 * Height of an ordinary row, and also the scroll distance per wheel notch in the mouse-scroll
	 * handler.
	 */
	private static final int ROW_H = 22;
	/** Tallest a catalogue grid may grow. */
	private static final int CATALOG_MAX_H = 100;
	/** Lines shown in the markup preview. */
	private static final int PREVIEW_LINES = 4;
	/**
	 * The backdrop starts this many pixels left of panelX, so widgets placed at panelX keep a
	 * margin.
	 */
	private static final int PANEL_PAD = 10;
	/**
	 * Top of the tab strip; contentTop is set 26 pixels below it, leaving room for the 20-pixel
	 * buttons and the 2-pixel gold underline.
	 */
	private static final int TABS_Y = 42;
	/**
	 * Height of the skin preview rectangle; the row that reserves it is 4 pixels taller.
	 */
	private static final int SKIN_PREVIEW_H = 90;

	/** Last tab used for each kind. */
	private static final Map<EditableEntities.Kind, Tab> LAST_TAB = new EnumMap<>(EditableEntities.Kind.class);

	/** Search text survives rebuilds of the widgets. */
	private final CatalogWidget.State blockSearch = new CatalogWidget.State();
	/**
	 * Kept in fields rather than rebuilt, so a typed search query stays when the widgets are
	 * recreated after a scroll or refresh.
	 */
	private final CatalogWidget.State itemSearch = new CatalogWidget.State();

	/**
	 * Screen shown again on close or when the selection is empty; it may be null.
	 */
	private final @Nullable class_437 parent;
	/**
	 * Captured at every build; each patch loop and pose preview walks this list.
	 */
	private List<class_1297> targets = List.of();
	/**
	 * Entity whose values fill the fields; the other targets receive the same edits.
	 */
	private @Nullable class_1297 primary;
	/**
	 * Null means the selection mixes kinds, which limits the panel to the transform tab.
	 */
	private EditableEntities.@Nullable Kind kind;
	private Tab tab = Tab.TRANSFORM;
	/**
	 * Pixel offset subtracted from each row's y during layout; kept between 0 and the overflow
	 * height by the scroll handler.
	 */
	private int scroll;
	/** Rebuild countdown after a commit. */
	private int refreshTicks = -1;

	/** Tag of the primary entity as the client currently sees it. */
	private class_2487 snapshot = new class_2487();

	/**
	 * Rows queued by the build methods, in display order; cleared at the start of every build.
	 */
	private final List<Row> rows = new ArrayList<>();
	/**
	 * Parallel to labels: entry i gives the x and baseline of label i, so both must always be
	 * appended together.
	 */
	private final List<int[]> labelPositions = new ArrayList<>();
	private final List<class_2561> labels = new ArrayList<>();
	private int panelX;
	private int contentTop;
	private int contentBottom;
	/**
	 * Set only while the text tab is built; render uses it to draw the markup preview.
	 */
	private @Nullable MarkupEditor markupEditor;
	/**
	 * Unapplied markup; buildText prefers it over the entity's text, so a scroll or refresh
	 * rebuild does not discard typing.
	 */
	private @Nullable String markupDraft;
	/**
	 * Stays -1 when the preview row was not laid out, for example when it is scrolled off, which
	 * makes render skip the preview.
	 */
	private int previewY = -1;
	private class_2561 subtitle = class_2561.method_43473();
	/**
	 * Geometry of the selected tab button, taken during the build; render draws the underline only
	 * when the width is positive.
	 */
	private int activeTabX, activeTabW;
	/** Heading rules as {x1, y, x2}, drawn in render(). */
	private final List<int[]> headingLines = new ArrayList<>();
	/** Area of the mannequin's skin preview, set per build. */
	private int @Nullable [] skinPreviewArea;
	/**
	 * Name of the saved pose picked in the choice row; buildPose resets it to the first saved
	 * entry when it is null or no longer listed.
	 */
	private @Nullable String poseName;
	/** Item stacks drawn after the widgets. */
	private final List<Object[]> icons = new ArrayList<>();

	/** Remembers the tab, by name, to open for this kind. */
	public static void rememberTab(EditableEntities.Kind kind, String tab) {
		// Tab.valueOf throws IllegalArgumentException for a name that is not exactly a constant,
		// such as "POSE"; the map then outlives this screen.
		LAST_TAB.put(kind, Tab.valueOf(tab));
	}

	public PropertyScreen(@Nullable class_437 parent) {
		// The parent is kept only to return to it when the panel closes or finds nothing selected.
		super(class_2561.method_43471("bde.screen.properties"));
		this.parent = parent;
	}

	/** Does not pause the game. */
	@Override
	public boolean method_25421() {
		return false;
	}

	/** Panel backdrop, footer strip and the rule above the footer. */
	@Override
	public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		// The footer strip covers the bottom 30 pixels in black with 0x30 alpha, and the rule lies
		// along its top edge.
		SidePanel.renderBackground(graphics, panelX - PANEL_PAD, field_22789, field_22790, true);
		graphics.method_25294(panelX - PANEL_PAD, field_22790 - 30, field_22789, field_22790, 0x30000000);
		SidePanel.divider(graphics, panelX - PANEL_PAD, field_22789, field_22790 - 30);
	}

	/**
	 * Runs on open and on every rebuild, which is why each piece of per-build state below is reset
	 * here before the tab's build method queues rows.
	 */
	@Override
	protected void method_25426() {
		targets = Selection.entities();
		// With nothing selected the panel returns to the parent and adds no widgets.
		if (targets.isEmpty()) {
			field_22787.method_1507(parent);
			return;
		}
		primary = Selection.activeEntity();
		// Falls back to the last entity in the selection when there is no active entity or it is
		// not among the targets.
		if (primary == null || !targets.contains(primary)) {
			primary = targets.get(targets.size() - 1);
		}
		kind = EditableEntities.kind(primary);

		// Shared fields only make sense when every target is the same kind.
		for (class_1297 e : targets) {
			// One mismatch is enough to make the selection mixed, so the loop stops at the first
			// differing kind.
			if (EditableEntities.kind(e) != kind) {
				kind = null;
				break;
			}
		}

		// The remembered tab is only consulted for a uniform selection; a mixed one keeps the
		// current tab field, which the next check forces back to TRANSFORM.
		if (kind != null) tab = LAST_TAB.getOrDefault(kind, tab);
		// Fall back when the remembered tab is not available for this selection.
		if (!availableTabs().contains(tab)) tab = Tab.TRANSFORM;

		// Retaken on each build so that, after a commit's refresh, rows show the values the client
		// now holds.
		snapshot = Clipboard.clientTag(primary);
		panelX = field_22789 - PANEL_W;
		// Content runs from 68 pixels down to 32 above the bottom, clear of the footer buttons
		// placed 24 above the bottom.
		contentTop = TABS_Y + 26;
		contentBottom = field_22790 - 32;
		headingLines.clear();
		skinPreviewArea = null;
		subtitle = class_2561.method_43469(
				"bde.panel.header",
				targets.size(),
				kind == null ? class_2561.method_43471("bde.kind.mixed") : class_2561.method_43471(kind.translationKey())
		);

		// Tabs share the panel width.
		List<Tab> tabs = availableTabs();
		// With three tabs, as on a text display, (270 - 4) / 3 = 88, so buttons are 86 wide with
		// 2-pixel gaps; the 36 minimum keeps buttons usable when many tabs share the strip.
		int tabW = Math.max(36, (PANEL_W - 4) / tabs.size());
		for (int i = 0; i < tabs.size(); i++) {
			final Tab t = tabs.get(i);
			class_4185 tabButton = class_4185.method_46430(class_2561.method_43471("bde.tab." + t.name().toLowerCase(Locale.ROOT)),
					b -> {
						// Clicking stores the tab, remembers it for a uniform kind and returns to
						// the top, since the new tab's content height differs, before rebuilding.
						tab = t;
						if (kind != null) LAST_TAB.put(kind, t);
						scroll = 0;
						method_41843();
					}
			).method_46434(panelX + i * tabW, TABS_Y, tabW - 2, 20).method_46431();
			// The selected tab's button is made inactive so it cannot be clicked again; the others
			// stay clickable.
			tabButton.field_22763 = t != tab;
			if (t == tab) {
				activeTabX = panelX + i * tabW;
				activeTabW = tabW - 2;
			}
			method_37063(tabButton);
		}

		// Clearing here keeps a rebuild from stacking a second copy of rows, labels and positions
		// onto the first.
		rows.clear();
		labels.clear();
		labelPositions.clear();
		markupEditor = null;
		previewY = -1;

		switch (tab) {
			case TRANSFORM -> buildTransform();
			case DISPLAY -> buildDisplay();
			case BLOCK -> buildBlock();
			case ITEM -> buildItem();
			case TEXT -> buildText();
			case MANNEQUIN -> buildMannequin();
			case POSE -> buildPose();
		}
		// Layout runs after the build so every row height is known before widgets are placed.
		layoutRows();

		// Footer buttons, outside the scrolled content.
		int bw = 64;
		int by = field_22790 - 24;
		method_37063(class_4185.method_46430(class_2561.method_43471("bde.panel.copy"),
				b -> Clipboard.copySelection()
		).method_46434(panelX, by, bw, 20).method_46431());
		method_37063(class_4185.method_46430(class_2561.method_43471("bde.panel.paste_props"), b -> {
						Clipboard.pasteProperties();
						// Pasting changes entities through the clipboard code, so a refresh is
						// scheduled to reread them.
						scheduleRefresh();
					}
		).method_46434(panelX + bw + 4, by, bw, 20).method_46431());
		method_37063(class_4185.method_46430(class_2561.method_43471("bde.panel.presets"),
				b -> field_22787.method_1507(new PresetScreen(this))
		).method_46434(panelX + 2 * (bw + 4), by, bw, 20).method_46431());
		method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"),
				b -> method_25419()
		).method_46434(panelX + 3 * (bw + 4), by, bw, 20).method_46431());
	}

	/** Editable panels of the selection, in display order; positioning is always available. */
	private List<Tab> availableTabs() {
		// TRANSFORM is always first; display kinds then add DISPLAY, and the kind adds its own
		// tab, so a text display gets TRANSFORM, DISPLAY, TEXT.
		List<Tab> out = new ArrayList<>();
		out.add(Tab.TRANSFORM);
		// A mixed selection only gets the transform tab.
		if (kind == null) return out;
		if (kind.isDisplay()) out.add(Tab.DISPLAY);
		switch (kind) {
			case BLOCK_DISPLAY -> out.add(Tab.BLOCK);
			case ITEM_DISPLAY -> out.add(Tab.ITEM);
			case TEXT_DISPLAY -> out.add(Tab.TEXT);
			case MANNEQUIN -> {
				out.add(Tab.MANNEQUIN);
				out.add(Tab.POSE);
			}
			default -> {
			}
		}
		return out;
	}

	/**
	 * y walks every row from contentTop minus scroll; widgets are created only for rows lying
	 * wholly between contentTop - 2 and contentBottom, so a partly visible row is skipped rather
	 * than clipped, but y still advances. Example: with scroll 44 and 22-pixel rows, rows at y 24
	 * and 46 are skipped and the third starts at 68. A row with a non-empty label gets the label
	 * at panelX and a 168-pixel widget 96 pixels in; others span 264 pixels.
	 */
	private void layoutRows() {
		int y = contentTop - scroll;
		int labelW = 96;
		for (Row row : rows) {
			if (y >= contentTop - 2 && y + row.height <= contentBottom) {
				if (row.label != null && !row.label.getString().isEmpty()) {
					labels.add(row.label);
					labelPositions.add(new int[]{panelX, y + 6});
					row.factory.create(panelX + labelW, y, PANEL_W - labelW - 6);
				} else {
					row.factory.create(panelX, y, PANEL_W - 6);
				}
			}
			y += row.height;
		}
	}

	/**
	 * Sum of all queued row heights, used for the scroll limit, the scroll hint and, while
	 * building, the space the catalogue may take.
	 */
	private int contentHeight() {
		int h = 0;
		for (Row r : rows) h += r.height;
		return h;
	}

	private void row(class_2561 label, RowFactory factory) {
		// Labelled rows all share the standard height.
		rows.add(new Row(label, factory, ROW_H));
	}

	private void wide(RowFactory factory, int height) {
		// The empty label makes layoutRows give the factory the full panel width without a label
		// column.
		rows.add(new Row(class_2561.method_43473(), factory, height));
	}

	/** A section heading plus a rule out to the panel edge. */
	private void heading(class_2561 text) {
		// The heading text and rule are registered inside the factory, so a heading scrolled out
		// of view draws nothing; the rule starts 6 pixels after the text and runs to the row's
		// right edge, 12 pixels below its top.
		rows.add(new Row(class_2561.method_43473(), (x, y, w) -> {
			labels.add(text.method_27661().method_54663(0xE8C547));
			labelPositions.add(new int[]{x, y + 8});
			headingLines.add(new int[]{
					x + field_22793.method_27525(text) + 6, y + 12, x + w,
			});
		}, ROW_H));
	}

	private void number(int x, int y, int w, double value, double step, DoubleConsumer onCommit) {
		// Fields are 18 pixels tall with no message; the step is handed to NumberField and
		// onCommit receives the entered value.
		method_37063(new NumberField(field_22793, x, y, w, 18, class_2561.method_43473(), value, step, onCommit));
	}

	private void numbers3(class_2561 label, double[] values, double step, int axisCommitIndex, TriCommit commit) {
		// Three fields share the width with 4-pixel gaps: in a 168-pixel labelled row, (168 - 8) /
		// 3 = 53 pixels each; the commit callback receives the axis index 0 to 2 with the value.
		row(label, (x, y, w) -> {
			int fw = (w - 8) / 3;
			for (int i = 0; i < 3; i++) {
				final int axis = i;
				number(x + i * (fw + 4), y, fw, values[i], step, v -> commit.accept(axis, v));
			}
		});
	}

	private void toggle(class_2561 label, boolean value, Consumer<Boolean> onChange) {
		toggle(label, value, onChange, null);
	}

	/** With a reason given, the toggle is disabled and shows the reason as its tooltip. */
	private void toggle(class_2561 label, boolean value, Consumer<Boolean> onChange, @Nullable class_2561 disabledReason) {
		row(label, (x, y, w) -> {
			// The toggle starts at value, shows the label and passes each new value to onChange.
			class_5676<Boolean> button = class_5676.method_32614(value).method_32616().method_32617(x, y, w, 20, label,
					(b, v) -> onChange.accept(v)
			);
			if (disabledReason != null) {
				button.field_22763 = false;
				button.method_47400(class_7919.method_47407(disabledReason));
			}
			method_37063(button);
		});
	}

	private <T> void choice(class_2561 label, List<T> values, T current, Function<T, class_2561> name,
							Consumer<T> onChange) {
		// The cycling button starts at current, steps through values in list order and labels each
		// with name; every click commits the new value at once.
		row(label, (x, y, w) -> method_37063(class_5676.method_32606(name, current).method_32620(values).method_32616()
				.method_32617(x, y, w, 20, label, (b, v) -> onChange.accept(v))));
	}

	private void text(class_2561 label, String value, Consumer<String> onCommit) {
		// The field is 18 pixels tall and reports its text through onCommit.
		row(label, (x, y, w) -> method_37063(new TextField(field_22793, x, y, w, 18, label, value, onCommit)));
	}

	private void button(class_2561 label, Runnable action) {
		// A full-width, 20-pixel button that runs action on click.
		wide((x, y, w) -> method_37063(
				class_4185.method_46430(label, b -> action.run()).method_46434(x, y, w, 20).method_46431()), ROW_H);
	}

	/** @param alpha whether the value is edited as #AARRGGBB rather than #RRGGBB */
	private void color(class_2561 label, int argb, boolean alpha, Consumer<Integer> onCommit) {
		color(label, argb, alpha, onCommit, null);
	}

	/** @see #toggle(class_2561, boolean, Consumer, class_2561) */
	private void color(class_2561 label, int argb, boolean alpha, Consumer<Integer> onCommit, @Nullable class_2561 disabledReason) {
		row(label, (x, y, w) -> {
			// With alpha, 0xFF336699 shows as "#FF336699"; without, the alpha byte is masked off
			// and it shows as "#336699".
			String hex = alpha
					? String.format(Locale.ROOT, "#%08X", argb)
					: String.format(Locale.ROOT, "#%06X", argb & 0xFFFFFF);
			// The hex field leaves 46 pixels for the swatch; text that parseColor rejects commits
			// nothing.
			class_342 field = new TextField(field_22793, x, y, w - 46, 18, label, hex,
					s -> parseColor(s, alpha).ifPresent(onCommit)
			);
			// The swatch glyph is tinted with the RGB part; clicking opens the picker with this
			// screen as parent, and its result goes to the same onCommit as the text field.
			class_4185 swatch = class_4185.method_46430(class_2561.method_43470("■").method_54663(argb & 0xFFFFFF), b -> field_22787.method_1507(
							new ColorPickerScreen(this, argb, alpha, c -> onCommit.accept(c))
					)
			).method_46434(x + w - 42, y, 42, 20).method_46431();
			if (disabledReason != null) {
				// The hex box stays visible but read-only.
				field.method_1888(false);
				field.method_47400(class_7919.method_47407(disabledReason));
				swatch.field_22763 = false;
				swatch.method_47400(class_7919.method_47407(disabledReason));
			}
			method_37063(field);
			method_37063(swatch);
		});
	}

	private static Optional<Integer> parseColor(String s, boolean alpha) {
		// Trims whitespace and one leading '#', then parses hexadecimal as a long so 8-digit
		// values above 0x7FFFFFFF still parse and the int cast keeps their bits.
		String t = s.trim();
		if (t.startsWith("#")) t = t.substring(1);
		try {
			long v = Long.parseLong(t, 16);
			// Six digits get full alpha forced: "336699" gives 0xFF336699.
			if (t.length() == 6) return Optional.of((int) (0xFF000000L | v));
			// Eight digits are accepted only in alpha mode: "80336699" gives 0x80336699; any other
			// length, non-hex text, or eight digits without alpha gives empty.
			if (t.length() == 8 && alpha) return Optional.of((int) v);
		} catch (NumberFormatException ignored) {
		}
		return Optional.empty();
	}

	/**
	 * The one write path: builds a patch per target and sends them together. Outside the transform tab,
	 * targets of another kind than the primary are skipped. The panel rebuilds shortly after the reply.
	 */
	private void apply(String label, Function<class_1297, @Nullable class_2487> patchFor) {
		// The transform tab edits every target; on other tabs only targets of the primary's kind
		// get patched. A null or empty patch is dropped, and when nothing is left no request is
		// sent and no refresh happens. The reply schedules a refresh regardless of its result.
		List<TargetPatch> patches = new ArrayList<>();
		for (class_1297 e : targets) {
			if (EditableEntities.kind(e) != EditableEntities.kind(primary) && tab != Tab.TRANSFORM) continue;
			class_2487 patch = patchFor.apply(e);
			if (patch != null && !patch.method_33133()) patches.add(new TargetPatch(e.method_5667(), patch));
		}
		if (patches.isEmpty()) return;
		ClientNet.edit(patches, label, result -> scheduleRefresh());
	}

	/** Sets one key to the same value on every target. */
	private void applyKey(String label, String key, class_2520 value) {
		// Each target gets a fresh compound holding only this key, so the same value lands on
		// every patched target.
		apply(label, e -> {
			class_2487 p = new class_2487();
			p.method_10566(key, value.method_10707());
			return p;
		});
	}

	/** Removes a key from every target. */
	private void removeKey(String label, String key) {
		apply(label, e -> removalPatch(key));
	}

	/** A patch asking the server to remove the named keys from the target. */
	private static class_2487 removalPatch(String... keys) {
		// The keys go as a list of strings under "bde:remove"; even with no keys the compound
		// holds that list, so apply still sends it.
		class_2487 p = new class_2487();
		class_2499 list = new class_2499();
		for (String k : keys) list.add(class_2519.method_23256(k));
		p.method_10566("bde:remove", list);
		return p;
	}

	private void scheduleRefresh() {
		// Restarts the countdown when one is already running, so several quick commits give a
		// single rebuild.
		refreshTicks = 3;
	}

	/** Counts the pending refresh down once per tick. */
	@Override
	public void method_25393() {
		super.method_25393();
		// The decrement happens only while positive: 3 becomes 2, 1, then 0 on the third tick, and
		// -1 marks that no countdown is running before the rebuild.
		if (refreshTicks > 0 && --refreshTicks == 0) {
			refreshTicks = -1;
			method_41843();
		}
	}

	/* === Tabs === */

	private void buildTransform() {
		// The primary's geometry fills the fields; it is captured now and does not change until
		// the next build.
		EditState state = EntityGeometry.state(primary);

		numbers3(class_2561.method_43471("bde.prop.position"),
				new double[]{state.pos().x, state.pos().y, state.pos().z}, 0.0625, 0,
				(axis, v) -> {
					// Moves every target by the same delta on this axis only.
					double delta = v - state.pos().get(axis);
					apply("position", e -> {
						// Each target's own position is read at commit time, and only the edited
						// axis changes.
						Vector3d p = new Vector3d(e.method_23317(), e.method_23318(), e.method_23321());
						p.setComponent(axis, p.get(axis) + delta);
						class_2487 patch = new class_2487();
						patch.method_10566("Pos", EntityGeometry.doubles(p.x, p.y, p.z));
						return patch;
					});
				});

		button(class_2561.method_43471("bde.prop.snap_position"), () ->
				apply("snap to grid", e -> {
					// The grid size is read from the config on each commit, and each axis is
					// snapped separately.
					double g = ClientConfig.get().gridSnap;
					class_2487 patch = new class_2487();
					patch.method_10566("Pos", EntityGeometry.doubles(
							Snap.value(e.method_23317(), g), Snap.value(e.method_23318(), g), Snap.value(e.method_23321(), g)));
					return patch;
				})
		);

		if (kind != null && kind.isDisplay()) {
			// The transformation is split into translation, left rotation as XYZ Euler angles in
			// radians, and scale; angles are shown in degrees.
			class_4590 t = EntityGeometry.transformation((class_8113) primary);
			Vector3f tr = new Vector3f(t.method_35865());
			Vector3f euler = new Quaternionf(t.method_22937()).getEulerAnglesXYZ(new Vector3f());
			Vector3f sc = new Vector3f(t.method_35866());

			numbers3(class_2561.method_43471("bde.prop.translation"), new double[]{tr.x, tr.y, tr.z}, 0.0625, 0,
					(axis, v) -> editTransformation("translation", parts -> parts.translation().setComponent(axis, (float) v)));

			numbers3(class_2561.method_43471("bde.prop.rotation"),
					new double[]{Math.toDegrees(euler.x), Math.toDegrees(euler.y), Math.toDegrees(euler.z)}, 15.0, 0,
					(axis, v) -> editTransformation("rotation", parts -> parts.euler().setComponent(axis, (float) Math.toRadians(v))));

			numbers3(class_2561.method_43471("bde.prop.scale"), new double[]{sc.x, sc.y, sc.z}, 0.25, 0,
					(axis, v) -> editTransformation("scale", parts -> parts.scale().setComponent(axis, (float) v)));

			row(class_2561.method_43471("bde.prop.uniform_scale"), (x, y, w) ->
					number(x, y, w, sc.x, 0.25, v -> editTransformation("scale", parts -> parts.scale().set((float) v))));

			// The entity-level yaw and pitch, separate from the display transformation; the third field is unused.
			numbers3(class_2561.method_43471("bde.prop.entity_rotation"),
					new double[]{state.yaw(), state.pitch(), 0}, 15.0, 0,
					(axis, v) -> {
						if (axis == 2) return;
						// Each target keeps its own current value for the axis not being edited.
						// Example: setting pitch to 30 on a target with yaw 90 sends Rotation [90,
						// 30].
						apply("entity rotation", e -> {
							class_2499 rot = new class_2499();
							rot.add(class_2494.method_23244(axis == 0 ? (float) v : e.method_36454()));
							rot.add(class_2494.method_23244(axis == 1 ? (float) v : e.method_36455()));
							class_2487 p = new class_2487();
							p.method_10566("Rotation", rot);
							return p;
						});
					});

			button(class_2561.method_43471("bde.prop.reset_transform"), () ->
					apply("reset transform", e -> {
						class_2487 p = new class_2487();
						// A new Matrix4d is the identity, so translation, rotation and scale all
						// return to their defaults.
						p.method_10566("transformation", EntityGeometry.transformationTag(new Matrix4d()));
						return p;
					}));
		} else if (kind == EditableEntities.Kind.MANNEQUIN) {
			row(class_2561.method_43471("bde.prop.yaw"), (x, y, w) ->
					number(x, y, w, state.yaw(), 15.0, v -> apply("rotate", e -> {
						class_2499 rot = new class_2499();
						rot.add(class_2494.method_23244((float) v));
						rot.add(class_2494.method_23244(0f));
						class_2487 p = new class_2487();
						p.method_10566("Rotation", rot);
						return p;
					})));
			// Mannequin scale is stored in this mod's own tag.
			row(class_2561.method_43471("bde.prop.scale"), (x, y, w) ->
					number(x, y, w, state.scale(), 0.25, v -> apply("scale", e -> {
						class_2487 p = new class_2487();
						// The scale is clamped to 0.0625..16, so entering 20 stores 16.
						p.method_10549("bde:scale", Math.clamp(v, 0.0625, 16.0));
						return p;
					})));

			BodyTilt tilt = state.tilt();
			numbers3(class_2561.method_43471("bde.prop.tilt"), new double[]{tilt.x(), tilt.y(), tilt.z()}, 15.0, 0,
					(axis, v) -> apply("tilt", e -> {
						// Each target's tilt is read from the pose cache by network id at commit
						// time, and only the edited axis is replaced.
						BodyTilt currentTilt = ClientPoseCache.tilt(e.method_5628());
						float[] angles = {currentTilt.x(), currentTilt.y(), currentTilt.z()};
						angles[axis] = (float) v;
						class_2487 p = new class_2487();
						p.method_10566("bde:tilt", PoseCodecs.toTag(new BodyTilt(angles[0], angles[1], angles[2])));
						return p;
					}));
			button(class_2561.method_43471("bde.prop.reset_tilt"), () ->
					apply("reset tilt", e -> removalPatch("bde:tilt")));
		} else if (kind == EditableEntities.Kind.INTERACTION) {
			row(class_2561.method_43471("bde.prop.width"), (x, y, w) ->
					number(x, y, w, snapshot.method_66563("width", 1f), 0.25,
					v -> { class_2487 p = new class_2487(); p.method_10548("width", (float) Math.max(0, v)); applyKey("width", "width", p.method_10580("width")); }));
			row(class_2561.method_43471("bde.prop.height"), (x, y, w) ->
					number(x, y, w, snapshot.method_66563("height", 1f), 0.25,
					v -> { class_2487 p = new class_2487(); p.method_10548("height", (float) Math.max(0, v)); applyKey("height", "height", p.method_10580("height")); }));
			toggle(class_2561.method_43471("bde.prop.response"),
					snapshot.method_68566("response", false),
					v -> { class_2487 p = new class_2487(); p.method_10556("response", v); applyKey("response", "response", p.method_10580("response")); });
		}

		// Text displays and interactions do not show glowing, so the toggle is disabled for them.
		boolean glowUnsupported = kind == EditableEntities.Kind.TEXT_DISPLAY
				|| kind == EditableEntities.Kind.INTERACTION;
		// For text displays and interactions the toggle shows off whatever the entity's flag is.
		toggle(class_2561.method_43471("bde.prop.glowing"), !glowUnsupported && primary.method_5851(),
				v -> { class_2487 p = new class_2487(); p.method_10556("Glowing", v); applyKey("glowing", "Glowing", p.method_10580("Glowing")); },
				glowUnsupported ? class_2561.method_43471("bde.prop.glowing.unsupported") : null);
	}

	/**
	 * Euler angles are in radians; the right rotation passes through editTransformation untouched.
	 */
	@Environment(EnvType.CLIENT)
	private record Parts(Vector3f translation, Vector3f euler, Vector3f scale, Quaternionf right) {
	}

	/** Decomposes each display's transformation, lets the edit change one part and encodes it again. */
	private void editTransformation(String label, Consumer<Parts> edit) {
		// Targets that are not displays return null and are skipped; each display decomposes its
		// own transformation, so only the edited component changes per entity, for example setting
		// translation X on two displays keeps their differing Y values.
		apply(label, e -> {
			if (!(e instanceof class_8113 display)) return null;
			class_4590 t = EntityGeometry.transformation(display);
			Parts parts = new Parts(
					new Vector3f(t.method_35865()),
					new Quaternionf(t.method_22937()).getEulerAnglesXYZ(new Vector3f()),
					new Vector3f(t.method_35866()),
					new Quaternionf(t.method_35867())
			);
			edit.accept(parts);
			// The right rotation is kept as it was.
			class_4590 next = new class_4590(
					parts.translation(),
					new Quaternionf().rotationXYZ(parts.euler().x, parts.euler().y, parts.euler().z),
					parts.scale(),
					parts.right()
			);
			class_2487 p = new class_2487();
			// The codec encodes the result as NBT; getOrThrow throws if encoding fails.
			p.method_10566("transformation", class_4590.field_42532.encodeStart(class_2509.field_11560, next).getOrThrow());
			return p;
		});
	}

	private void buildDisplay() {
		// The cast holds because this tab is only offered for display kinds, and apply skips
		// targets of other kinds.
		class_8113 display = (class_8113) primary;

		choice(class_2561.method_43471("bde.prop.billboard"), List.of(class_8113.class_8114.values()),
				display.method_48864(), b -> class_2561.method_43471("bde.billboard." + b.method_15434()),
				b -> applyKey("billboard", "billboard", class_2519.method_23256(b.method_15434())));

		row(class_2561.method_43471("bde.prop.view_range"), (x, y, w) ->
				number(x, y, w, display.method_48869(), 0.25, v -> {
					class_2487 p = new class_2487(); p.method_10548("view_range", (float) Math.max(0, v));
					applyKey("view range", "view_range", p.method_10580("view_range"));
				}));
		row(class_2561.method_43471("bde.prop.shadow_radius"), (x, y, w) ->
				number(x, y, w, display.method_48870(), 0.25, v -> {
					class_2487 p = new class_2487(); p.method_10548("shadow_radius", (float) Math.clamp(v, 0, 64));
					applyKey("shadow", "shadow_radius", p.method_10580("shadow_radius"));
				}));
		row(class_2561.method_43471("bde.prop.shadow_strength"), (x, y, w) ->
				number(x, y, w, display.method_48871(), 0.1, v -> {
					class_2487 p = new class_2487(); p.method_10548("shadow_strength", (float) Math.clamp(v, 0, 1));
					applyKey("shadow", "shadow_strength", p.method_10580("shadow_strength"));
				}));

		class_8104 brightness = display.method_48868();
		// Turning the override on writes full block and sky light of 15; turning it off removes
		// the key. The two light rows below only exist while an override is set, so they appear
		// after the refresh.
		toggle(class_2561.method_43471("bde.prop.brightness_override"), brightness != null, v -> {
			if (v) {
				class_2487 tag = new class_2487();
				tag.method_10569("block", 15);
				tag.method_10569("sky", 15);
				applyKey("brightness", "brightness", tag);
			} else {
				removeKey("brightness", "brightness");
			}
		});
		if (brightness != null) {
			row(class_2561.method_43471("bde.prop.block_light"), (x, y, w) ->
					number(x, y, w, brightness.comp_1240(), 1, v -> {
						class_2487 tag = new class_2487();
						tag.method_10569("block", (int) Math.clamp(v, 0, 15));
						tag.method_10569("sky", brightness.comp_1241());
						applyKey("brightness", "brightness", tag);
					}));
			row(class_2561.method_43471("bde.prop.sky_light"), (x, y, w) ->
					number(x, y, w, brightness.comp_1241(), 1, v -> {
						class_2487 tag = new class_2487();
						tag.method_10569("block", brightness.comp_1240());
						tag.method_10569("sky", (int) Math.clamp(v, 0, 15));
						applyKey("brightness", "brightness", tag);
					}));
		}

		int glow = display.method_48876();
		// Disabled for text displays, which do not show a glow colour.
		color(class_2561.method_43471("bde.prop.glow_color"), glow == -1 ? 0xFFFFFFFF : glow | 0xFF000000, false,
				c -> {
					class_2487 p = new class_2487(); p.method_10569("glow_color_override", c & 0xFFFFFF);
					applyKey("glow colour", "glow_color_override", p.method_10580("glow_color_override"));
				}, display instanceof class_8113.class_8123 ? class_2561.method_43471("bde.prop.glow_color.unsupported") : null);

		row(class_2561.method_43471("bde.prop.interpolation"), (x, y, w) ->
				number(x, y, w, display.method_52527(), 1, v -> {
					// The duration is cast to a non-negative whole number of ticks, truncating
					// fractions.
					class_2487 p = new class_2487(); p.method_10569("interpolation_duration", (int) Math.max(0, v));
					applyKey("interpolation", "interpolation_duration", p.method_10580("interpolation_duration"));
				}));
		row(class_2561.method_43471("bde.prop.teleport_duration"), (x, y, w) ->
				number(x, y, w, display.method_52529(), 1, v -> {
					// Teleport duration is clamped to 0..59 before the int cast.
					class_2487 p = new class_2487(); p.method_10569("teleport_duration", (int) Math.clamp(v, 0, 59));
					applyKey("teleport duration", "teleport_duration", p.method_10580("teleport_duration"));
				}));

		row(class_2561.method_43471("bde.prop.culling"), (x, y, w) -> {
			// Width and height share the row as two halves with a 4-pixel gap, each written to its
			// own key.
			int fw = (w - 4) / 2;
			number(x, y, fw, display.method_48874(), 0.25, v -> {
				class_2487 p = new class_2487(); p.method_10548("width", (float) Math.max(0, v));
				applyKey("culling", "width", p.method_10580("width"));
			});
			number(x + fw + 4, y, fw, display.method_48877(), 0.25, v -> {
				class_2487 p = new class_2487(); p.method_10548("height", (float) Math.max(0, v));
				applyKey("culling", "height", p.method_10580("height"));
			});
		});
		button(class_2561.method_43471("bde.prop.auto_culling"), () ->
				apply("auto-fit culling", e -> {
					// halfW is the largest horizontal offset of any box corner from the entity's x
					// or z, and the vertical span always includes the entity origin, both padded
					// by 0.1. Example: corners 0.5 to 1.5 above the origin and 0.7 out sideways
					// give width 1.5 and height 1.6.
					Obb box = EntityGeometry.box(e, EntityGeometry.state(e), null);
					double halfW = 0, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
					for (Vector3d c : box.corners()) {
						halfW = Math.max(halfW,
								Math.max(Math.abs(c.x - e.method_23317()), Math.abs(c.z - e.method_23321())));
						minY = Math.min(minY, c.y - e.method_23318());
						maxY = Math.max(maxY, c.y - e.method_23318());
					}
					class_2487 p = new class_2487();
					p.method_10548("width", (float) (halfW * 2 + 0.1));
					p.method_10548("height", (float) (Math.max(maxY, 0) - Math.min(minY, 0) + 0.1));
					return p;
				}));
	}

	private void buildBlock() {
		// The heading names the block of the primary's current state.
		class_2680 state = ((class_8113.class_8115) primary).method_48884();
		heading(class_2561.method_43469("bde.prop.current_block", state.method_26204().method_9518()));

		button(class_2561.method_43471("bde.prop.use_held_block"), () -> {
			// Uses the main-hand stack; a block item sets its block's default state, and anything
			// else shows a hint instead of sending.
			class_1799 held = field_22787.field_1724.method_6047();
			if (held.method_7909() instanceof class_1747 bi) {
				setBlockState(bi.method_7711().method_9564());
			} else {
				EditorHud.message(class_2561.method_43471("bde.msg.hold_block"), true);
			}
		});

		// Picking from the catalogue also uses the block's default state, dropping current
		// properties.
		catalog(CatalogWidget.blocks(), blockSearch, state.method_26204(), block -> setBlockState(block.method_9564()));

		// One choice row per block state property.
		for (class_2769<?> property : state.method_28501()) {
			addPropertyRow(state, property);
		}
	}

	/** A search box and a grid of entries sized to the remaining height, between 40 and CATALOG_MAX_H. */
	private <T> void catalog(
			List<CatalogWidget.Entry<T>> entries,
			CatalogWidget.State search,
			T selected,
			Consumer<T> onPick
	) {
		/* Space left below the rows so far, minus the search box row. */
		int available = contentBottom - contentTop - contentHeight() - ROW_H - 4;
		int gridHeight = Math.clamp(available / 20 * 20, 40, CATALOG_MAX_H);
		wide((x, y, w) -> {
			// The search box takes the first ROW_H pixels of the row and the grid sits below it;
			// both are only created when the whole row fits.
			CatalogWidget<T> grid = new CatalogWidget<>(x, y + ROW_H, w, gridHeight, entries, search, selected, onPick);
			method_37063(grid.searchBox(field_22793, x, y, w));
			method_37063(grid);
		}, ROW_H + gridHeight + 4);
	}

	private <T extends Comparable<T>> void addPropertyRow(class_2680 state, class_2769<T> property) {
		// The type parameter ties the property to its values so the chosen value can be written
		// back; the label is the property's own name as literal text.
		choice(class_2561.method_43470(property.method_11899()), List.copyOf(property.method_11898()),
				state.method_11654(property), v -> class_2561.method_43470(property.method_11901(v)),
				v -> setBlockState(state.method_11657(property, v)));
	}

	private void setBlockState(class_2680 state) {
		// The whole block state is encoded and sent under block_state.
		applyKey("block", "block_state", class_2512.method_10686(state));
	}

	private void buildItem() {
		class_8113.class_8122 display = (class_8113.class_8122) primary;
		class_1799 stack = display.method_48900();

		heading(class_2561.method_43469("bde.prop.current_item",
				stack.method_7960() ? class_2561.method_43471("bde.prop.none") : stack.method_7964()));

		button(class_2561.method_43471("bde.prop.use_held_item"), () -> {
			class_1799 held = field_22787.field_1724.method_6047();
			if (held.method_7960()) {
				EditorHud.message(class_2561.method_43471("bde.msg.hold_item"), true);
			} else {
				// The held stack is encoded with method_46651(1) applied first.
				applyKey("item", "item", SpawnDefaults.encodeItem(held.method_46651(1)));
			}
		});

		catalog(CatalogWidget.items(), itemSearch, stack.method_7909(),
				item -> applyKey("item", "item", SpawnDefaults.encodeItem(new class_1799(item))));

		choice(class_2561.method_43471("bde.prop.item_context"), List.of(class_811.values()),
				display.method_48901(), c -> class_2561.method_43470(c.method_15434()),
				c -> applyKey("item context", "item_display", class_2519.method_23256(c.method_15434())));
	}

	private void buildText() {
		class_8113.class_8123 display = (class_8113.class_8123) primary;

		// The draft wins over the entity's text, so unapplied edits survive rebuilds.
		String markup = markupDraft != null ? markupDraft : Markup.toMarkup(display.method_48915());
		// Every keystroke goes into markupDraft; nothing is sent until the apply button below.
		MarkupEditor editor = new MarkupEditor(this, field_22793, markup, v -> markupDraft = v);
		markupEditor = editor;
		int fieldH = 64;
		wide((x, y, w) -> editor.build(child -> method_37063(child), x, y, w, fieldH), fieldH + 26);
		wide((x, y, w) -> method_37063(class_4185.method_46430(class_2561.method_43471("bde.prop.apply_text"),
				b -> applyKey("text", "text", SpawnDefaults.encodeText(Markup.parse(editor.value())))
		).method_46434(x, y, w, 20).method_46431()), ROW_H);
		// Reserves the space for the preview, which render() draws.
		wide((x, y, w) -> previewY = y, MarkupEditor.previewHeight(PREVIEW_LINES) + 4);

		row(class_2561.method_43471("bde.prop.line_width"), (x, y, w) ->
				number(x, y, w, display.method_48916(), 10, v -> {
					// Line width is at least 1, and the field steps by 10.
					class_2487 p = new class_2487(); p.method_10569("line_width", (int) Math.max(1, v));
					applyKey("line width", "line_width", p.method_10580("line_width"));
				}));

		int background = display.method_48919();
		// Background is edited with its alpha byte, as #AARRGGBB.
		color(class_2561.method_43471("bde.prop.background"), background, true, c -> {
			class_2487 p = new class_2487(); p.method_10569("background", c);
			applyKey("background", "background", p.method_10580("background"));
		});
		// Only the low byte of the opacity value is used; the byte cast keeps 8 bits, so 255 is
		// stored as -1.
		int textAlpha = display.method_48918() & 0xFF;
		row(class_2561.method_43471("bde.prop.text_opacity"), (x, y, w) ->
				method_37063(new PercentSlider(x, y, w, 20, class_2561.method_43471("bde.prop.opacity"),
						alphaToPercent(textAlpha), 10, class_2561.method_43471("bde.prop.opacity.hidden"),
						percent -> {
							class_2487 p = new class_2487();
							p.method_10567("text_opacity", (byte) percentToAlpha(percent));
							applyKey("opacity", "text_opacity", p.method_10580("text_opacity"));
						})));
		// The background opacity slider is disabled while the default background is used.
		boolean defaultBackground = (display.method_48917() & 4) != 0;
		row(class_2561.method_43471("bde.prop.background_opacity"), (x, y, w) -> {
			PercentSlider slider = new PercentSlider(x, y, w, 20, class_2561.method_43471("bde.prop.opacity"),
					alphaToPercent(background >>> 24), 0, null, percent -> {
				class_2487 p = new class_2487();
				p.method_10569("background", (background & 0xFFFFFF) | (percentToAlpha(percent) << 24));
				applyKey("background", "background", p.method_10580("background"));
			});
			if (defaultBackground) {
				slider.field_22763 = false;
				slider.method_47400(class_7919.method_47407(class_2561.method_43471("bde.prop.background_opacity.default")));
			}
			method_37063(slider);
		});

		// Bit 1 is shadow and bit 2 see-through; alignment is derived from the same byte.
		byte flags = display.method_48917();
		choice(class_2561.method_43471("bde.prop.alignment"), List.of(class_8113.class_8123.class_8124.values()),
				class_8113.class_8123.method_48902(flags), a -> class_2561.method_43471("bde.align." + a.method_15434()),
				a -> applyKey("alignment", "alignment", class_2519.method_23256(a.method_15434())));

		flagToggle("bde.prop.shadow", "shadow", (flags & 1) != 0);
		flagToggle("bde.prop.see_through", "see_through", (flags & 2) != 0);
		flagToggle("bde.prop.default_background", "default_background", (flags & 4) != 0);
	}

	private void flagToggle(String labelKey, String nbtKey, boolean value) {
		// The NBT key doubles as the edit's label.
		toggle(class_2561.method_43471(labelKey), value,
				v -> {
					class_2487 p = new class_2487();
					p.method_10556(nbtKey, v);
					applyKey(nbtKey, nbtKey, p.method_10580(nbtKey));
				});
	}

	/** Converts a 0-255 alpha to a percentage. */
	private static int alphaToPercent(int alpha) {
		// Only the low byte counts: 255 gives 100 and 128 gives round(50.2) = 50.
		return (int) Math.round((alpha & 0xFF) / 2.55);
	}

	private static int percentToAlpha(int percent) {
		// 50 gives round(127.5) = 128; the clamp keeps out-of-range input inside 0..255, so 120
		// gives 255.
		return Math.clamp((int) Math.round(percent * 2.55), 0, 255);
	}

	private void buildMannequin() {
		// The profile is either a bare string name or a compound; the name is taken from whichever
		// form is present.
		class_2520 profile = snapshot.method_10580("profile");
		class_2487 profileTag = profile instanceof class_2487 c ? c : new class_2487();
		String name = profile instanceof class_2519 s ? s.method_68658().orElse("") : profileTag.method_68564("name", "");

		heading(class_2561.method_43471("bde.prop.skin"));
		// Only records where the preview goes; render draws it when the row was laid out.
		wide((x, y, w) -> skinPreviewArea = new int[]{x, y, x + w, y + SKIN_PREVIEW_H}, SKIN_PREVIEW_H + 4);
		text(class_2561.method_43471("bde.prop.skin_name"), name, v -> setProfile("name", v));
		text(class_2561.method_43471("bde.prop.skin_texture"), profileTag.method_68564("texture", ""), v -> setProfile("texture", v));
		choice(class_2561.method_43471("bde.prop.skin_model"), List.of("default", "wide", "slim"),
				profileTag.method_68564("model", "default"), m -> class_2561.method_43471("bde.model." + m),
				m -> setProfile("model", m.equals("default") ? "" : m));
		text(class_2561.method_43471("bde.prop.cape"), profileTag.method_68564("cape", ""), v -> setProfile("cape", v));
		text(class_2561.method_43471("bde.prop.elytra"), profileTag.method_68564("elytra", ""), v -> setProfile("elytra", v));

		heading(class_2561.method_43471("bde.prop.layers"));
		// Built from the snapshot's list of hidden layer names; each toggle sends the whole list.
		// Example: with [hat] hidden, hiding jacket sends [hat, jacket], and showing hat sends an
		// empty list.
		List<String> hidden = new ArrayList<>();
		for (class_2520 t : snapshot.method_68569("hidden_layers")) t.method_68658().ifPresent(hidden::add);
		for (String layer : List.of("hat", "jacket", "left_sleeve", "right_sleeve", "left_pants_leg", "right_pants_leg", "cape")) {
			toggle(class_2561.method_43471("bde.layer." + layer), !hidden.contains(layer), shown -> {
				List<String> next = new ArrayList<>(hidden);
				next.remove(layer);
				if (!shown) next.add(layer);
				class_2499 list = new class_2499();
				next.forEach(s -> list.add(class_2519.method_23256(s)));
				applyKey("layers", "hidden_layers", list);
			});
		}

		heading(class_2561.method_43471("bde.prop.behaviour"));
		choice(class_2561.method_43471("bde.prop.base_pose"),
				List.of("standing", "crouching", "swimming", "fall_flying", "sleeping"),
				snapshot.method_68564("pose", "standing"), p -> class_2561.method_43471("bde.pose." + p),
				p -> applyKey("pose", "pose", class_2519.method_23256(p)));
		choice(class_2561.method_43471("bde.prop.main_hand"), List.of("right", "left"),
				snapshot.method_68564("main_hand", "right"), h -> class_2561.method_43471("bde.hand." + h),
				h -> applyKey("main hand", "main_hand", class_2519.method_23256(h)));
		// Label keys are the flag names lowercased, such as bde.prop.nogravity, while the NBT key
		// keeps its case.
		for (String flag : List.of("immovable", "NoGravity", "Invulnerable", "Silent")) {
			toggle(class_2561.method_43471("bde.prop." + flag.toLowerCase(Locale.ROOT)),
					snapshot.method_68566(flag, false),
					v -> { class_2487 p = new class_2487(); p.method_10556(flag, v); applyKey(flag, flag, p.method_10580(flag)); });
		}
		// The stored description is decoded and flattened to plain text, so its styling is not
		// shown; committing replaces it with the parsed markup.
		String description = snapshot.method_67491("description", class_8824.field_46597)
				.map(class_2561::getString).orElse("");
		// Entered as markup, stored as a styled component.
		text(class_2561.method_43471("bde.prop.description"), description,
				v -> applyKey("description", "description", SpawnDefaults.encodeText(Markup.parse(v))));
		toggle(class_2561.method_43471("bde.prop.hide_description"),
				snapshot.method_68566("hide_description", false),
				v -> { class_2487 p = new class_2487(); p.method_10556("hide_description", v); applyKey("description", "hide_description", p.method_10580("hide_description")); });

		heading(class_2561.method_43471("bde.prop.equipment"));
		class_2487 equipment = snapshot.method_68568("equipment");
		// Ops built from the world's registries let stored item stacks be decoded.
		class_6903<class_2520> ops = field_22787.field_1687.method_30349().method_57093(class_2509.field_11560);
		for (class_1304 slot : List.of(class_1304.field_6173, class_1304.field_6171, class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166)) {
			String key = slot.method_15434();
			// A missing slot or a stack that fails to decode shows as the empty stack.
			class_1799 current = Optional.ofNullable(equipment.method_10580(key))
					.flatMap(t -> class_1799.field_24671.parse(ops, t).result())
					.orElse(class_1799.field_8037);
			// The slot's item icon, then the from-hand and clear buttons.
			row(class_2561.method_43471("bde.slot." + key), (x, y, w) -> {
				// 22 pixels are left for the icon and two buttons share the rest; a 168-pixel row
				// gives 71-pixel buttons.
				int bw = (w - 26) / 2;
				method_37063(class_4185.method_46430(class_2561.method_43471("bde.prop.from_hand"), b -> {
					class_1799 held = field_22787.field_1724.method_6047();
					// Starts from the build-time equipment, so the whole compound is sent and
					// other slots keep those values; an empty hand clears this slot.
					class_2487 next = equipment.method_10553();
					if (held.method_7960()) next.method_10551(key);
					else next.method_10566(key, SpawnDefaults.encodeItem(held.method_7972()));
					applyKey("equipment", "equipment", next);
				}).method_46434(x + 22, y, bw, 20).method_46431());
				method_37063(class_4185.method_46430(class_2561.method_43471("bde.prop.clear"), b -> {
					class_2487 next = equipment.method_10553();
					next.method_10551(key);
					applyKey("equipment", "equipment", next);
				}).method_46434(x + 26 + bw, y, bw, 20).method_46431());
				// Registered only when the row is laid out, so icons of hidden rows are not drawn.
				icons.add(new Object[]{current, x + 2, y + 2});
			});
		}
	}

	private void setProfile(String field, String value) {
		// Edits the profile compound; a bare name profile becomes a compound keeping that name.
		class_2520 profile = snapshot.method_10580("profile");
		// Example: a bare profile "Alex" with texture set to "abc" becomes {name:"Alex",
		// texture:"abc"}; a blank value removes the field and other values are trimmed, and the
		// whole compound replaces the profile.
		class_2487 next = profile instanceof class_2487 c ? c.method_10553() : new class_2487();
		if (profile instanceof class_2519 s) s.method_68658().filter(v -> !v.isBlank()).ifPresent(v -> next.method_10582("name", v));
		if (value.isBlank()) next.method_10551(field);
		else next.method_10582(field, value.trim());
		applyKey("skin", "profile", next);
	}

	private void buildPose() {
		// Opening this tab marks the pose editor tip as learned.
		Tips.learn(Tips.Tip.POSE_EDITOR);

		// The cache is keyed by network id; without a cached pose the sliders start from the
		// default pose.
		LimbPose current = ClientPoseCache.get(primary.method_5628());
		LimbPose pose = current != null ? current : LimbPose.DEFAULT;

		if (current == null) {
			// No custom pose is set yet.
			heading(class_2561.method_43471("bde.pose.vanilla_hint"));
		}

		String[] axes = {"X", "Y", "Z"};
		for (LimbPose.Part part : LimbPose.Part.values()) {
			// Each part gets a label plus three sliders sharing w - 70 pixels, 64 each in a
			// 264-pixel row; dragging previews locally and releasing commits.
			wide((x, y, w) -> {
				labels.add(class_2561.method_43471("bde.part." + part.id()));
				labelPositions.add(new int[]{x, y + 6});
				int sw = (w - 70) / 3;
				for (int axis = 0; axis < 3; axis++) {
					final int index = axis;
					method_37063(new AngleSlider(x + 70 + axis * (sw + 2), y, sw, 20,
							class_2561.method_43470(axes[index]), pose.get(part, index),
							deg -> previewPose(p -> p.with(part, index, deg)),
							deg -> commitPose(p -> p.with(part, index, deg))));
				}
			}, ROW_H);
		}

		wide((x, y, w) -> {
			int bw = (w - 8) / 3;
			// Reset commits the default pose, and mirror commits each target's current pose
			// mirrored.
			method_37063(class_4185.method_46430(class_2561.method_43471("bde.pose.reset"), b -> commitPose(p -> LimbPose.DEFAULT))
					.method_46434(x, y, bw, 20).method_46431());
			method_37063(class_4185.method_46430(class_2561.method_43471("bde.pose.mirror"), b -> commitPose(LimbPose::mirrored))
					.method_46434(x + bw + 4, y, bw, 20).method_46431());
			method_37063(class_4185.method_46430(class_2561.method_43471("bde.pose.clear"), b -> {
				// Clear drops the local preview and asks the server to remove the stored pose.
				ClientPoseCache.clearLocal();
				apply("clear pose", e -> removalPatch("bde:pose"));
			}).method_46434(x + 2 * (bw + 4), y, bw, 20).method_46431());
		}, ROW_H);

		heading(class_2561.method_43471("bde.pose.presets"));
		List<String> saved = PresetStore.listPoses();
		if (!saved.isEmpty()) {
			// Keeps the choice valid after a deletion or when presets change.
			if (poseName == null || !saved.contains(poseName)) poseName = saved.get(0);
			choice(class_2561.method_43471("bde.pose.saved"), saved, poseName, class_2561::method_43470, v -> poseName = v);
			wide((x, y, w) -> {
				int bw = (w - 4) / 2;
				method_37063(class_4185.method_46430(class_2561.method_43471("bde.pose.load"), b -> {
					// Loading commits the saved pose to every mannequin target.
					LimbPose loaded = poseName == null ? null : PresetStore.loadPose(poseName);
					if (loaded != null) commitPose(p -> loaded);
				}).method_46434(x, y, bw, 20).method_46431());
				method_37063(class_4185.method_46430(class_2561.method_43471("bde.pose.delete"), b -> {
					String name = poseName;
					if (name == null) return;
					// Deletion is confirmed first; this screen is reopened either way, and
					// clearing poseName makes the next build pick the first remaining preset.
					field_22787.method_1507(new class_410(yes -> {
						if (yes) {
							PresetStore.deletePose(name);
							poseName = null;
						}
						field_22787.method_1507(this);
					}, class_2561.method_43469("bde.confirm.delete_pose", name), class_2561.method_43471("bde.confirm.no_undo")));
				}).method_46434(x + bw + 4, y, bw, 20).method_46431());
			}, ROW_H);
		}
		text(class_2561.method_43471("bde.pose.save_as"), "", v -> {
			// Blank names are ignored; the primary's cached pose, or the default, is saved, and
			// the refresh lists it among the presets.
			if (v.isBlank()) return;
			LimbPose p = ClientPoseCache.get(primary.method_5628());
			PresetStore.savePose(v, p != null ? p : LimbPose.DEFAULT);
			EditorHud.message(class_2561.method_43469("bde.msg.pose_saved", PresetStore.sanitize(v)), false);
			scheduleRefresh();
		});
	}

	/** Shows the edited pose locally without sending it. */
	private void previewPose(Function<LimbPose, LimbPose> edit) {
		// Only mannequins are touched, and only locally; each starts from its own cached pose.
		for (class_1297 e : targets) {
			if (e instanceof class_11891) {
				LimbPose base = ClientPoseCache.get(e.method_5628());
				ClientPoseCache.setLocal(e.method_5628(), edit.apply(base != null ? base : LimbPose.DEFAULT));
			}
		}
	}

	private void commitPose(Function<LimbPose, LimbPose> edit) {
		// Each mannequin's own cached pose is edited and stored locally before sending, so the
		// preview matches the commit while the reply is pending; other targets return null and are
		// skipped.
		apply("pose", e -> {
			if (!(e instanceof class_11891)) return null;
			LimbPose base = ClientPoseCache.get(e.method_5628());
			LimbPose next = edit.apply(base != null ? base : LimbPose.DEFAULT);
			ClientPoseCache.setLocal(e.method_5628(), next);
			class_2487 p = new class_2487();
			p.method_10566("bde:pose", PoseCodecs.toTag(next));
			return p;
		});
	}

	/* === Rendering === */

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		// The widgets are drawn first; the header, tab underline, rules, preview, labels, icons
		// and scroll hint are layered over them.
		super.method_25394(graphics, mouseX, mouseY, partialTick);
		SidePanel.renderHeader(graphics, field_22793, field_22785, subtitle, SidePanel.SUBTITLE, panelX, PANEL_W - 8);
		if (activeTabW > 0) {
			graphics.method_25294(activeTabX, TABS_Y + 20, activeTabX + activeTabW, TABS_Y + 22, SidePanel.GOLD);
		}
		for (int[] line : headingLines) {
			SidePanel.divider(graphics, line[0], line[2], line[1]);
		}

		// The skin preview needs the mannequin tab, a laid-out preview row and a mannequin as
		// primary.
		if (tab == Tab.MANNEQUIN && skinPreviewArea != null && primary instanceof class_11891 mannequin) {
			int[] a = skinPreviewArea;
			class_9296 profile = ((MannequinAccessor) mannequin).bde$profile();
			SkinPreview.render(graphics, field_22793, a[0], a[1], a[2], a[3], profile, profile,
					mouseX, mouseY, class_2561.method_43471("bde.prop.skin_preview"));
		}
		for (int i = 0; i < labels.size(); i++) {
			int[] pos = labelPositions.get(i);
			// Labels are drawn in light grey without shadow at positions recorded during layout.
			graphics.method_51439(field_22793, labels.get(i), pos[0], pos[1], 0xFFD8D8D8, false);
		}

		for (Object[] icon : icons) {
			graphics.method_51427((class_1799) icon[0], (int) icon[1], (int) icon[2]);
		}

		if (tab == Tab.TEXT && markupEditor != null && previewY >= 0) {
			markupEditor.renderPreview(graphics, panelX, previewY, PANEL_W - 6, PREVIEW_LINES);
		}

		// The arrow hint appears only when the rows are taller than the content area.
		if (contentHeight() > contentBottom - contentTop) {
			graphics.method_51439(field_22793, class_2561.method_43470("↕"), field_22789 - 10, contentTop, 0xFF888888, false);
		}
	}

	/* === Input === */

	@Override
	protected void method_41843() {
		// The equipment row factories append to icons during the rebuild, so clearing first
		// prevents duplicates.
		icons.clear();
		super.method_41843();
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double deltaX, double deltaY) {
		// Widgets get the wheel first; otherwise only the panel scrolls. Example: content 500
		// pixels tall in a 300-pixel area gives max 200, and each notch moves 22 pixels, clamped
		// between 0 and 200.
		if (super.method_25401(mouseX, mouseY, deltaX, deltaY)) return true;
		if (mouseX >= panelX) {
			int max = Math.max(0, contentHeight() - (contentBottom - contentTop));
			scroll = Math.clamp(scroll - (int) (deltaY * ROW_H), 0, max);
			method_41843();
			return true;
		}
		return false;
	}

	@Override
	public void method_25432() {
		// Drops the local pose preview.
		ClientPoseCache.clearLocal();
		super.method_25432();
	}

	@Override
	public void method_25419() {
		// The parent may be null.
		field_22787.method_1507(parent);
	}

	private static String id(class_2248 block) {
		return class_7923.field_41175.method_10221(block).toString();
	}

	private static Vector3d center(class_1297 e) {
		return EntityGeometry.center(e, EntityGeometry.state(e), Rays.camera());
	}

	@FunctionalInterface
	@Environment(EnvType.CLIENT)
	private interface RowFactory {
		/**
		 * Called during layout only for rows that fit; it must add its own widgets and any labels
		 * it needs.
		 */
		void create(int x, int y, int w);
	}

	@FunctionalInterface
	@Environment(EnvType.CLIENT)
	private interface TriCommit {
		/**
		 * The axis is 0, 1 or 2, matching the field's position in the row.
		 */
		void accept(int axis, double v);
	}

	/**
	 * Display order comes from availableTabs, not declaration order; lowercased names form the
	 * bde.tab translation keys, and rememberTab resolves names with valueOf.
	 */
	@Environment(EnvType.CLIENT)
	private enum Tab {
		TRANSFORM,
		DISPLAY,
		BLOCK,
		ITEM,
		TEXT,
		MANNEQUIN,
		POSE
	}

	/**
	 * An empty label makes the row full width; height is in pixels and counts towards scrolling
	 * even when the row is not drawn.
	 */
	@Environment(EnvType.CLIENT)
	private record Row(class_2561 label, RowFactory factory, int height) {
	}
}
