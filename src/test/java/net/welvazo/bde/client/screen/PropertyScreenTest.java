/*
 * Tests the property panel opened on selected entities: its tabs for block, item and text
 * displays, mannequins, poses and interactions, and the rules of its colour fields and opacity
 * sliders. Each check follows one order: select, open with Ctrl+E, pick a tab, change a widget,
 * tick so the server's reply arrives and the panel rebuilds, then read the entity's saved tag or
 * the undo count. The static helpers find widgets by type in the order the screen holds them and
 * turn slider values and catalog indexes into mouse positions; the other screen tests reuse them.
 */
package net.welvazo.bde.client.screen;

import static net.welvazo.bde.Harness.MAIN;
import static net.welvazo.bde.Harness.click;
import static net.welvazo.bde.Harness.run;
import static net.welvazo.bde.Harness.summon;
import static net.welvazo.bde.Harness.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_5676;
import net.welvazo.bde.Harness;
import net.welvazo.bde.client.clipboard.PresetStore;
import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.client.net.ClientNet;
import net.welvazo.bde.client.pose.ClientPoseCache;
import net.welvazo.bde.client.screen.widget.AngleSlider;
import net.welvazo.bde.client.screen.widget.CatalogWidget;
import net.welvazo.bde.client.screen.widget.NumberField;
import net.welvazo.bde.client.screen.widget.PercentSlider;

/** Job 21: the property panel, driven through the start; its colour and opacity rules. */
class PropertyScreenTest {
    @BeforeEach
    void setUp() {
        Harness.reset();
        run("key b", "tick");
        // Makes every entity kind open on its Transform tab, so a tab remembered from an earlier
        // test cannot shift which widgets nth finds.
        for (var kind : net.welvazo.bde.client.editor.EditableEntities.Kind.values()) PropertyScreen.rememberTab(kind, "TRANSFORM");
    }

    static <T> List<T> all(Class<T> kind) {
        // Keeps the current screen's children of the given type in the screen's order, so nth
        // indexes follow the order the panel adds its widgets; a screen must be open.
        return MAIN.client.field_1755.method_25396().stream().filter(kind::isInstance).map(kind::cast).toList();
    }

    static <T> T nth(Class<T> kind, int i) {
        return all(kind).get(i);
    }

    /** Types into a field, commits with Enter and lets the panel rebuild. */
    static void enter(class_339 field, String text) {
        click(field);
        // Ctrl+A makes the typed text replace the old value; the three ticks let the commit reach
        // the server and the rebuilt panel appear before the caller looks up widgets again.
        run("key ctrl+a", "type " + text, "key enter", "tick 3");
    }

    /** Clicks and lets the panel rebuild after the reply. */
    static void press(class_339 w) {
        click(w);
        // Widgets found before the rebuild are stale, since the panel replaces them, as the first
        // test checks with assertNotSame.
        run("tick 3");
    }

    static void slide(class_339 slider, double value) {
        // Clicks 5 pixels below the top on a track inset 4 pixels from each side: for a slider at
        // x 100 that is 108 wide, value 0.5 clicks x = 100 + 4 + 0.5 × 100 = 154.
        run("mouse " + (slider.method_46426() + 4 + value * (slider.method_25368() - 8)) + " " + (slider.method_46427() + 5), "press", "release", "tick 3");
    }

    static void cell(CatalogWidget<?> grid, int index) {
        // Takes 20-pixel cells, as many whole columns as fit, centred across the grid, and clicks
        // the middle of the cell counted row by row: a 110-wide grid at x 0 has 5 columns and a
        // left margin of 5, so index 7, column 2 of row 1, is clicked at (55, top + 30).
        int cols = grid.method_25368() / 20, left = grid.method_46426() + (grid.method_25368() - cols * 20) / 2;
        run("mouse " + (left + index % cols * 20 + 10) + " " + (grid.method_46427() + index / cols * 20 + 10), "press", "release", "tick 3");
    }

    static String snbt(class_1297 e) {
        // The whole saved tag as text, so assertions search it for SNBT fragments.
        return e.saveTag().toString();
    }

    static void open(class_1297... entities) {
        // Closes any open screen first, so Ctrl+E opens a fresh panel for exactly these entities,
        // the first being the primary whose values the fields show.
        MAIN.client.method_1507(null);
        Selection.set(Arrays.stream(entities).map(class_1297::method_5667).toList());
        run("key ctrl+e");
    }

