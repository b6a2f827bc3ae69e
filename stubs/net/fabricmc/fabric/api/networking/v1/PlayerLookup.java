// Stand-in for Fabric API's player lookup: the players tracking an entity, not the API's code.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerLookup {
    private PlayerLookup() {}

    /** Every connected player in the entity's level tracks it: the level is small. */
    public static Collection<class_3222> tracking(class_1297 entity) {
        if (!(entity.method_73183() instanceof class_3218 level) || entity.method_31481()) return List.of();
        return level.method_8503().method_3760().method_14571().stream()
                .filter(p -> p.method_51469() == level && p.networkHandler != null).toList();
    }
}
