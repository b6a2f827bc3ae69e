// Stand-in for the config library's key chord builder, not the library's code.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Supplier;

import me.shedaniel.clothconfig2.api.ModifierKeyCode;
import me.shedaniel.clothconfig2.api.FieldBuilder;
import me.shedaniel.clothconfig2.gui.entries.KeyCodeEntry;
import net.minecraft.class_2561;

public final class KeyCodeBuilder extends FieldBuilder<ModifierKeyCode, KeyCodeBuilder> {
    public KeyCodeBuilder(class_2561 name, ModifierKeyCode value) {
        super(name, value);
    }

    public KeyCodeBuilder setModifierDefaultValue(Supplier<ModifierKeyCode> defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public KeyCodeBuilder setModifierSaveConsumer(Consumer<ModifierKeyCode> saveConsumer) {
        return setSaveConsumer(saveConsumer);
    }

    @Override
    public KeyCodeEntry build() {
        return new KeyCodeEntry(this);
    }
}
