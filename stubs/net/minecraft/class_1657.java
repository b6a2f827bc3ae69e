// Stand-in for the game's player entity: its game mode, not the game's code.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    private boolean creative;

    protected class_1657(class_1937 level) {
        super(class_1299.PLAYER, level);
    }

    public boolean method_68878() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }
}
