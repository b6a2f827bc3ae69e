// Stand-in for the game's blocks: a small set, with a few state properties for the property panel, not the game's code.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2246 {
    private class_2246() {}

    public enum Axis { X, Y, Z }

    public enum Facing { NORTH, EAST, SOUTH, WEST }

    public enum SlabType { BOTTOM, TOP, DOUBLE }

    public static final class_2769<Axis> AXIS = class_2769.ofEnum("axis", Axis.class);
    public static final class_2769<Facing> FACING = class_2769.ofEnum("facing", Facing.class);
    public static final class_2769<SlabType> SLAB_TYPE = class_2769.ofEnum("type", SlabType.class);
    public static final class_2769<Boolean> LIT = class_2769.ofBoolean("lit");
    public static final class_2769<Boolean> HANGING = class_2769.ofBoolean("hanging");

    /** The blocks by id path, in declaration order; class_7923 registers them. */
    private static final Map<String, class_2248> DECLARED = new LinkedHashMap<>();

    public static final class_2248 field_10124 = block("air", new class_2248(false, s -> class_265.EMPTY));
    public static final class_2248 field_10340 = block("stone", full());
    /**
     * The game's grass block also has a snowy property, which this block lacks.
     */
    public static final class_2248 GRASS_BLOCK = block("grass_block", full());
    public static final class_2248 DIRT = block("dirt", full());
    public static final class_2248 OAK_PLANKS = block("oak_planks", full());
    public static final class_2248 OAK_LOG = block("oak_log", new class_2248(true, s -> class_265.FULL, AXIS)
            .withDefault(AXIS, Axis.Y));
    public static final class_2248 GLASS = block("glass", full());
    /**
     * Only the type property is declared here, while the game's slabs also have waterlogged. Its
     * default is BOTTOM, the first value, as in the game.
     */
    public static final class_2248 STONE_SLAB = block("stone_slab", new class_2248(true, s -> switch (s.method_11654(SLAB_TYPE)) {
        case BOTTOM -> class_265.box(0, 0, 0, 1, 0.5, 1);
        case TOP -> class_265.box(0, 0.5, 0, 1, 1, 1);
        case DOUBLE -> class_265.FULL;
    }, SLAB_TYPE));
    public static final class_2248 FURNACE = block("furnace", new class_2248(true, s -> class_265.FULL, FACING, LIT));
    /**
     * The game's lantern also has a waterlogged property, which this block lacks. Its shape here
     * is a single box per state.
     */
    public static final class_2248 LANTERN = block("lantern", new class_2248(true, s -> s.method_11654(HANGING)
            ? class_265.box(0.3125, 0.0625, 0.3125, 0.6875, 0.5625, 0.6875)
            : class_265.box(0.3125, 0, 0.3125, 0.6875, 0.5, 0.6875), HANGING));
    public static final class_2248 GLOWSTONE = block("glowstone", full());
    public static final class_2248 WHITE_WOOL = block("white_wool", full());
    public static final class_2248 BARRIER = block("barrier", full());
    /** A block with no item and no shape. */
    public static final class_2248 FIRE = block("fire", new class_2248(false, s -> class_265.EMPTY));

    private static class_2248 full() {
        return new class_2248(true, s -> class_265.FULL);
    }

    private static class_2248 block(String path, class_2248 block) {
        DECLARED.put(path, block);
        return block;
    }

    static Map<String, class_2248> declared() {
        return Collections.unmodifiableMap(DECLARED);
    }
}
