// Stand-in for the game's entity renderer, not the game's code.
package net.minecraft;

public abstract class class_897<T extends class_1297, S extends class_10017> {
}
