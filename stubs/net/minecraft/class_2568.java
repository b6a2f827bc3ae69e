// Stand-in for the game's hover event on text (showing a text), not the game's code.
package net.minecraft;

public interface class_2568 {
    record class_10613(class_2561 text) implements class_2568 {
    }
}
