// Stand-in for the game's display entity renderer, not the game's code.
package net.minecraft;

public abstract class class_8138<T extends class_8113, S, R extends class_10011> extends class_897<T, R> {
}
