package net.welvazo.bde.client.text;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

/**
 * HTML-lite markup for display-entity text: {@code <b> <i> <u> <s> <o>} tags,
 * {@code <red>}-style named colors, and {@code <#RRGGBB>} hex colors. Tags
 * nest and are closed by any {@code </...>} closer, {@link #toMarkup} turns
 * a component back into markup, and {@code \<} and {@code \\} escape a literal bracket
 * and backslash.
 */
@Environment(EnvType.CLIENT)
public final class Markup {

	private Markup() {}

	public static class_2561 parse(String markup) {
		class_5250 root = class_2561.method_43473();
		Deque<class_2583> stack = new ArrayDeque<>();
		class_2583 style = class_2583.field_24360;
		StringBuilder run = new StringBuilder();

		int i = 0;
		while (i < markup.length()) {
			char c = markup.charAt(i);
			if (c == '\\' && i + 1 < markup.length() && (markup.charAt(i + 1) == '<' || markup.charAt(i + 1) == '\\')) {
				run.append(markup.charAt(i + 1));
				i += 2;
				continue;
			}
			if (c == '<') {
				int end = markup.indexOf('>', i);
				// With no '>' after it, the '<' stays as plain text.
				if (end > i) {
					String tag = markup.substring(i + 1, end).trim().toLowerCase(Locale.ROOT);
					Optional<class_2583> opened = open(style, tag);
					// Any closer pops the most recently opened tag whatever its name, so </i> can
					// end a <b>. Closers with nothing open are dropped from the output.
					boolean closing = tag.startsWith("/");
					// a tag open() doesn't recognize falls through as plain
					// text - unknown tags stay visible instead of vanishing
					if (opened.isPresent() || closing) {
						// Flushing first keeps the text before the tag in the old style.
						flush(root, run, style);
						if (closing) {
							if (!stack.isEmpty()) style = stack.pop();
						} else {
							// Pushing the outer style lets a closer restore it exactly. Opened
							// styles build on the current one, so tags nest.
							stack.push(style);
							style = opened.get();
						}
						i = end + 1;
						continue;
					}
				}
			}
			run.append(c);
			i++;
		}
		flush(root, run, style);
		return root;
	}

	private static void flush(class_5250 root, StringBuilder run, class_2583 style) {
		if (!run.isEmpty()) {
			root.method_10852(class_2561.method_43470(run.toString()).method_27696(style));
			run.setLength(0);
		}
	}

	private static Optional<class_2583> open(class_2583 style, String tag) {
		return switch (tag) {
			case "b", "bold" -> Optional.of(style.method_10982(true));
			case "i", "italic" -> Optional.of(style.method_10978(true));
			case "u", "underline" -> Optional.of(style.method_30938(true));
			case "s", "strike", "strikethrough" -> Optional.of(style.method_36140(true));
			case "o", "obf", "obfuscated" -> Optional.of(style.method_36141(true));
			default -> {
				// Hex needs exactly six digits. <#ff0000> works, while <#f00> goes to the
				// named-color lookup.
				if (tag.startsWith("#") && tag.length() == 7) {
					try {
						yield Optional.of(style.method_27703(class_5251.method_27717(Integer.parseInt(tag.substring(1), 16))));
					} catch (NumberFormatException e) {
						yield Optional.empty();
					}
				}
				yield class_5251.method_27719(tag).result().map(style::method_27703);
			}
		};
	}

	/** Components in, markup out, in the form {@link #parse} reads. */
	public static String toMarkup(class_2561 component) {
		StringBuilder out = new StringBuilder();
		component.method_27658((style, text) -> {
			if (text.isEmpty()) return Optional.empty();
			StringBuilder close = new StringBuilder();
			class_5251 color = style.method_10973();
			if (color != null) {
				// Color is masked to 24 bits and written as six lowercase digits, e.g. 0xFF5555
				// gives <#ff5555>, the form open() accepts.
				out.append(String.format("<#%06x>", color.method_27716() & 0xFFFFFF));
				// Closers are prepended so they mirror the openers. Each segment is fully closed,
				// so its styles never carry into the next. Only color and the five flags are
				// written.
				close.insert(0, "</#>");
			}
			if (style.method_10984()) { out.append("<b>"); close.insert(0, "</b>"); }
			if (style.method_10966()) { out.append("<i>"); close.insert(0, "</i>"); }
			if (style.method_10965()) { out.append("<u>"); close.insert(0, "</u>"); }
			if (style.method_10986()) { out.append("<s>"); close.insert(0, "</s>"); }
			if (style.method_10987()) { out.append("<o>"); close.insert(0, "</o>"); }
			// literal '<' would reopen a tag on round-trip, so escape it, and a backslash, which
			// would otherwise escape the '<' of the tag after it
			out.append(text.replace("\\", "\\\\").replace("<", "\\<"));
			out.append(close);
			return Optional.empty();
		}, class_2583.field_24360);
		return out.toString();
	}
}
