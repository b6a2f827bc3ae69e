// Stand-in for the game's living entity: body yaw, health and the scale attribute, not the game's code.
package net.minecraft;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297 {
    public float field_6283;
    private final class_1324 scale = new class_1324(class_5134.field_47760);

    public class_1309(class_1299<?> type, class_1937 level) {
        super(type, level);
    }

    /** The attribute instance; only scale is kept. */
    public class_1324 method_5996(class_1320 attribute) {
        return attribute == class_5134.field_47760 ? scale : null;
    }

    @Override
    public float method_17681() {
        return (float) (super.method_17681() * scale.method_6201());
    }

    @Override
    public float method_17682() {
        return (float) (super.method_17682() * scale.method_6201());
    }

    @Override
    protected void onLoad() {
        field_6283 = method_36454();
    }

    private class_1799 mainHand = class_1799.field_8037;

    public class_1799 method_6047() {
        return mainHand;
    }

    public void setMainHand(class_1799 stack) {
        mainHand = stack;
    }

    /** The active status effects: none are kept here. */
    public java.util.Collection<class_1293> method_6026() {
        return java.util.List.of();
    }

    public float health() {
        return (float) data.method_68563("Health", 20.0);
    }

    /** Damage as the game's server deals it: the damage event may refuse it; at no health the entity dies. */
    public boolean hurt(class_1282 source, float amount) {
        if (method_31481() || !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        float left = health() - amount;
        data.method_10566("Health", class_2494.method_23244(Math.max(0f, left)));
        if (left <= 0f) method_31472();
        return true;
    }
}
