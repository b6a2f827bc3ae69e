// Stand-in for the game's NBT predicate helper: an entity's saved tag, not the game's code.
package net.minecraft;

public final class class_2105 {
    private class_2105() {}

    /** The entity's saved state (no type id). */
    public static class_2487 method_9076(class_1297 entity) {
        return entity.saveTag();
    }
}
