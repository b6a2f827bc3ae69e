// Stand-in for the game's pause menu: back to the game, and, with the mod list loaded, each mod's config screen
// as the mod list offers it, not the game's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import com.terraformersmc.modmenu.api.ModMenuApi;

public class class_433 extends class_437 {
    /** The mod list's entrypoints, as the loader handed them over. */
    public static final Map<String, ModMenuApi> MOD_MENU = new LinkedHashMap<>();

    public class_433() {
        super(class_2561.method_43470("Game Menu"));
    }

    @Override
    protected void method_25426() {
        int x = field_22789 / 2 - 100;
        int y = field_22790 / 4;
        method_37063(class_4185.method_46430(class_2561.method_43470("Back to Game"), b -> method_25419())
                .method_46434(x, y, 200, 20).method_46431());
        for (Map.Entry<String, ModMenuApi> mod : MOD_MENU.entrySet()) {
            y += 24;
            method_37063(class_4185.method_46430(class_2561.method_43470("Mods: " + mod.getKey() + " settings"),
                    b -> field_22787.method_1507(mod.getValue().getModConfigScreenFactory().create(this))).method_46434(x, y, 200, 20).method_46431());
        }
    }
}
