// Stand-in for the game's game renderer: its camera, field of view (70 degrees) and projection, not the game's code.
package net.minecraft;

import org.joml.Matrix4f;

import net.welvazo.bde.client.mixin.GameRendererAccessor;

public class class_757 implements GameRendererAccessor {
    private final class_4184 camera = new class_4184();

    public class_4184 method_19418() {
        return camera;
    }

    public float method_3196(class_4184 camera, float partialTicks, boolean applyModifiers) {
        return 70f;
    }

    @Override
    public float bde$fov(class_4184 camera, float partialTicks, boolean applyModifiers) {
        return method_3196(camera, partialTicks, applyModifiers);
    }

    /** The perspective for the window's shape, near 0.05, far 1024. */
    public Matrix4f method_22973(float fovDegrees) {
        class_1041 w = class_310.method_1551().method_22683();
        return new Matrix4f().perspective((float) Math.toRadians(fovDegrees), (float) w.method_4486() / w.method_4502(), 0.05f, 1024f);
    }
}
