// Stand-in for the game's entity types: an id, a factory and a default size each, not the game's code.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_8113.class_8115> field_42460 = register("block_display", class_8113.class_8115::new, 0f, 0f);
    public static final class_1299<class_8113.class_8122> field_42456 = register("item_display", class_8113.class_8122::new, 0f, 0f);
    public static final class_1299<class_8113.class_8123> field_42457 = register("text_display", class_8113.class_8123::new, 0f, 0f);
    public static final class_1299<class_11891> field_62515 = register("mannequin", class_11891::new, 0.6f, 1.8f);
    public static final class_1299<class_8150> field_42623 = register("interaction", class_8150::new, 0f, 0f);
    public static final class_1299<class_1657> PLAYER = register("player", null, 0.6f, 1.8f);

    private final BiFunction<class_1299<T>, class_1937, T> factory;
    private final float width;
    private final float height;

    private class_1299(BiFunction<class_1299<T>, class_1937, T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends class_1297> class_1299<T> register(String id, BiFunction<class_1299<T>, class_1937, T> factory,
                                                                 float width, float height) {
        return class_7923.field_41177.register("minecraft:" + id, new class_1299<>(factory, width, height));
    }

    /** Runs the registrations above. */
    static void bootstrap() {
    }

    public static class_2960 method_5890(class_1299<?> type) {
        return class_7923.field_41177.method_10221(type);
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    /** A new entity of this type, not yet in any level. */
    public T create(class_1937 level) {
        return factory == null ? null : factory.apply(this, level);
    }

    /** An entity made from a saved tag with its "id", or null when the id names no type that can be summoned. */
    public static class_1297 method_71371(class_2487 tag, class_1937 level, class_3730 reason, Function<class_1297, class_1297> after) {
        class_1299<?> type = tag.method_10558("id").map(class_2960::method_12829)
                .flatMap(class_7923.field_41177::method_17966).orElse(null);
        class_1297 entity = type == null ? null : type.create(level);
        if (entity == null) return null;
        entity.loadTag(tag);
        return after.apply(entity);
    }
}
