package net.welvazo.bde.text;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Builders for the editor's own chat lines: a colored {@code [BDE]} prefix
 * followed by the recolored message body.
 */
public final class BdeChat {

    /** Gold prefix color. */
    public static final int PREFIX_COLOR = 0xE8C547;
    /** Pale cream body color. */
    public static final int TEXT_COLOR = 0xFFF1B8;
    /** Amber for warnings. */
    public static final int WARNING_COLOR = 0xFFB35C;

    private BdeChat() {}

    public static class_5250 info(class_2561 body) {
        // The prefix comes first, then the body recolored to TEXT_COLOR. warning() builds the same
        // line, differing only by WARNING_COLOR.
        return class_2561.method_43473().method_10852(prefix()).method_10852(body.method_27661().method_54663(TEXT_COLOR));
    }

    public static class_5250 warning(class_2561 body) {
        return class_2561.method_43473().method_10852(prefix()).method_10852(body.method_27661().method_54663(WARNING_COLOR));
    }

    private static class_2561 prefix() {
        // Built anew on every call. The trailing space separates the tag from the body text.
        return class_2561.method_43470("[BDE] ").method_54663(PREFIX_COLOR);
    }
}
