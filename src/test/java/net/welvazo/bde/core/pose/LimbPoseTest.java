/*
 * Checks LimbPose as a value of 18 angles in degrees, three for each part. with returns a new pose
 * with one angle wrapped into [-180,180). mirrored swaps left and right and negates the second and
 * third angle of each part, and equality and hashing use the wrapped values.
 */
package net.welvazo.bde.core.pose;

import static org.junit.jupiter.api.Assertions.*;

import net.welvazo.bde.core.pose.LimbPose.Part;
import org.junit.jupiter.api.Test;

class LimbPoseTest {

    @Test
    void withReplacesOneComponentAndWraps() {
        LimbPose p = LimbPose.DEFAULT.with(Part.HEAD, 1, 190);
        float[] expected = LimbPose.DEFAULT.toArray();
        // HEAD holds the first three slots, so its component 1 is slot 1; 190 wraps to -170.
        expected[1] = -170f;
        assertArrayEquals(expected, p.toArray());
        assertEquals(0f, LimbPose.DEFAULT.get(Part.HEAD, 1)); // original untouched
        // 180 wraps to -180, so the upper end of the range is left out.
        assertEquals(-180f, p.with(Part.BODY, 0, 180).get(Part.BODY, 0));
        assertEquals(170f, p.with(Part.BODY, 0, -190).get(Part.BODY, 0));
    }

    @Test
    void mirroredSwapsSidesAndNegatesYAndZ() {
        LimbPose p = new LimbPose(new float[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18});
        // Slots 6–8 swap with 9–11 and 12–14 with 15–17; within each part, the second and third
        // values are negated.
        assertArrayEquals(new float[] {1, -2, -3, 4, -5, -6, 10, -11, -12, 7, -8, -9, 16, -17, -18, 13, -14, -15},
                p.mirrored().toArray());
        assertEquals(p, p.mirrored().mirrored());
    }

    @Test
    void equalityComparesWrappedValues() {
        float[] v = LimbPose.DEFAULT.toArray();
        v[0] = 370;
        LimbPose a = new LimbPose(v);
        v[0] = 0; // the pose keeps its own copy
        LimbPose b = LimbPose.DEFAULT.with(Part.HEAD, 0, 10);
        // 370 wraps to 10, so a equals b and has the same hash.
        assertEquals(b, a);
        assertEquals(b.hashCode(), a.hashCode());
        assertNotEquals(b, a.with(Part.HEAD, 0, 10.5f));
        assertNotEquals(LimbPose.DEFAULT, a);
    }
}
