// Stand-in for the game's dynamic registry access: hands out registry-aware ops, not the game's code.
package net.minecraft;

import com.mojang.serialization.DynamicOps;

public final class class_5455 {
    public static final class_5455 INSTANCE = new class_5455();

    private class_5455() {}

    public <T> class_6903<T> method_57093(DynamicOps<T> ops) {
        return new class_6903<>(ops);
    }
}
