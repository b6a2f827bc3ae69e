// Stand-in for the game's model part: a pivot in model pixels, rotations in radians and a scale, not the game's code.
package net.minecraft;

public class class_630 {
    /** Pivot x, y, z (model pixels, 1/16 block). */
    public float field_3657, field_3656, field_3655;
    /** Rotation about x, y, z (radians). */
    public float field_3654, field_3675, field_3674;
    /** Scale along x, y, z. */
    public float field_37938 = 1.0f, field_37939 = 1.0f, field_37940 = 1.0f;

    /** Back to the given pivot with no rotation and unit scale. */
    public void rest(float x, float y, float z) {
        field_3657 = x;
        field_3656 = y;
        field_3655 = z;
        field_3654 = field_3675 = field_3674 = 0.0f;
        field_37938 = field_37939 = field_37940 = 1.0f;
    }
}
