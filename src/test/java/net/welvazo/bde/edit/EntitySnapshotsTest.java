/*
 * Checks EntitySnapshots. diffKeys ignores UUID, and matches compares only the keys it is given.
 * apply merges a patch, removes the listed keys and keeps the entity's UUID. snapshot leaves out
 * id, which fullTag includes. The bde:pose, bde:tilt and bde:scale keys map to pose state and the
 * scale attribute instead of saved data.
 */
package net.welvazo.bde.edit;

import static net.welvazo.bde.Harness.tag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_11891;
import net.minecraft.class_1297;
import net.minecraft.class_2487;
import net.minecraft.class_5134;
import net.welvazo.bde.Harness;
import net.welvazo.bde.core.pose.LimbPose;
import net.welvazo.bde.entity.PoseSync;

class EntitySnapshotsTest {
    @BeforeEach
    void setUp() {
        Harness.reset();
    }

    @Test
    void diffIgnoresVolatileKeysAndMatchesComparesOnlyTheGivenKeys() {
        class_2487 a = tag("{Glowing:1b,UUID:[I;1,2,3,4],view_range:1.0f}");
        class_2487 b = tag("{UUID:[I;5,6,7,8],view_range:2.0f,Silent:1b}");
        // UUID differs but is skipped; Glowing is only in a, Silent only in b, and view_range
        // differs.
        assertEquals(Set.of("Glowing", "view_range", "Silent"), EntitySnapshots.diffKeys(a, b));
        // Tags exists on one side only, but only view_range is compared.
        assertTrue(EntitySnapshots.matches(a, tag("{view_range:1.0f,Tags:[]}"), Set.of("view_range")));
        assertFalse(EntitySnapshots.matches(a, tag("{view_range:1.0f}"), Set.of("view_range", "Glowing")));
        // A key missing on both sides counts as matching.
        assertTrue(EntitySnapshots.matches(a, b, Set.of("CustomName")), "absent on both sides");
    }

    @Test
    void applyMergesRemovesAndKeepsTheUuid() {
        class_1297 e = Harness.summon("minecraft:block_display", 1, 64, 2, "{Glowing:1b,view_range:3.0f}");
        var uuid = e.method_5667();
        // The UUID in the patch is ignored, and view_range, which is not mentioned, stays.
        EntitySnapshots.apply(e, tag("{CustomName:\"n\",UUID:[I;1,2,3,4]}"), List.of("Glowing"));
        class_2487 now = EntitySnapshots.snapshot(e);
        assertEquals(uuid, e.method_5667());
        assertTrue(now.method_10545("CustomName") && now.method_10545("view_range"));
        assertFalse(now.method_10545("Glowing"));
        assertFalse(now.method_10545("id"));
        assertEquals("minecraft:block_display", EntitySnapshots.fullTag(e).method_10558("id").orElseThrow());
    }

    @Test
    void virtualPoseTiltAndScaleKeys() {
        class_11891 m = (class_11891) Harness.summon("minecraft:mannequin", 1, 64, 2, "{}");
        // A pose string with LimbPose.SIZE values of 20.
        String pose = "[" + "20.0f,".repeat(LimbPose.SIZE - 1) + "20.0f]";
        EntitySnapshots.apply(m, tag("{\"bde:pose\":" + pose + ",\"bde:tilt\":[0.0f,0.0f,10.0f],\"bde:scale\":32.0d}"), List.of());
        // The requested 32 is clamped to 16 on the attribute.
        assertEquals(16.0, m.method_5996(class_5134.field_47760).method_6201(), "scale clamped");
        class_2487 snap = EntitySnapshots.snapshot(m);
        assertTrue(snap.method_10545("bde:pose") && snap.method_10545("bde:tilt"));
        // The snapshot reports 16, the clamped value, not the 32 that was asked for.
        assertEquals(16.0, snap.method_68563("bde:scale", 0));
        // A one-element pose has the wrong length; bde:tilt and bde:scale are in the removal list,
        // so the scale goes back to 1.0.
        EntitySnapshots.apply(m, tag("{\"bde:pose\":[1.0f]}"), List.of("bde:tilt", "bde:scale"));
        assertNull(PoseSync.get(m), "a pose that does not decode clears it");
        assertNull(PoseSync.tilt(m));
        assertEquals(1.0, m.method_5996(class_5134.field_47760).method_6201());
    }
}
