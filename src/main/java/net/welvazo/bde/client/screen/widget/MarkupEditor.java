package net.welvazo.bde.client.screen.widget;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.welvazo.bde.client.mixin.MultiLineEditBoxAccessor;
import net.welvazo.bde.client.mixin.MultilineTextFieldAccessor;
import net.welvazo.bde.client.screen.ColorPickerScreen;
import net.welvazo.bde.client.text.Markup;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.minecraft.class_7529;
import net.minecraft.class_7530;
import net.minecraft.class_7533;
import net.minecraft.class_7919;

import org.jspecify.annotations.Nullable;

/**
 * The markup editor as one reusable unit: the text box, a row of buttons wrapping the selection
 * in style tags, a colour picker, and a preview the caller draws.
 */
@Environment(EnvType.CLIENT)
public final class MarkupEditor {
	/** One row button per style; {@code </>} resets the styles. */
	@Environment(EnvType.CLIENT)
	private record Style(class_2561 label, String open, String close, String tooltipKey) {}

	/**
	 * The array order is the button order, left to right. Reset has an empty close, so it inserts
	 * "</>" before the selection and nothing after it.
	 */
	private static final Style[] STYLES = {
			new Style(class_2561.method_43470("B").method_27692(class_124.field_1067), "<b>", "</b>",
					"bde.style.bold"),
			new Style(class_2561.method_43470("I").method_27692(class_124.field_1056), "<i>", "</i>",
					"bde.style.italic"),
			new Style(class_2561.method_43470("U").method_27692(class_124.field_1073), "<u>", "</u>",
					"bde.style.underline"),
			new Style(class_2561.method_43470("S").method_27692(class_124.field_1055), "<s>", "</s>",
					"bde.style.strikethrough"),
			new Style(class_2561.method_43470("O").method_27692(class_124.field_1051), "<o>", "</o>",
					"bde.style.obfuscated"),
			new Style(class_2561.method_43470("R"), "</>", "", "bde.style.reset"),
	};

	/** Height the button row of {@link #build} occupies below the box. */
	public static final int BUTTONS_HEIGHT = 24;

	private final class_437 owner;
	private final class_327 font;
	private final Consumer<String> onChange;
	private String value;
	private @Nullable class_7529 box;

	/**
	 * @param onChange called with the new markup on every edit and after the colour picker
	 * applies
	 */
	public MarkupEditor(class_437 owner, class_327 font, String value, Consumer<String> onChange) {
		this.owner = owner;
		this.font = font;
		this.value = value;
		this.onChange = onChange;
	}

	/** Adds the box and the button row below it.
	 * @param add the caller's widget adder */
	public void build(Consumer<class_339> add, int x, int y, int width, int boxHeight) {
		box = class_7529.method_71507()
				.method_71508(x).method_71512(y).method_71515(false)
				.method_71509(font, width, boxHeight, class_2561.method_43471("bde.prop.text"));
		box.method_44402(4096);
		// The text is set before the responder is attached, so the initial value does not reach
		// onChange.
		box.method_44400(value);
		box.method_44401(v -> {
			value = v;
			onChange.accept(v);
		});
		add.accept(box);

		int by = y + boxHeight + 4;
		// The style buttons and the colour button share the width with 3 px gaps. For example,
		// width 200 with 7 buttons gives (200 - 18) / 7 = 26.
		int count = STYLES.length + 1;
		int bw = (width - (count - 1) * 3) / count;
		for (int i = 0; i < STYLES.length; i++) {
			Style style = STYLES[i];
			add.accept(class_4185.method_46430(style.label(), b -> wrapSelection(style.open(), style.close()))
					.method_46436(class_7919.method_47407(class_2561.method_43471(style.tooltipKey())))
					.method_46434(x + i * (bw + 3), by, bw, 20).method_46431());
		}
		// The colour button takes whatever width is left, absorbing the rounding remainder.
		int colorX = x + STYLES.length * (bw + 3);
		add.accept(class_4185.method_46430(class_2561.method_43470("A").method_54663(0xFF5555),
						b -> pickColor())
				.method_46436(class_7919.method_47407(class_2561.method_43471("bde.style.color")))
				.method_46434(colorX, by, x + width - colorX, 20).method_46431());
	}

