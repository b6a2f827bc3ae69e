// Stand-in for the game's built-in registries (entity types here), not the game's code.
package net.minecraft;

public final class class_7923 {
    private class_7923() {}

    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>();

    static {
        class_1299.bootstrap();
    }
}
