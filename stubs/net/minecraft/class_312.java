// Stand-in for the game's mouse handler: the cursor, buttons to the open screen or the world's bindings, and the
// scroll, which the editor may take from the hotbar (as the mod's mouse mixin asks), not the game's code.
package net.minecraft;

import net.welvazo.bde.client.input.InputHandler;

public class class_312 {
    private final class_310 client;
    private double x;
    private double y;
    private int held = -1;

    public class_312(class_310 client) {
        this.client = client;
    }

    public double method_1603() {
        return x;
    }

    public double method_1604() {
        return y;
    }

    /** The cursor moves; with a button held the open screen gets a drag. */
    public void move(double toX, double toY) {
        double dx = toX - x, dy = toY - y;
        x = toX;
        y = toY;
        if (held >= 0 && client.field_1755 != null) client.field_1755.method_25403(new class_11909(x, y, held), dx, dy);
    }

    /** action: 1 press, 0 release. */
    public void onButton(int button, int action) {
        class_11909 event = new class_11909(x, y, button);
        held = action == 1 ? button : -1;
        if (client.field_1755 != null) {
            if (action == 1) client.field_1755.method_25402(event, false);
            else client.field_1755.method_25406(event);
            if (action == 0) class_304.onKey(class_3675.class_307.field_1672.method_1447(button), false);
            return;
        }
        class_304.onKey(class_3675.class_307.field_1672.method_1447(button), action == 1);
    }

    public void method_1598(long window, double xOffset, double yOffset) {
        if (window == client.method_22683().method_4490() && client.field_1724 != null && client.field_1755 == null
                && client.method_18506() == null && !InputHandler.allowHotbarScroll(yOffset)) {
            return;
        }
        if (client.field_1755 != null) client.field_1755.method_25401(x, y, xOffset, yOffset);
    }
}
