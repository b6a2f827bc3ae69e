// Stand-in for the game's entity model: a root part the model's parts hang from, not the game's code.
package net.minecraft;

public abstract class class_583<S> {
    private final class_630 root = new class_630();

    public class_630 method_63512() {
        return root;
    }
}
