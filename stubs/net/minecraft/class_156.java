// Stand-in for the game's utilities: the millisecond clock, not the game's code.
package net.minecraft;

public final class class_156 {
    private class_156() {}

    public static long method_658() {
        return System.nanoTime() / 1_000_000L;
    }
}
