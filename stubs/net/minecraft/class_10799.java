// Stand-in for the game's render pipelines: the texture one, by name only, not the game's code.
package net.minecraft;

public final class class_10799 {
    public static final String field_56883 = "gui_textured";

    private class_10799() {
    }
}
