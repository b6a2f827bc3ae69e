// Stand-in for the mod list's entrypoint: a mod hands it the factory of its config screen, not the library's code.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
