// Stand-in for the game's status effect: whether it is beneficial, not the game's code.
package net.minecraft;

public record class_1291(boolean beneficial) {
    public boolean method_5573() {
        return beneficial;
    }
}
