// Stand-in for the game's spawn reasons (the one the mod passes), not the game's code.
package net.minecraft;

public enum class_3730 {
    field_16462
}
