// Stand-in for the game's cursor moves of the multi-line text field, not the game's code.
package net.minecraft;

public enum class_7533 {
    /** To the given position. */
    field_39535,
    /** By the given amount from the cursor. */
    RELATIVE
}
