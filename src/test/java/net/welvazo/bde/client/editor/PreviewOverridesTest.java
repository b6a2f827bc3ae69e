/*
 * Walks PreviewOverrides' delayed release through explicit tick calls. Two previews are put and
 * both are released with a count of 2, and each tick counts down. A put for an id with a pending
 * release cancels that release, and a count of 0 drops the preview on the very next tick. The
 * store is cleared first so earlier entries cannot change the counts.
 */
package net.welvazo.bde.client.editor;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_243;

class PreviewOverridesTest {
    @Test
    void releasedPreviewsExpireOnTheirTickAndAFreshEditCancelsTheRelease() {
        PreviewOverrides.clear();
        PreviewOverrides.Preview p = new PreviewOverrides.Preview(new class_243(1, 2, 3), null, null, null, null);
        PreviewOverrides.put(1, p);
        PreviewOverrides.put(2, p);
        // With a count of 2, the first tick keeps id 1 and the second drops it.
        PreviewOverrides.release(List.of(1, 2), 2);
        PreviewOverrides.tick();
        assertNotNull(PreviewOverrides.get(1), "kept until its tick");
        PreviewOverrides.put(2, p);
        PreviewOverrides.tick();
        assertNull(PreviewOverrides.get(1), "dropped on the tick it was released for");
        PreviewOverrides.tick();
        assertNotNull(PreviewOverrides.get(2), "a new edit cancels the pending release");
        PreviewOverrides.release(List.of(2), 0);
        PreviewOverrides.tick();
        assertTrue(PreviewOverrides.isEmpty(), "zero ticks: dropped on the next tick");
    }
}
