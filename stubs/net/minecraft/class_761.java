// Stand-in for the game's level renderer: it keeps the overlay shapes of the last frame, not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_761 {
    private final List<class_12180.Shape> frame = new ArrayList<>();

    /** Starts a new frame's overlays. */
    public void beginFrame() {
        frame.clear();
    }

    public List<class_12180.Shape> shapes() {
        return frame;
    }

    public class_12180.class_12181 method_75414() {
        return new class_12180.class_12181(frame);
    }

    /** Whether the section holding the block is built: always, here. */
    public boolean method_40050(class_2338 pos) {
        return true;
    }
}
