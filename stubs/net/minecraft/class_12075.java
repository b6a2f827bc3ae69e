// Stand-in for the game's camera render state: the camera's world position, not the game's code.
package net.minecraft;

public class class_12075 {
    public class_243 field_63078 = class_243.field_1353;
}
