// Stand-in for the game's entity attribute: an id and its default, not the game's code.
package net.minecraft;

public record class_1320(String id, double defaultValue) {
}
