// Stand-in for the config library's key chord entry: takes the next key pressed, not the library's code.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.FieldBuilder;
import me.shedaniel.clothconfig2.api.Modifier;
import me.shedaniel.clothconfig2.api.ModifierKeyCode;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_3675;
import net.minecraft.class_4185;

public class KeyCodeEntry extends AbstractConfigListEntry<ModifierKeyCode> {
    private class_4185 button;
    private boolean capturing;

    public KeyCodeEntry(FieldBuilder<ModifierKeyCode, ?> from) {
        super(from);
    }

    @Override
    public boolean nameBeside() {
        // Cloth Config writes the name beside its key button, but here the button label carries
        // it.
        return false;
    }

    @Override
    protected List<class_339> editors(int x, int y, int width, int nameWidth) {
        capturing = false;
        button = class_4185.method_46430(label(), b -> {
            capturing = true;
            b.method_25355(label());
        }).method_46434(x, y, width, 20).method_46431();
        return List.of(withTooltip(button));
    }

    private class_2561 label() {
        String chord = value().display();
        return class_2561.method_43473().method_10852(name()).method_27693(": " + (capturing ? "> " + chord + " <" : chord));
    }

    /** While waiting, takes the key: a modifier key alone keeps it waiting for the key it modifies. */
    @Override
    public boolean keyPressed(class_11908 event) {
        if (!capturing) return false;
        int key = event.comp_4795();
        if (key >= 340 && key <= 347) return true;
        capturing = false;
        set(key == 256 ? ModifierKeyCode.unknown() : ModifierKeyCode.of(class_3675.class_307.field_1668.method_1447(key),
                Modifier.of(event.method_74238(), event.method_74240(), event.method_74239())));
        button.method_25355(label());
        return true;
    }
}
