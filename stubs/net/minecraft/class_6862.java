// Stand-in for the game's tag key: a registry and a tag id, not the game's code.
package net.minecraft;

public record class_6862<T>(String registry, class_2960 id) {
}
