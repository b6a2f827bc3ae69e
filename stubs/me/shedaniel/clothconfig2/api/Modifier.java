// Stand-in for the config library's key modifiers: Alt, Ctrl and Shift, not the library's code.
package me.shedaniel.clothconfig2.api;

public record Modifier(boolean hasAlt, boolean hasControl, boolean hasShift) {
    public static Modifier of(boolean alt, boolean control, boolean shift) {
        return new Modifier(alt, control, shift);
    }
}
