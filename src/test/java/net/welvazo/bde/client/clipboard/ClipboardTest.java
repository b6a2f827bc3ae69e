/*
 * Checks that Clipboard.placeAt keeps each entry's offset from the anchor at the target, places
 * entries without a usable Pos on the target itself, selects the new entities and leaves the
 * entries and the source entity unchanged.
 */
package net.welvazo.bde.client.clipboard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.welvazo.bde.Harness;
import net.welvazo.bde.client.editor.Selection;

class ClipboardTest {
    @BeforeEach
    void setUp() {
        Harness.reset();
    }

    @Test
    void placeAtKeepsEachOffsetFromTheAnchorAndMakesFreshEntities() {
        class_1297 source = Harness.summon("minecraft:item_display", 3, 64, 2, "{}");
        List<class_2487> entries = List.of(
                Harness.tag("{id:\"minecraft:item_display\",Pos:[3.0d,64.0d,2.0d]}"),
                Harness.tag("{id:\"minecraft:block_display\"}"),
                Harness.tag("{id:\"minecraft:block_display\",Pos:[9.0d,9.0d]}"));
        // The anchor is (1, 64, 2) and the target is (10, 65, 10). The first entry's offset of (2,
        // 0, 0) lands it at (12, 65, 10).
        Clipboard.placeAt(entries, new class_243(1, 64, 2), new class_243(10, 65, 10), "paste");
        List<class_1297> all = Harness.MAIN.player.method_51469().entities();
        assertEquals(new class_243(3, 64, 2), source.method_73189());
        // Index 0 is the source display, so the three new entities are indices 1 to 3. A missing
        // Pos, or one with only two numbers, puts the entity on the target.
        assertEquals(List.of(new class_243(12, 65, 10), new class_243(10, 65, 10), new class_243(10, 65, 10)),
                all.subList(1, 4).stream().map(class_1297::method_73189).toList(), "entries without a usable Pos land on the target");
        assertEquals(all.subList(1, 4).stream().map(class_1297::method_5667).toList(), Selection.uuids());
        assertEquals("[3.0d,64.0d,2.0d]", entries.get(0).method_10580("Pos").toString(), "the entries are not changed");
    }
}
