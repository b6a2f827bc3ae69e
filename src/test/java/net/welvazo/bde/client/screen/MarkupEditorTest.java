/*
 * Checks the Text tab's markup editor in one pass: style buttons wrap the multi-line box's
 * selection in tags, the colour button goes through the colour picker and back, the panel previews
 * the parsed markup, and "Apply text" turns the tags into fields of the text display's component.
 * red() reads the rendered frame to tell whether the preview draws a red span.
 */
package net.welvazo.bde.client.screen;

import static net.welvazo.bde.Harness.MAIN;
import static net.welvazo.bde.Harness.click;
import static net.welvazo.bde.Harness.run;
import static net.welvazo.bde.Harness.summon;
import static net.welvazo.bde.Harness.widget;
import static net.welvazo.bde.client.screen.PropertyScreenTest.all;
import static net.welvazo.bde.client.screen.PropertyScreenTest.nth;
import static net.welvazo.bde.client.screen.PropertyScreenTest.open;
import static net.welvazo.bde.client.screen.PropertyScreenTest.press;
import static net.welvazo.bde.client.screen.PropertyScreenTest.snbt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1297;
import net.minecraft.class_342;
import net.minecraft.class_7529;
import net.welvazo.bde.Harness;

/** Job 27: the markup editor in the panel's Text tab. */
class MarkupEditorTest {
    @BeforeEach
    void setUp() {
        Harness.reset();
        run("key b", "tick");
    }

    /** Pure red pixels over the panel: only the preview of a red span draws them. */
    private static long red() {
        // Counts opaque pure red pixels, 0xFFFF0000, in every row but only in columns from 584 to
        // the right edge, so red drawn left of that is ignored.
        var image = MAIN.client.frame().image();
        long n = 0;
        for (int x = 584; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) if (image.getRGB(x, y) == 0xFFFF0000) n++;
        }
        return n;
    }

    @Test
    void styleButtonsWrapTheSelectionTheColourGoesThroughThePickerAndTheTextReachesTheDisplay() {
        class_1297 text = summon("minecraft:text_display", 0, 65, 3, "{text:\"hi\"}");
        open(text);
        click(widget("Text"));
        class_7529 box = nth(class_7529.class, 0);
        assertEquals("hi", box.method_44405());
        click(box);
        run("key ctrl+a");
        click(widget("B"));
        click(widget("I"));
        assertEquals("<b><i>hi</i></b>", box.method_44405(), "the wrapped text stays selected, so styles nest");
        // With no colour tag yet, the preview draws no pure red.
        assertEquals(0, red());
        click(widget("A"));
        assertEquals("Color", MAIN.client.field_1755.method_25440().getString());
        click(all(class_342.class).get(3));
        run("key ctrl+a", "type #FF0000");
        click(widget("Done"));
        // The box is looked up again because Done rebuilds the panel and replaces its widget
        // objects.
        box = nth(class_7529.class, 0);
        assertEquals("<b><i><#ff0000>hi</#></i></b>", box.method_44405(), "kept across the panel's rebuild");
        assertTrue(red() > 0, "the preview shows the parsed colour");
        press(widget("Apply text"));
        // Applying maps <b>, <i> and <#ff0000> to bold, italic and color "#FF0000" on one
        // component holding "hi".
        assertTrue(snbt(text).contains("{text:\"hi\",color:\"#FF0000\",bold:1b,italic:1b}"), snbt(text));
        click(nth(class_7529.class, 0));
        run("key ctrl+a", "type plain");
        click(widget("R"));
        // After typing "plain" the cursor sits at the end and nothing is selected, so R appends
        // "</>" there instead of wrapping.
        assertEquals("plain</>", nth(class_7529.class, 0).method_44405(), "reset inserts its tag at the cursor");
    }
}
