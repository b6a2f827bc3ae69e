// Stand-in for the game's chat formatting codes (the ones the mod uses), not the game's code.
package net.minecraft;

public enum class_124 {
    field_1065(0xFFAA00),
    field_1067(-1),
    field_1056(-1),
    field_1073(-1),
    field_1055(-1),
    field_1051(-1);

    private final int color;

    class_124(int color) {
        this.color = color;
    }

    /** The style with this code applied on top. */
    public class_2583 apply(class_2583 style) {
        return switch (this) {
            case field_1067 -> style.method_10982(true);
            case field_1056 -> style.method_10978(true);
            case field_1073 -> style.method_30938(true);
            case field_1055 -> style.method_36140(true);
            case field_1051 -> style.method_36141(true);
            default -> style.method_27703(class_5251.method_27717(color));
        };
    }
}
