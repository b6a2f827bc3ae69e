// Stand-in for the game's in-game HUD: the world overlays seen from the camera, the mod HUD elements and the
// chat panel, not the game's code.
package net.minecraft;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;

public class class_329 {
    private final class_338 chat = new class_338();

    public class_338 method_1743() {
        return chat;
    }

    public void render(class_310 client, class_332 graphics) {
        if (client.field_1690.field_1842) return;
        drawOverlays(client, graphics);
        for (HudElement element : HudElementRegistry.ELEMENTS.values()) element.render(graphics, () -> 1f);
        // Always shows the latest ten messages, where the game fades each one out several seconds
        // after it arrives unless chat is open.
        List<class_2561> lines = chat.messages.subList(Math.max(0, chat.messages.size() - 10), chat.messages.size());
        int y = graphics.method_51443() - 40 - lines.size() * 9;
        for (class_2561 line : lines) {
            graphics.method_25294(2, y, 322, y + 9, 0x80000000);
            graphics.method_51439(client.field_1772, line, 4, y, 0xFFFFFFFF, true);
            y += 9;
        }
    }

    /** The level renderer's overlay shapes, projected through the camera onto the screen. */
    private static void drawOverlays(class_310 client, class_332 graphics) {
        class_4184 camera = client.field_1773.method_19418();
        Matrix4f m = client.field_1773.method_22973(client.field_1773.method_3196(camera, 1f, true))
                .mul(new Matrix4f().rotation(camera.method_23767().conjugate(new Quaternionf())));
        for (class_12180.Shape shape : client.field_1769.shapes()) {
            class_243[] p = shape.points();
            for (int i = 0; i < p.length; i++) {
                double[] a = project(m, camera, p[i], graphics);
                double[] b = project(m, camera, p[(i + 1) % p.length], graphics);
                // Drawn flat on the HUD without depth testing, so nothing in the level hides them,
                // unlike the game.
                if (a != null && b != null) graphics.line(a[0], a[1], b[0], b[1], shape.color(), shape.width());
                if (p.length == 2) break;
            }
        }
    }

    private static double[] project(Matrix4f m, class_4184 camera, class_243 p, class_332 graphics) {
        class_243 c = camera.method_71156();
        Vector4f v = m.transform(new Vector4f((float) (p.field_1352 - c.field_1352), (float) (p.field_1351 - c.field_1351),
                (float) (p.field_1350 - c.field_1350), 1f));
        if (v.w <= 1e-6f) return null;
        return new double[] {(v.x / v.w + 1) * 0.5 * graphics.method_51421(), (1 - v.y / v.w) * 0.5 * graphics.method_51443()};
    }
}
