// Stand-in for the game's math helpers (degree wrapping), not the game's code.
package net.minecraft;

public final class class_3532 {
    private class_3532() {}

    /** The angle wrapped into [-180, 180). */
    public static float method_15393(float degrees) {
        float d = degrees % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }
}
