// Stand-in for the game's display brightness override: block and sky light levels, 0 to 15, not the game's code.
package net.minecraft;

public record class_8104(int comp_1240, int comp_1241) {
}
