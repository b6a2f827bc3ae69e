// Stand-in for the game's frame tick counter, not the game's code.
package net.minecraft;

@FunctionalInterface
public interface class_9779 {
    float partialTick();
}
