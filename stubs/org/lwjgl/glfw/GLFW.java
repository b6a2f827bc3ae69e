// Stand-in for LWJGL's GLFW: the key constants the mod uses and a keyboard whose keys the start holds down, not the library's code.
package org.lwjgl.glfw;

import java.util.HashSet;
import java.util.Set;

public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_KEY_ENTER = 257;
    public static final int GLFW_KEY_KP_ENTER = 335;
    public static final int GLFW_KEY_LEFT_SHIFT = 340;
    public static final int GLFW_KEY_LEFT_CONTROL = 341;

    private static final Set<Integer> DOWN = new HashSet<>();

    private GLFW() {}

    public static int glfwGetKey(long window, int key) {
        return DOWN.contains(key) ? GLFW_PRESS : GLFW_RELEASE;
    }

    /** The stand-in keyboard: a key goes down or comes up. */
    public static void setKey(int key, boolean down) {
        if (down) DOWN.add(key);
        else DOWN.remove(key);
    }
}
