// Stand-in for the game's render command queue, not the game's code.
package net.minecraft;

public interface class_11659 {
}
