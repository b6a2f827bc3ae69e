/*
 * Shows a fixed list of entries as a grid of 20-pixel icon cells, filtered by a search box and
 * scrolled by whole rows. The search text and scroll offset live in a caller-owned State, so a new
 * widget built on the same State keeps both. The box's listener writes the query, resets the
 * scroll and calls refilter, which rebuilds filtered. Drawing, hit-testing and the scroll bar all
 * read that filtered list. A click stores the picked value as selected, which gets a highlight,
 * and passes it to onPick. blocks() and items() build the two registry catalogs once each and keep
 * them in static fields.
 */
package net.welvazo.bde.client.screen.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_6382;
import net.minecraft.class_7923;

import org.jspecify.annotations.Nullable;

/** Searchable, scrollable grid of icon cells. */
@Environment(EnvType.CLIENT)
public class CatalogWidget<T> extends class_339 {
	/**
	 * Cell size in pixels; the icon is drawn 2 pixels in, which leaves a 16-pixel icon centred.
	 */
	private static final int CELL = 20;

	@Environment(EnvType.CLIENT)
	public record Entry<T>(T value, class_1799 icon, class_2561 name, String search) {}

	/** Search and scroll position, kept outside the widget so it survives a rebuild. */
	@Environment(EnvType.CLIENT)
	public static final class State {
		/**
		 * Stored as typed; trimming and lower-casing happen only in refilter.
		 */
		String query = "";
		/**
		 * Index of the first visible row, kept within 0..maxScroll() by rendering and scrolling.
		 */
		int scrollRows;
	}

	private final List<Entry<T>> all;
	private final State state;
	private final Consumer<T> onPick;
	private @Nullable T selected;
	/**
	 * Either the same list as all (empty query) or a new list of matches, never changed in place.
	 */
	private List<Entry<T>> filtered = List.of();

	public CatalogWidget(int x, int y, int width, int height, List<Entry<T>> entries, State state,
						 @Nullable T selected, Consumer<T> onPick) {
		super(x, y, width, height, class_2561.method_43471("bde.screen.search"));
		this.all = entries;
		this.state = state;
		this.selected = selected;
		this.onPick = onPick;
		refilter();
	}

	// Cached: a rebuild must not re-scan the registries.
	private static @Nullable List<Entry<class_2248>> blocks;
	private static @Nullable List<Entry<class_1792>> items;

	/**
	 * Built on first call and then shared; skips the block equal to field_10124, and uses a
	 * field_8077 stack as the icon when the block's item is field_8162. The search key is the
	 * lower-cased registry id plus a space and the display name.
	 */
	public static List<Entry<class_2248>> blocks() {
		if (blocks == null) {
			List<Entry<class_2248>> out = new ArrayList<>();
			for (class_2248 block : class_7923.field_41175) {
				if (block == class_2246.field_10124) continue;
				String id = class_7923.field_41175.method_10221(block).toString();
				class_1792 item = block.method_8389();
				class_1799 icon = item == class_1802.field_8162 ? new class_1799(class_1802.field_8077) : new class_1799(item);
				class_2561 name = block.method_9518();
				out.add(new Entry<>(block, icon, name, (id + " " + name.getString()).toLowerCase(Locale.ROOT)));
			}
			blocks = Collections.unmodifiableList(out);
		}
		return blocks;
	}

	/**
	 * Same lazy caching as blocks(), over the item registry; field_8162 is left out, and each
	 * stack serves as both the icon and the source of the name.
	 */
	public static List<Entry<class_1792>> items() {
		if (items == null) {
			List<Entry<class_1792>> out = new ArrayList<>();
			for (class_1792 item : class_7923.field_41178) {
				if (item == class_1802.field_8162) continue;
				String id = class_7923.field_41178.method_10221(item).toString();
				class_1799 stack = new class_1799(item);
				class_2561 name = stack.method_7964();
				out.add(new Entry<>(item, stack, name, (id + " " + name.getString()).toLowerCase(Locale.ROOT)));
			}
			items = Collections.unmodifiableList(out);
		}
		return items;
	}

	/** Search field wired to this catalog's state. */
	public class_342 searchBox(class_327 font, int x, int y, int width) {
		class_342 box = new class_342(font, x, y, width, 18, class_2561.method_43471("bde.screen.search"));
		box.method_47404(class_2561.method_43471("bde.screen.search"));
		box.method_1880(64);
		box.method_1852(state.query);
		// Fires only on a real change, so setting the same text does not jump back to the top row.
		box.method_1863(query -> {
			if (!query.equals(state.query)) {
				state.query = query;
				state.scrollRows = 0;
				refilter();
			}
		});
		return box;
	}

