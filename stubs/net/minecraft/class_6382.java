// Stand-in for the game's narration output: the texts a widget would have read out, not the game's code.
package net.minecraft;

@FunctionalInterface
public interface class_6382 {
    void add(class_2561 text);
}
