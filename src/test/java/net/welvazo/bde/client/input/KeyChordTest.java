/*
 * Tests KeyChord, a key code plus ctrl, shift and alt flags in that constructor order. Parse
 * accepts modifier names in any order, case and spacing, as well as short aliases and full key
 * names. It returns null for null, blank, modifier-only or unknown-key text. Serialize writes the
 * modifiers in a fixed order with the full key name, so parsing its output gives the same chord
 * back. Matches needs the event's modifier bits to equal the chord's exactly.
 */
package net.welvazo.bde.client.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.class_11908;

class KeyChordTest {
    @Test
    void parseTakesModifiersInAnyOrderAndCaseAliasesAndRejectsKeylessOrUnknown() {
        assertEquals(new KeyChord(90, true, true, false), KeyChord.parse(" Shift + CONTROL+z"));
        assertEquals(new KeyChord(256, false, false, true), KeyChord.parse("alt+esc"));
        assertEquals(new KeyChord(96, false, false, false), KeyChord.parse("`"));
        assertEquals(new KeyChord(261, true, false, false), KeyChord.parse("ctrl+del"));
        assertEquals(new KeyChord(257, false, false, false), KeyChord.parse("key.keyboard.enter"));
        assertNull(KeyChord.parse(null));
        assertNull(KeyChord.parse(" "));
        assertNull(KeyChord.parse("ctrl+shift"));
        // The last token is read as the key; here that is bogus, which is unknown, so the whole
        // chord fails.
        assertNull(KeyChord.parse("c+bogus"), "the last key token decides");
    }

    @Test
    void serializeIsCanonicalAndRoundTrips() {
        KeyChord chord = KeyChord.parse("alt+shift+ctrl+delete");
        assertEquals("ctrl+shift+alt+key.keyboard.delete", chord.serialize());
        assertEquals(chord, KeyChord.parse(chord.serialize()));
        // Two spellings of the same key, one taken through serialize and back, give equal chords.
        assertEquals(KeyChord.parse("grave.accent"), KeyChord.parse(KeyChord.parse("`").serialize()));
    }

    @Test
    void matchesOnlyTheExactModifiers() {
        KeyChord ctrlR = KeyChord.parse("ctrl+r");
        // The event's modifier bits must be exactly 2 to match ctrl+r; adding another bit, sending
        // none or using a different key code fails.
        assertTrue(ctrlR.matches(new class_11908(82, 0, 2)));
        assertFalse(ctrlR.matches(new class_11908(82, 0, 3)), "ctrl+shift+r is another chord");
        assertFalse(ctrlR.matches(new class_11908(82, 0, 0)));
        assertFalse(ctrlR.matches(new class_11908(82, 0, 6)));
        assertFalse(ctrlR.matches(new class_11908(83, 0, 2)));
    }
}
