// Stand-in for the game's display entities (block, item and text): typed getters over the saved compound, with the defaults of a fresh display, not the game's code.
package net.minecraft;

import java.util.Locale;

public abstract class class_8113 extends class_1297 {
    /** Render distance, in blocks, per unit of view_range. */
    private static final double BLOCKS_PER_VIEW_RANGE = 64.0;

    protected class_8113(class_1299<?> type, class_1937 level) {
        super(type, level);
    }

    /** "billboard": fixed unless set. */
    public class_8114 method_48864() {
        return class_8114.byName(data.method_68564("billboard", "fixed"));
    }

    /** "brightness" {block, sky}, or null when the display takes its light from the world. */
    public class_8104 method_48868() {
        if (!(data.method_10580("brightness") instanceof class_2487 b)) return null;
        return new class_8104(Math.clamp((int) b.method_68563("block", 0), 0, 15), Math.clamp((int) b.method_68563("sky", 0), 0, 15));
    }

    public float method_48869() {
        return data.method_66563("view_range", 1.0f);
    }

    public float method_48870() {
        return data.method_66563("shadow_radius", 0.0f);
    }

    public float method_48871() {
        return data.method_66563("shadow_strength", 1.0f);
    }

    /** The glow colour, -1 when none is set. */
    public int method_48876() {
        return (int) data.method_68563("glow_color_override", -1);
    }

    public int method_52527() {
        return (int) data.method_68563("interpolation_duration", 0);
    }

    public int method_52529() {
        return (int) data.method_68563("teleport_duration", 0);
    }

    /** The culling box width; 0 means no culling box. */
    public float method_48874() {
        return data.method_66563("width", 0.0f);
    }

    public float method_48877() {
        return data.method_66563("height", 0.0f);
    }

    /** Whether the camera at x y z is within the display's render distance: 64 blocks per unit of view_range. */
    public boolean method_5727(double x, double y, double z) {
        double dx = method_23317() - x, dy = method_23318() - y, dz = method_23321() - z;
        double range = BLOCKS_PER_VIEW_RANGE * method_48869();
        return dx * dx + dy * dy + dz * dz < range * range;
    }

    /** The state the renderer draws from, made from the saved values; nothing interpolates here. */
    public class_8229 method_49777() {
        class_4590 transformation = data.method_67491("transformation", class_4590.field_42532).orElse(class_4590.method_22931());
        return new class_8229(class_8118.constant(transformation), method_48864(), method_48868(),
                method_48870(), method_48871(), method_48876());
    }

    /** How a display turns toward the camera. */
    public enum class_8114 {
        /** Keeps the entity's own yaw and pitch. */
        field_42406,
        /** Turns about the vertical axis: the camera's yaw, the entity's pitch. */
        field_42407,
        /** Turns about the horizontal axis: the entity's yaw, the camera's pitch. */
        field_42408,
        /** Faces the camera: its yaw and pitch. */
        field_42409;

        public String method_15434() {
            return switch (this) {
                case field_42406 -> "fixed";
                case field_42407 -> "vertical";
                case field_42408 -> "horizontal";
                case field_42409 -> "center";
            };
        }

        /** The constraint with that saved name, fixed for an unknown one. */
        public static class_8114 byName(String name) {
            for (class_8114 b : values()) if (b.method_15434().equals(name)) return b;
            return field_42406;
        }
    }

    /** A value over an interpolation's progress, 0 to 1. */
    @FunctionalInterface
    public interface class_8118<T> {
        T method_48888(float progress);

        /** The same value at every progress. */
        static <T> class_8118<T> constant(T value) {
            return progress -> value;
        }
    }

    /** What the renderer draws a display with. */
    public record class_8229(class_8118<class_4590> comp_1328, class_8114 comp_1329, class_8104 comp_1330,
                             float comp_1331, float comp_1332, int comp_1333) {
    }

    /** Shows a block state. */
    public static class class_8115 extends class_8113 {
        public class_8115(class_1299<?> type, class_1937 level) {
            super(type, level);
        }

        /** "block_state" {Name, Properties}; air when missing. */
        public class_2680 method_48884() {
            return class_2512.blockState(data.method_68568("block_state"));
        }
    }

    /** Shows an item stack. */
    public static class class_8122 extends class_8113 {
        public class_8122(class_1299<?> type, class_1937 level) {
            super(type, level);
        }

        /** "item"; empty when missing or unreadable. */
        public class_1799 method_48900() {
            return data.method_67491("item", class_1799.field_24671).orElse(class_1799.field_8037);
        }

        /** "item_display"; none when missing. */
        public class_811 method_48901() {
            return class_811.byName(data.method_68564("item_display", "none"));
        }
    }

    /** Shows text. The flags byte packs the booleans and the alignment: 1 shadow, 2 see-through, 4 default background, 8 left, 16 right. */
    public static class class_8123 extends class_8113 {
        private static final byte SHADOW = 1, SEE_THROUGH = 2, DEFAULT_BACKGROUND = 4, ALIGN_LEFT = 8, ALIGN_RIGHT = 16;

        public class_8123(class_1299<?> type, class_1937 level) {
            super(type, level);
        }

        /** "text"; empty when missing or unreadable. */
        public class_2561 method_48915() {
            return data.method_67491("text", class_8824.field_46597).orElseGet(class_2561::method_43473);
        }

        /** "line_width" in pixels: 200 unless set. */
        public int method_48916() {
            return (int) data.method_68563("line_width", 200);
        }

        /** "background" ARGB: 0x40000000 (a quarter-opaque black) unless set. */
        public int method_48919() {
            return (int) data.method_68563("background", 0x40000000);
        }

        /** "text_opacity" as a byte: -1 (fully opaque) unless set. */
        public byte method_48918() {
            return (byte) data.method_68563("text_opacity", -1);
        }

        public byte method_48917() {
            int flags = 0;
            if (data.method_68566("shadow", false)) flags |= SHADOW;
            if (data.method_68566("see_through", false)) flags |= SEE_THROUGH;
            if (data.method_68566("default_background", false)) flags |= DEFAULT_BACKGROUND;
            switch (class_8124.byName(data.method_68564("alignment", "center"))) {
                case LEFT -> flags |= ALIGN_LEFT;
                case RIGHT -> flags |= ALIGN_RIGHT;
                default -> {
                }
            }
            return (byte) flags;
        }

        /** The alignment packed in a flags byte. */
        public static class_8124 method_48902(byte flags) {
            if ((flags & ALIGN_LEFT) != 0) return class_8124.LEFT;
            if ((flags & ALIGN_RIGHT) != 0) return class_8124.RIGHT;
            return class_8124.CENTER;
        }

        /** The text state the renderer draws from, made from the saved values. */
        public class_8230 method_49784() {
            return new class_8230(method_48915(), method_48916());
        }

        public record class_8230(class_2561 comp_1334, int comp_1335) {
        }

        public enum class_8124 {
            CENTER, LEFT, RIGHT;

            public String method_15434() {
                return name().toLowerCase(Locale.ROOT);
            }

            /** The alignment with that saved name, center for an unknown one. */
            public static class_8124 byName(String name) {
                for (class_8124 a : values()) if (a.method_15434().equals(name)) return a;
                return CENTER;
            }
        }
    }
}
