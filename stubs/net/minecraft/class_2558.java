// Stand-in for the game's click event on text (running a command), not the game's code.
package net.minecraft;

public interface class_2558 {
    record class_10609(String command) implements class_2558 {
    }
}
