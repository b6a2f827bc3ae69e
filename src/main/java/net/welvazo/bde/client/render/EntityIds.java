package net.welvazo.bde.client.render;

import net.welvazo.bde.client.mixin.EntityAccessor;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;

/**
 * Reads an entity's raw id straight from its field through an accessor mixin.
 */
@Environment(EnvType.CLIENT)
public final class EntityIds {

    private EntityIds() {}

    public static int idOrZero(class_1297 entity) {
        // Returns the field through EntityAccessor unchanged, without calling a method on the
        // entity.
        return ((EntityAccessor) entity).bde$rawId();
    }
}
