// Stand-in for the game's living entity renderer: holds the entity's model, not the game's code.
package net.minecraft;

public abstract class class_922<T extends class_1309, S extends class_10042, M extends class_583<? super S>> extends class_897<T, S> {
    protected M field_4737;

    protected class_922(M model) {
        this.field_4737 = model;
    }
}
