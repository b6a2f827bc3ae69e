// Stand-in for the game's entity render state: the entity's drawn position, plus Fabric's render-state data, not the game's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;

public class class_10017 implements FabricRenderState {
    public double field_53325;
    public double field_53326;
    public double field_53327;
    private final Map<RenderStateDataKey<?>, Object> fabricData = new HashMap<>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getData(RenderStateDataKey<T> key) {
        return (T) fabricData.get(key);
    }

    /** A null value removes the key. */
    @Override
    public <T> void setData(RenderStateDataKey<T> key, T value) {
        if (value == null) fabricData.remove(key);
        else fabricData.put(key, value);
    }
}
