// Stand-in for the game's entity render dispatcher: decides which entities are drawn, not the game's code.
package net.minecraft;

public class class_898 {
    /** Whether the entity's box (its width and height, at least a small cube) is in the frustum. */
    public boolean method_3950(class_1297 entity, class_4604 frustum, double camX, double camY, double camZ) {
        double half = Math.max(entity.method_17681() / 2.0, 0.25);
        double height = Math.max(entity.method_17682(), 0.5);
        double x = entity.method_23317(), y = entity.method_23318(), z = entity.method_23321();
        return frustum.method_23093(new class_238(x - half, y, z - half, x + half, y + height, z + half));
    }
}
