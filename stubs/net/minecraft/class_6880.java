// Stand-in for the game's registry entry holder: the value it holds, not the game's code.
package net.minecraft;

public record class_6880<T>(T comp_349) {
}