	/** The edited markup. */
	public String value() {
		return value;
	}

	public @Nullable class_7529 box() {
		return box;
	}

	/** Height {@link #renderPreview} occupies with {@code lines} preview lines. */
	public static int previewHeight(int lines) {
		// 10 px per line plus 3 px of padding above and below.
		return lines * 10 + 6;
	}

	/** Draws the parsed markup wrapped to {@code width}, at most {@code maxLines} lines. */
	public void renderPreview(class_332 graphics, int x, int y, int width, int maxLines) {
		graphics.method_25294(x, y, x + width, y + previewHeight(maxLines), 0x70000000);
		graphics.method_51439(font, class_2561.method_43471("bde.markup.preview"),
				x + width - 3 - font.method_27525(class_2561.method_43471("bde.markup.preview")),
				y + 2, 0x70FFFFFF, false);
		// Wrapped to the inner width, which leaves a 3 px margin each side; lines beyond maxLines
		// are not drawn.
		List<class_5481> lines = font.method_1728(Markup.parse(value), width - 6);
		for (int i = 0; i < Math.min(maxLines, lines.size()); i++) {
			graphics.method_51430(font, lines.get(i), x + 3, y + 3 + i * 10, 0xFFFFFFFF, true);
		}
	}

	/** Start and end of the selection in the box (equal when nothing is selected). */
	private int[] selection() {
		// Before build runs there is no box, so the range is empty at 0.
		if (box == null) return new int[] { 0, 0 };
		class_7530 field = ((MultiLineEditBoxAccessor) box).bde$textField();
		int cursor = field.method_44424();
		int selectCursor = ((MultilineTextFieldAccessor) field).bde$selectCursor();
		int length = field.method_44421().length();
		// Min and max are taken because the cursor may sit before or after the anchor; both are
		// clamped to the text length.
		return new int[] {
				Math.clamp(Math.min(cursor, selectCursor), 0, length),
				Math.clamp(Math.max(cursor, selectCursor), 0, length) };
	}

	/** Pure core of the wrappers, testable without a screen. */
	static String wrap(String text, int start, int end, String open, String close) {
		int s = Math.clamp(start, 0, text.length());
		// end is clamped to at least start, so a reversed range becomes empty and the tags are
		// inserted side by side. For example, wrap("abc", 1, 2, "<b>", "</b>") gives "a<b>b</b>c".
		int e = Math.clamp(end, s, text.length());
		return text.substring(0, s) + open + text.substring(s, e) + close + text.substring(e);
	}

	/** Wraps the current selection in the box between {@code open} and {@code close}, keeping the
	 * wrapped text selected so a second click nests the next style. */
	private void wrapSelection(String open, String close) {
		if (box == null) return;
		int[] sel = selection();
		box.method_44400(wrap(box.method_44405(), sel[0], sel[1], open, close));
		class_7530 field = ((MultiLineEditBoxAccessor) box).bde$textField();
		field.method_44417(false);
		// Moves the cursor to just after the open tag. With a selection, it then extends to just
		// before the close tag, so the original text stays selected.
		field.method_44412(class_7533.field_39535, sel[0] + open.length());
		if (sel[1] > sel[0]) {
			field.method_44417(true);
			field.method_44412(class_7533.field_39535, sel[1] + open.length());
			field.method_44417(false);
		}
		owner.method_25395(box);
	}

	/** Picks a colour and wraps the selection, taken before the picker opens, in it. */
	private void pickColor() {
		// The selection and the text are captured now. The result is applied to this snapshot, not
		// to the text at the time the picker returns.
		int[] sel = selection();
		final String before = value;
		class_310.method_1551().method_1507(new ColorPickerScreen(owner, 0xFFFFFFFF, false, c -> {
			// Alpha is masked off to leave six hex digits, so 0xFFFF5555 becomes <#ff5555>.
			value = wrap(before, sel[0], sel[1],
					String.format(Locale.ROOT, "<#%06x>", c & 0xFFFFFF), "</#>");
			onChange.accept(value);
		}));
	}
}
