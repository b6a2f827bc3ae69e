// Stand-in for the game's window: 854 by 480 gui pixels at scale 1, not the game's code.
package net.minecraft;

public class class_1041 {
    public long method_4490() {
        return 1L;
    }

    public int method_4486() {
        return 854;
    }

    public int method_4502() {
        return 480;
    }

    public double method_4495() {
        return 1.0;
    }
}
