// Stand-in for the game's empty block getter: a world with no blocks, handed to shape queries, not the game's code.
package net.minecraft;

public enum class_2682 {
    field_12294
}
