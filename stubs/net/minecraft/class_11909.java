// Stand-in for the game's mouse button event: where, in gui pixels, and which button (0 left, 1 right, 2 middle), not the game's code.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, int button) {
    public int method_74245() {
        return button;
    }
}
