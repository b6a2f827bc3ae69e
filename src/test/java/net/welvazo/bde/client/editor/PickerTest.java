/*
 * Checks how Picker cycles through entities stacked along one aim. Three interaction boxes are
 * summoned on the z axis out of order, and a run of pick calls is compared with their distance
 * order. Harness.reset before each test clears the world. The cycle state that Picker carries
 * between calls is what the assertions probe.
 */
package net.welvazo.bde.client.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1297;
import net.welvazo.bde.Harness;
import net.welvazo.bde.core.math.Ray;

class PickerTest {
    @BeforeEach
    void setUp() {
        Harness.reset();
    }

    @Test
    void repeatedPicksCycleTheStackAndANewAimOrAMissStartsAtTheNearest() {
        List<class_1297> stack = new ArrayList<>();
        for (int z : new int[] {12, 4, 8}) stack.add(Harness.summon("minecraft:interaction", 0, 64, z, "{width:2f,height:2f}"));
        // Summoned at z 12, 4 and 8, so index 1 is nearest to a ray starting at z 0, index 2 is
        // next and index 0 is farthest.
        class_1297 near = stack.get(1), mid = stack.get(2), far = stack.get(0);
        Ray ray = new Ray(new Vector3d(0, 65, 0), new Vector3d(0, 0, 1));
        // Drifted is offset by 0.01 and tilted by 0.001, small enough to count as the same aim;
        // turned tilts by 0.05, enough to count as a new one.
        Ray drifted = new Ray(new Vector3d(0.01, 65, 0), new Vector3d(0.001, 0, 1));
        Ray turned = new Ray(new Vector3d(0, 65, 0), new Vector3d(0.05, 0, 1));
        // Straight up misses every box, since each is 2 wide and 2 high from y 64 around x 0.
        assertNull(Picker.pick(new Ray(new Vector3d(0, 65, 0), new Vector3d(0, 1, 0))));
        List<class_1297> picks = new ArrayList<>();
        for (Ray r : new Ray[] {ray, ray, drifted, ray}) picks.add(Picker.pick(r));
        assertEquals(List.of(near, mid, far, near), picks, "nearest first, then back, wrapping; a tiny drift is the same spot");
        // Peek gives near, the result of the last pick, and the following pick still moves on to
        // mid.
        assertEquals(near, Picker.peek(ray));
        assertEquals(mid, Picker.pick(ray), "peek does not advance the cycle");
        assertEquals(near, Picker.pick(turned), "another aim starts over");
        assertNull(Picker.pick(new Ray(new Vector3d(0, 65, 0), new Vector3d(0, 1, 0))));
        assertEquals(near, Picker.pick(turned), "a miss starts over");
    }
}
