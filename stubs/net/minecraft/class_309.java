// Stand-in for the game's keyboard handler: a key goes first to the editor's raw key feed (as the mod's keyboard
// mixin does), then to the open screen, else Esc pauses and other keys go to the key bindings, not the game's code.
package net.minecraft;

import net.welvazo.bde.client.input.InputHandler;

public class class_309 {
    private final class_310 client;

    public class_309(class_310 client) {
        this.client = client;
    }

    /** action: 0 release, 1 press, 2 repeat. */
    public void method_1466(long window, int action, class_11908 key) {
        if (InputHandler.onRawKey(window, action, key)) return;
        class_3675.class_306 k = class_3675.class_307.field_1668.method_1447(key.comp_4795());
        if (action == 0) {
            class_304.onKey(k, false);
        } else if (client.field_1755 != null) {
            client.field_1755.method_25404(key);
        } else if (key.comp_4795() == 256 && client.field_1724 != null) {
            client.method_1507(new class_433());
        } else {
            class_304.onKey(k, true);
        }
    }

    /** A typed character goes to the open screen. */
    public void onChar(char c) {
        if (client.field_1755 != null) client.field_1755.charTyped(c);
    }
}
