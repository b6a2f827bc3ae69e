/*
 * Checks Snap rounding: values round to the nearest step, angles round in degrees, scale factors
 * round as offsets from 1 and never end at zero, and a step of 0 leaves the value as it is.
 */
package net.welvazo.bde.core.math;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SnapTest {

    @Test
    void valueRoundsToNearestStep() {
        assertEquals(0.25, Snap.value(0.37, 0.25), 1e-12);
        assertEquals(0.25, Snap.value(0.125, 0.25), 1e-12); // ties go up
        assertEquals(0.37, Snap.value(0.37, 0.0)); // off
    }

    @Test
    void angleStepIsInDegrees() {
        assertEquals(Math.toRadians(15), Snap.angleRadians(Math.toRadians(22), 15), 1e-12);
        assertEquals(0.4, Snap.angleRadians(0.4, 0.0));
    }

    @Test
    void scaleFactorSnapsAroundOneAndStaysOffZero() {
        // 1.37-1=0.37 rounds to 0.3, giving 1.3; rounded as it stands, 1.37/0.3≈4.57 would become
        // 5·0.3=1.5.
        assertEquals(1.3, Snap.scaleFactor(1.37, 0.3), 1e-12); // around 0 it would be 1.5
        assertEquals(1e-4, Snap.scaleFactor(0.1, 0.25)); // snaps to 0
        assertEquals(-1e-4, Snap.scaleFactor(-1e-5, 0.0)); // keeps its sign
        assertEquals(1e-4, Snap.scaleFactor(0.0, 0.0));
        assertEquals(-2.0, Snap.scaleFactor(-2.0, 0.0));
    }
}
