// Stand-in for the game's avatar (player-like) renderer: a living renderer with a humanoid model, not the game's code.
package net.minecraft;

public abstract class class_1007<A extends class_11890> extends class_922<A, class_10055, class_572<class_10055>> {
    protected class_1007() {
        super(new class_572<>());
    }
}
