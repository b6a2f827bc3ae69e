package net.welvazo.bde.permission;

import net.welvazo.bde.config.ServerConfig;
import net.minecraft.class_12099;
import net.minecraft.class_3222;

/**
 * Decides whether a given player is allowed to edit at all, per the configured
 * permission mode. Vanilla's permission API is used for the OP path.
 */
public final class EditPermission {

    private EditPermission() {}

    /** Vanilla operator check, independent of the configured mode. */
    public static boolean isOperator(class_3222 player) {
        return player.method_75004().hasPermission(class_12099.field_63210);
    }

    /** Whether this player should be allowed to use the editor under the current config. */
    public static boolean canEdit(class_3222 player) {
        // There is no default branch, so every permission mode needs its own case here.
        return switch (ServerConfig.get().permissionMode) {
            case OP -> isOperator(player);
            case CREATIVE -> player.method_68878();
            // Short-circuits: the second check runs only when the player is not an operator.
            case OP_OR_CREATIVE -> isOperator(player) || player.method_68878();
            // Grants editing to every player without checking anything about them.
            case ANYONE -> true;
        };
    }
}