	private void refilter() {
		String q = state.query.trim().toLowerCase(Locale.ROOT);
		// A query that is blank after trimming shows every entry.
		if (q.isEmpty()) {
			filtered = all;
			return;
		}
		List<Entry<T>> out = new ArrayList<>();
		for (Entry<T> e : all) {
			// Plain substring match, so "oak" matches any entry whose id or name contains it.
			if (e.search().contains(q)) out.add(e);
		}
		filtered = out;
	}

	private int cols() {
		// At least one column and row, so the arithmetic below never divides by zero.
		return Math.max(1, field_22758 / CELL);
	}

	private int rows() {
		return Math.max(1, field_22759 / CELL);
	}

	private int gridLeft() {
		// Centres the grid: width 105 fits 5 columns of 100 pixels, leaving a 2-pixel offset on
		// the left.
		return method_46426() + (field_22758 - cols() * CELL) / 2;
	}

	private int maxScroll() {
		// Rows needed, rounded up, minus rows shown; 23 entries in 5 columns and 3 rows gives 5 -
		// 3 = 2.
		return Math.max(0, (filtered.size() + cols() - 1) / cols() - rows());
	}

	private @Nullable Entry<T> entryAt(double mouseX, double mouseY) {
		// floor rather than a cast, so a point just left of the grid gives -1 instead of 0.
		int col = (int) Math.floor((mouseX - gridLeft()) / CELL);
		int row = (int) Math.floor((mouseY - method_46427()) / CELL);
		if (col < 0 || col >= cols() || row < 0 || row >= rows()) return null;
		int index = (state.scrollRows + row) * cols() + col;
		return index < filtered.size() ? filtered.get(index) : null;
	}

	@Override
	protected void method_48579(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		class_327 font = class_310.method_1551().field_1772;
		// Re-clamped each frame because a narrower filter or smaller size can lower maxScroll().
		state.scrollRows = Math.clamp(state.scrollRows, 0, maxScroll());
		graphics.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, 0x50000000);
		int cols = cols();
		int start = state.scrollRows * cols;
		Entry<T> hovered = null;
		// Stops at the visible cell count or at the end of the list, whichever comes first.
		for (int i = 0; i < rows() * cols && start + i < filtered.size(); i++) {
			Entry<T> e = filtered.get(start + i);
			int x = gridLeft() + (i % cols) * CELL;
			int y = method_46427() + (i / cols) * CELL;
			boolean over = mouseX >= x && mouseX < x + CELL && mouseY >= y && mouseY < y + CELL;
			// With no selection, equals(null) is false, so no cell gets the gold highlight.
			boolean chosen = e.value().equals(selected);
			if (chosen || over) {
				graphics.method_25294(x, y, x + CELL - 1, y + CELL - 1, chosen ? 0xA0FFAA00 : 0x80FFFFFF);
			}
			graphics.method_51427(e.icon(), x + 2, y + 2);
			if (over) hovered = e;
		}
		int max = maxScroll();
		if (max > 0) {
			int totalRows = (filtered.size() + cols - 1) / cols;
			// The bar's length is the shown share of all rows, but never under 8 pixels.
			int barHeight = Math.max(8, field_22759 * rows() / totalRows);
			// Moves in proportion to the scroll; at scrollRows == max the bar touches the bottom.
			int barY = method_46427() + (field_22759 - barHeight) * state.scrollRows / max;
			graphics.method_25294(method_46426() + field_22758 - 3, barY, method_46426() + field_22758 - 1, barY + barHeight, 0xC0FFFFFF);
		}
		if (filtered.isEmpty()) {
			graphics.method_27534(font, class_2561.method_43471("bde.catalog.none"),
					method_46426() + field_22758 / 2, method_46427() + field_22759 / 2 - 4, 0xFFAAAAAA);
		}
		// Drawn last so the tooltip sits above every cell.
		if (hovered != null) graphics.method_51438(font, hovered.name(), mouseX, mouseY);
	}

	@Override
	public void method_25348(class_11909 event, boolean doubleClick) {
		Entry<T> e = entryAt(event.comp_4798(), event.comp_4799());
		if (e != null) {
			selected = e.value();
			onPick.accept(e.value());
		}
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (!method_25405(mouseX, mouseY)) return false;
		// Each wheel event moves one row whatever its size; scrolling up (positive) moves toward
		// the first row.
		state.scrollRows = Math.clamp(state.scrollRows - (int) Math.signum(scrollY), 0, maxScroll());
		return true;
	}

	@Override
	protected void method_47399(class_6382 output) {
		method_37021(output);
	}
}
