// Stand-in for the game's permission levels, not the game's code.
package net.minecraft;

public record class_12099(int level) {
    /** The level commands such as /summon need. */
    public static final class_12099 field_63210 = new class_12099(2);

    /** What a player holds: operators hold every level. */
    @FunctionalInterface
    public interface Holder {
        boolean hasPermission(class_12099 permission);
    }
}
