// Stand-in for the game's living entity render state: body yaw and scale, not the game's code.
package net.minecraft;

public class class_10042 extends class_10017 {
    /** Body yaw, degrees. */
    public float field_53446;
    public float field_53453 = 1.0f;
}
