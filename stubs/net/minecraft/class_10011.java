// Stand-in for the game's display entity render state: the display's drawing state and the interpolation progress, not the game's code.
package net.minecraft;

public class class_10011 extends class_10017 {
    /** Null until extracted. */
    public class_8113.class_8229 field_53305;
    public float field_53306;
}
