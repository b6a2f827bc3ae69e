/*
 * Checks EditRules against a test server. sanitizePatch keeps per entity type only its allowed
 * keys plus shared ones like Glowing. It drops text that refers to scores for non-operators unless
 * the config allows it, drops a Pos out of reach, and drops the whole patch when it is too large.
 * checkTarget returns a message key or null. sanitizeSpawnTag needs an editable id and a Pos in
 * reach, and removals filters the bde:remove list.
 */
package net.welvazo.bde.edit;

import static net.welvazo.bde.Harness.MAIN;
import static net.welvazo.bde.Harness.tag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2487;
import net.welvazo.bde.Harness;
import net.welvazo.bde.config.ServerConfig;

class EditRulesTest {
    @BeforeEach
    void setUp() {
        // Tests here change ServerConfig fields and the player's op status, so each one starts
        // from a reset harness.
        Harness.reset();
    }

    @Test
    void allowListIsPerType() {
        // Each type keeps its own key plus Glowing from the same patch; UUID is removed for every
        // type.
        class_2487 patch = tag("{block_state:{},text:\"a\",item:{},profile:\"x\",response:1b,Glowing:1b,UUID:[I;1,2,3,4]}");
        assertEquals(java.util.Set.of("block_state", "Glowing"),
                EditRules.sanitizePatch(MAIN.player, class_1299.field_42460, patch).method_10541());
        assertEquals(java.util.Set.of("text", "Glowing"),
                EditRules.sanitizePatch(MAIN.player, class_1299.field_42457, patch).method_10541());
        assertEquals(java.util.Set.of("profile", "Glowing"),
                EditRules.sanitizePatch(MAIN.player, class_1299.field_62515, patch).method_10541());
        assertEquals(java.util.Set.of("response", "Glowing"),
                EditRules.sanitizePatch(MAIN.player, class_1299.field_42623, patch).method_10541());
        assertFalse(EditRules.isEditableType(class_1299.PLAYER));
    }

    @Test
    void targetsMustExistBeEditableAndWithinReach() {
        // The entity at x=200 is out of the player's reach, and the one at (1,64,2) is within it.
        class_1297 near = Harness.summon("minecraft:block_display", 1, 64, 2, "{}");
        class_1297 far = Harness.summon("minecraft:block_display", 200, 64, 2, "{}");
        assertNull(EditRules.checkTarget(MAIN.player, near));
        assertEquals("bde.msg.too_far", EditRules.checkTarget(MAIN.player, far));
        assertEquals("bde.msg.missing_entity", EditRules.checkTarget(MAIN.player, null));
        near.method_31472();
        // After the entity is removed, it reports the same key as a null target.
        assertEquals("bde.msg.missing_entity", EditRules.checkTarget(MAIN.player, near));
        // The player exists and is near, but its type fails the editable check.
        assertEquals("bde.msg.not_editable", EditRules.checkTarget(MAIN.player, MAIN.player));
        // A Pos out of reach and a Pos with two elements are both dropped; only a three-element
        // Pos in reach is kept.
        assertFalse(EditRules.sanitizePatch(MAIN.player, class_1299.field_42460, tag("{Pos:[300.0d,64.0d,0.0d]}")).method_10545("Pos"));
        assertFalse(EditRules.sanitizePatch(MAIN.player, class_1299.field_42460, tag("{Pos:[1.0d,64.0d]}")).method_10545("Pos"));
        assertTrue(EditRules.sanitizePatch(MAIN.player, class_1299.field_42460, tag("{Pos:[1.0d,64.0d,3.0d]}")).method_10545("Pos"));
    }

    @Test
    void resolvableTextIsForOperatorsUnlessAllowed() {
        // The text refers to a score, which makes it resolvable; CustomName is plain text and is
        // kept in both cases.
        class_2487 patch = tag("{text:{text:\"a\",extra:[{score:{name:\"x\",objective:\"y\"}}]},CustomName:\"plain\"}");
        assertTrue(EditRules.sanitizePatch(MAIN.player, class_1299.field_42457, patch).method_10545("text"));
        Harness.run("op off");
        class_2487 out = EditRules.sanitizePatch(MAIN.player, class_1299.field_42457, patch);
        assertFalse(out.method_10545("text"));
        // Only the text key is removed; the rest of the patch stays.
        assertTrue(out.method_10545("CustomName"));
        ServerConfig.get().allowResolvableTextForNonOps = true;
        assertTrue(EditRules.sanitizePatch(MAIN.player, class_1299.field_42457, patch).method_10545("text"));
    }

    @Test
    void oversizedPatchIsDroppedWhole() {
        // The name of 2000 characters is over the limit of 1024, so nothing is kept, including
        // Glowing, which is allowed.
        ServerConfig.get().maxPatchBytes = 1024;
        class_2487 patch = tag("{Glowing:1b,CustomName:\"" + "x".repeat(2000) + "\"}");
        assertTrue(EditRules.sanitizePatch(MAIN.player, class_1299.field_42460, patch).method_33133());
        patch.method_10582("id", "minecraft:block_display");
        // The Pos list is taken from a parsed wrapper compound under the key p.
        patch.method_10566("Pos", tag("{p:[1.0d,64.0d,1.0d]}").method_10580("p"));
        // A spawn tag with a valid id and Pos is still rejected when it is too large.
        assertTrue(EditRules.sanitizeSpawnTag(MAIN.player, patch).isEmpty());
    }

    @Test
    void spawnTagsNeedAnEditableIdAndAPosInReach() {
        // Each of these is empty: one has no id, one has a player id, one has no Pos, and one has
        // a Pos at z=900, out of reach.
        assertTrue(EditRules.sanitizeSpawnTag(MAIN.player, tag("{Pos:[1.0d,64.0d,1.0d]}")).isEmpty());
        assertTrue(EditRules.sanitizeSpawnTag(MAIN.player, tag("{id:\"minecraft:player\",Pos:[1.0d,64.0d,1.0d]}")).isEmpty());
        assertTrue(EditRules.sanitizeSpawnTag(MAIN.player, tag("{id:\"minecraft:block_display\"}")).isEmpty());
        assertTrue(EditRules.sanitizeSpawnTag(MAIN.player, tag("{id:\"minecraft:block_display\",Pos:[1.0d,64.0d,900.0d]}")).isEmpty());
        class_2487 ok = EditRules.sanitizeSpawnTag(MAIN.player,
                tag("{id:\"minecraft:block_display\",Pos:[1.0d,64.0d,1.0d],Passengers:[],UUID:[I;1,2,3,4]}")).orElseThrow();
        // Passengers and UUID are removed, leaving only id and Pos.
        assertEquals(java.util.Set.of("id", "Pos"), ok.method_10541());
    }

    @Test
    void removalsAreFilteredToTheAllowList() {
        assertEquals(List.of("Glowing", "bde:pose"),
                EditRules.removals(class_1299.field_62515, tag("{\"bde:remove\":[\"Glowing\",\"UUID\",\"bde:pose\",\"block_state\"]}")));
        assertEquals(List.of(), EditRules.removals(class_1299.field_42460, tag("{}")));
    }
}
