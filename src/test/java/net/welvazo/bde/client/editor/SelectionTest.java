/*
 * Exercises Selection, an ordered set of entity UUIDs with one active member, and its limb mode.
 * The first test drives set, add and toggle on bare UUIDs and checks the order and which member
 * stays active. The second binds the UUIDs to summoned entities so that entities() can prune the
 * ones that are gone or never existed. Limb mode is shown to hold only while the selection is a
 * single mannequin that is still loaded.
 */
package net.welvazo.bde.client.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1297;
import net.welvazo.bde.Harness;
import net.welvazo.bde.core.pose.LimbPose;

class SelectionTest {
    @BeforeEach
    void setUp() {
        Harness.reset();
    }

    @Test
    void setKeepsFirstOrderWithTheLastActiveAndToggleFallsBackToTheOldest() {
        UUID a = UUID.randomUUID(), b = UUID.randomUUID(), c = UUID.randomUUID();
        // The repeated a is dropped and the first-seen order is kept.
        Selection.set(List.of(a, b, a));
        assertEquals(List.of(a, b), Selection.uuids());
        assertEquals(a, Selection.active());
        // The add makes c active, so toggling it off lets the active slot fall back to the oldest
        // member, a.
        Selection.add(c);
        Selection.toggle(c);
        assertEquals(a, Selection.active(), "removing the active member falls back to the oldest one");
        Selection.toggle(b);
        assertEquals(a, Selection.active(), "removing another member keeps the active one");
        // Toggled back in, b goes to the end of the list and takes the active slot.
        Selection.toggle(b);
        assertEquals(List.of(a, b), Selection.uuids());
        assertEquals(b, Selection.active(), "a toggled-in member becomes active");
    }

    @Test
    void entitiesPruneTheGoneAndLimbModeHoldsOnlyForOneLiveMannequin() {
        class_1297 d = Harness.summon("minecraft:block_display", 1, 64, 2, "{}");
        class_1297 m = Harness.summon("minecraft:mannequin", 2, 64, 2, "{}");
        // The middle UUID belongs to no entity, and d, listed last, is the active member.
        Selection.set(List.of(m.method_5667(), UUID.randomUUID(), d.method_5667()));
        d.method_31472();
        // Calling entities() also rewrites uuids(), dropping both the removed display and the
        // unknown UUID.
        assertEquals(List.of(m), Selection.entities());
        assertEquals(List.of(m.method_5667()), Selection.uuids());
        assertEquals(m.method_5667(), Selection.active(), "a pruned active member hands over to the oldest survivor");
        Selection.setLimb(LimbPose.Part.HEAD);
        assertEquals(m, Selection.limbTarget());
        Selection.setLimb(LimbPose.Part.HEAD);
        // The random UUID still counts as a member at this point, so the selection holds two and
        // is not a single mannequin.
        Selection.set(List.of(m.method_5667(), UUID.randomUUID()));
        Selection.setLimb(LimbPose.Part.HEAD);
        assertNull(Selection.limbTarget(), "two members: no limb target");
        assertNull(Selection.limb(), "and limb mode is left");
        Selection.select(m.method_5667());
        Selection.setLimb(LimbPose.Part.HEAD);
        m.method_31472();
        assertNull(Selection.limbTarget(), "a removed mannequin has no limbs to pose");
    }
}
