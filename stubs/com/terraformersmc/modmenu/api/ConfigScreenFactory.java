// Stand-in for the mod list's config screen factory: a mod's screen over its parent, not the library's code.
package com.terraformersmc.modmenu.api;

import net.minecraft.class_437;

@FunctionalInterface
public interface ConfigScreenFactory<S extends class_437> {
    S create(class_437 parent);
}