    @Test
    void panelOpensThreeWaysAndEachCommitIsOneEditTheServerApplies() {
        class_1297 e = summon("minecraft:block_display", -0.5, 65.1, 3, "{block_state:{Name:\"minecraft:stone\"}}");
        // The bare press and release picks the display under the crosshair before Ctrl+E; the next
        // two steps reach the same panel by right click and by N in the edit view.
        run("press", "release", "tick", "key ctrl+e");
        assertInstanceOf(PropertyScreen.class, MAIN.client.field_1755);
        run("key escape", "press right", "release right", "tick");
        assertInstanceOf(PropertyScreen.class, MAIN.client.field_1755, "right click on a selected display");
        run("key escape", "key grave.accent", "tick", "key n");
        assertInstanceOf(PropertyScreen.class, MAIN.client.field_1755, "N in the edit view");
        assertEquals(List.of("Transform", "Display", "Block"), all(net.minecraft.class_4185.class).subList(0, 3).stream()
                .map(b -> b.method_25369().getString()).toList());
        NumberField x = nth(NumberField.class, 0);
        assertEquals("-0.5", x.method_1882(), "the primary's values");
        enter(x, "2");
        assertEquals(2.0, e.method_23317());
        assertEquals(1, ClientNet.undoSize(), "one edit");
        assertNotSame(x, nth(NumberField.class, 0), "rebuilt after the reply");
        assertEquals("2", nth(NumberField.class, 0).method_1882());
        press(nth(class_5676.class, 0));
        assertTrue(e.method_5851(), "glowing toggle");

        click(widget("Display"));
        press(widget("Fixed"));
        press(nth(class_5676.class, 1));
        assertTrue(snbt(e).contains("billboard:\"vertical\"") && snbt(e).contains("brightness:{block:15,sky:15}"), snbt(e));
        // On the Display tab field 3 is the block light, as the brightness fragment shows.
        enter(nth(NumberField.class, 3), "7");
        assertTrue(snbt(e).contains("brightness:{block:7,sky:15}"), snbt(e));

        click(widget("Block"));
        click(widget("Search"));
        run("type log");
        cell(nth(CatalogWidget.class, 0), 0);
        assertTrue(snbt(e).contains("Name:\"minecraft:oak_log\""), snbt(e));
        press(widget("y"));
        assertTrue(snbt(e).contains("axis:\"z\""), snbt(e));
        MAIN.client.field_1724.setMainHand(new class_1799(class_2246.GLASS.method_8389()));
        press(widget("Use held block"));
        assertTrue(snbt(e).contains("Name:\"minecraft:glass\""), snbt(e));
        MAIN.client.field_1724.setMainHand(new class_1799(class_1802.APPLE));
        press(widget("Use held block"));
        assertTrue(snbt(e).contains("Name:\"minecraft:glass\""), "not a block: unchanged");
        // Eight commits: x, glowing, Fixed, the second cycle button, block light, the oak log
        // cell, the axis and glass; the apple press sends none.
        assertEquals(8, ClientNet.undoSize(), "one edit per commit");
    }

    @Test
    void itemAndTextTabsEditTheirKeys() {
        class_1297 item = summon("minecraft:item_display", 0, 65, 3, "{item:{id:\"minecraft:diamond\",count:1}}");
        open(item);
        click(widget("Item"));
        MAIN.client.field_1724.setMainHand(new class_1799(class_1802.APPLE));
        press(widget("Use held item"));
        assertTrue(snbt(item).contains("item:{id:\"minecraft:apple\",count:1}"), snbt(item));
        MAIN.client.field_1724.setMainHand(class_1799.field_8037);
        press(widget("Use held item"));
        // An empty hand is skipped just as a non-block held item is on the Block tab.
        assertTrue(snbt(item).contains("minecraft:apple"), "empty hand: unchanged");
        click(widget("Search"));
        run("type sword");
        cell(nth(CatalogWidget.class, 0), 0);
        assertTrue(snbt(item).contains("minecraft:iron_sword"), snbt(item));
        press(widget("none"));
        assertTrue(snbt(item).contains("item_display:\"thirdperson_lefthand\""), snbt(item));

        class_1297 text = summon("minecraft:text_display", 0, 65, 3, "{text:\"hi\"}");
        open(text);
        click(widget("Text"));
        enter(nth(NumberField.class, 0), "80");
        // As with "Fixed" and "y", a mode button shows the value before the press, and pressing it
        // changes that value, here to left alignment.
        press(widget("Center"));
        press(nth(class_5676.class, 1));
        assertTrue(snbt(text).contains("line_width:80") && snbt(text).contains("alignment:\"left\"") && snbt(text).contains("shadow:1b"), snbt(text));
        assertTrue(nth(PercentSlider.class, 1).field_22763);
        press(nth(class_5676.class, 3));
        assertFalse(nth(PercentSlider.class, 1).field_22763, "default background: its opacity is disabled");
    }

