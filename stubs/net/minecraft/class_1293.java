// Stand-in for the game's status effect instance: its effect and whether its icon shows, not the game's code.
package net.minecraft;

public record class_1293(class_6880<class_1291> effect, boolean showIcon) {
    public class_6880<class_1291> method_5579() {
        return effect;
    }

    public boolean method_5592() {
        return showIcon;
    }
}
