// Stand-in for the game's avatar (player-like) render state, not the game's code.
package net.minecraft;

public class class_10055 extends class_10034 {
}
