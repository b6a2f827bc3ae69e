// Stand-in for the game's key event: key code, scan code and modifier bits (shift 1, ctrl 2, alt 4), not the game's code.
package net.minecraft;

public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
    public boolean method_74239() {
        return (comp_4797 & 1) != 0;
    }

    public boolean method_74240() {
        return (comp_4797 & 2) != 0;
    }

    public boolean method_74238() {
        return (comp_4797 & 4) != 0;
    }
}
