// Stand-in for the game's registry key: a registry id paired with a value id, not the game's code.
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 value) {
    public static <T> class_5321<T> method_29179(class_2960 registry, class_2960 value) {
        return new class_5321<>(registry, value);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + value + "]";
    }
}
