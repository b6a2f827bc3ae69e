// Stand-in for the game's built-in registries (entity types, blocks and items), not the game's code.
package net.minecraft;

public final class class_7923 {
    private class_7923() {}

    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>();
    public static final class_2378<class_2248> field_41175 = new class_2378<>();
    public static final class_2378<class_1792> field_41178 = new class_2378<>();

    static {
        class_1299.bootstrap();
        // Blocks and items only declare themselves; they are registered here, so neither class depends on this one.
        class_2246.declared().forEach((path, block) -> field_41175.register("minecraft:" + path, block));
        field_41178.register("minecraft:air", class_1802.field_8162);
        class_2246.declared().forEach((path, block) -> {
            if (block.blockItem() != null) field_41178.register("minecraft:" + path, block.blockItem());
        });
        class_1802.declared().forEach((path, item) -> {
            if (item != class_1802.field_8162) field_41178.register("minecraft:" + path, item);
        });
    }
}