    @Test
    void colourFieldsTakeSixOrEightHexDigitsAndSlidersMapAlphaToPercent() {
        class_1297 block = summon("minecraft:block_display", 0, 65, 3, "{}");
        open(block);
        click(widget("Display"));
        // Text without "#" is accepted: 00ff00 is stored as 65280, which is 0x00FF00.
        enter(widget("Glow color"), "00ff00");
        assertTrue(snbt(block).contains("glow_color_override:65280"), snbt(block));
        // The glow colour takes no alpha, so eight digits are refused like the five-digit and
        // non-hex entries.
        for (String bad : List.of("#80FF0000", "#12345", "#zzzzzz")) enter(widget("Glow color"), bad);
        assertTrue(snbt(block).contains("glow_color_override:65280"), "eight digits only with alpha; bad text skipped");

        class_1297 text = summon("minecraft:text_display", 0, 65, 3, "{background:0}");
        open(text);
        click(widget("Text"));
        // background:0 has alpha 0, so the background slider starts at 0%.
        assertEquals("Opacity: 0%", nth(PercentSlider.class, 1).method_25369().getString());
        enter(widget("Background"), "#80112233");
        // 0x80112233 is 2148606515 unsigned, stored as the signed int 2148606515 − 2³² =
        // −2146360781; its alpha 0x80 = 128 of 255 reads as 50%.
        assertTrue(snbt(text).contains("background:-2146360781"), snbt(text));
        assertEquals("Opacity: 50%", nth(PercentSlider.class, 1).method_25369().getString(), "0x80 reads 50 %");
        enter(widget("Background"), "#112233");
        // Six digits get alpha 0xFF, and 0xFF112233 as a signed int is −15654349.
        assertTrue(snbt(text).contains("background:-15654349"), "six digits: opaque");
        slide(nth(PercentSlider.class, 0), 0.6);
        // 0.6 × 255 = 153, stored as the signed byte 153 − 256 = −103.
        assertTrue(snbt(text).contains("text_opacity:-103b"), snbt(text));
        assertEquals("Opacity: 60%", nth(PercentSlider.class, 0).method_25369().getString(), "the byte reads back");
        slide(nth(PercentSlider.class, 1), 0.25);
        // 0.25 gives alpha 64 = 0x40 over the kept 112233, and 0x40112233 is 1074864691.
        assertTrue(snbt(text).contains("background:1074864691"), "alpha 64 over the kept RGB");
        slide(nth(PercentSlider.class, 0), 1.0);
        // 255 as a signed byte is −1.
        assertTrue(snbt(text).contains("text_opacity:-1b"), "100 % is 255");
        slide(nth(PercentSlider.class, 0), 0.05);
        assertTrue(nth(PercentSlider.class, 0).method_25369().getString().endsWith("(text hidden)"));
    }

    @Test
    void mannequinAndPoseTabsEditProfileLayersFlagsAndPoses() throws Exception {
        class_1297 m = summon("minecraft:mannequin", 0, 64, 3, "{profile:\"Steve\"}");
        open(m);
        // For a mannequin the Transform tab's field 3 sets the yaw, the first Rotation value, and
        // field 4 the base value of the attribute read back below.
        enter(nth(NumberField.class, 3), "30");
        enter(nth(NumberField.class, 4), "2");
        assertTrue(snbt(m).contains("Rotation:[30.0f,0.0f]"), snbt(m));
        assertEquals(2.0, ((net.minecraft.class_1309) m).method_5996(net.minecraft.class_5134.field_47760).method_6201());
        click(widget("Mannequin"));
        // A profile given as a plain name string is read into the Player name box.
        assertEquals("Steve", ((class_342) widget("Player name")).method_1882());
        enter(widget("Player name"), "Alex");
        press(widget("Default"));
        press(nth(class_5676.class, 1));
        assertTrue(snbt(m).contains("profile:{name:\"Alex\",model:\"wide\"}") && snbt(m).contains("hidden_layers:[\"hat\"]"), snbt(m));
        // Scrolls the panel down so the pose, flag and equipment widgets can be clicked.
        run("mouse 700 300", "scroll -30");
        press(widget("Standing"));
        press(nth(class_5676.class, 3));
        MAIN.client.field_1724.setMainHand(new class_1799(class_1802.IRON_SWORD));
        press(widget("From hand"));
        assertTrue(snbt(m).contains("pose:\"crouching\"") && snbt(m).contains("immovable:1b")
                && snbt(m).contains("equipment:{mainhand:{id:\"minecraft:iron_sword\",count:1}}"), snbt(m));

        // Deletes every saved pose so the pose list starts empty.
        for (String p : PresetStore.listPoses()) PresetStore.deletePose(p);
        click(widget("Pose"));
        slide(nth(AngleSlider.class, 0), 0.75);
        // 0.75 along the first angle slider gives 90 degrees for the first limb part's component
        // 0, read from the pose ClientPoseCache.server returns for this entity's id.
        assertEquals(90f, ClientPoseCache.server(m.method_5628()).get(net.welvazo.bde.core.pose.LimbPose.Part.values()[0], 0));
        enter(widget("Save as"), "Wave");
        assertEquals(List.of("wave"), PresetStore.listPoses());
        // Reset zeroes the live pose, so the 90 after Load can only come from the saved "wave".
        press(widget("Reset"));
        assertEquals(0f, ClientPoseCache.server(m.method_5628()).get(net.welvazo.bde.core.pose.LimbPose.Part.values()[0], 0));
        press(widget("Load"));
        assertEquals(90f, ClientPoseCache.server(m.method_5628()).get(net.welvazo.bde.core.pose.LimbPose.Part.values()[0], 0));
        // Delete asks first: No keeps "wave", then Yes removes it and returns to the panel.
        click(widget("Delete"));
        click(widget("No"));
        assertEquals(List.of("wave"), PresetStore.listPoses());
        click(widget("Delete"));
        click(widget("Yes"));
        assertInstanceOf(PropertyScreen.class, MAIN.client.field_1755);
        assertEquals(List.of(), PresetStore.listPoses());
        press(widget("Clear"));
        // Clear removes the pose tag from the entity altogether, not just zeroes it.
        assertFalse(snbt(m).contains("bde:limb_pose"), snbt(m));
    }

    @Test
    void interactionTransformAndAMixedSelectionOfferingTransformOnly() {
        class_1297 box = summon("minecraft:interaction", 0, 64, 3, "{}");
        open(box);
        assertEquals("Transform", nth(net.minecraft.class_4185.class, 0).method_25369().getString());
        // Field 3 is the interaction's width; "OFF" shows the response flag before the press, and
        // pressing it stores 1b.
        enter(nth(NumberField.class, 3), "2.5");
        press(widget("OFF"));
        assertTrue(snbt(box).contains("width:2.5f") && snbt(box).contains("response:1b"), snbt(box));
        assertFalse(nth(class_5676.class, 1).field_22763, "glowing is not shown by interactions");

        class_1297 block = summon("minecraft:block_display", 1, 64, 3, "{}");
        // A mixed selection keeps only the Transform tab and the general buttons.
        open(box, block);
        assertEquals(List.of("Transform", "Snap position to grid", "Copy", "Paste props", "Presets", "Done"),
                all(net.minecraft.class_4185.class).stream().map(b -> b.method_25369().getString()).toList());
        // Field 1 is y; both entities start at 64, so 65 applies the same +1 to each.
        enter(nth(NumberField.class, 1), "65");
        assertEquals(65.0, box.method_23318());
        assertEquals(65.0, block.method_23318(), "the same delta on every target");
    }
}
