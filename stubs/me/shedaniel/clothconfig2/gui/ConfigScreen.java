// Stand-in for the config library's screen: category tabs, a row per entry, Save and Cancel, not the library's code.
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class ConfigScreen extends class_437 {
    private static final int TOP = 52, ROW = 24, WIDTH = 400, NAME_WIDTH = 160;
    private final class_437 parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;
    private int tab;
    private int scroll;

    public ConfigScreen(class_2561 title, class_437 parent, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    private List<AbstractConfigListEntry<?>> shown() {
        return categories.isEmpty() ? List.of() : categories.get(tab).entries();
    }

    private int rows() {
        return Math.max(1, (field_22790 - TOP - 36) / ROW);
    }

    /** The entries in view, from the scroll position down. */
    private List<AbstractConfigListEntry<?>> visible() {
        List<AbstractConfigListEntry<?>> entries = shown();
        return entries.subList(scroll, Math.min(entries.size(), scroll + rows()));
    }

    @Override
    protected void method_25426() {
        int n = categories.size(), tabW = Math.min(110, (field_22789 - 20) / Math.max(1, n));
        for (int i = 0; i < n; i++) {
            int index = i;
            class_4185 b = class_4185.method_46430(categories.get(i).name(), w -> {
                tab = index;
                scroll = 0;
                method_41843();
            }).method_46434((field_22789 - n * tabW) / 2 + i * tabW, 24, tabW - 2, 20).method_46431();
            b.field_22763 = i != tab;
            method_37063(b);
        }
        scroll = Math.clamp(scroll, 0, Math.max(0, shown().size() - rows()));
        List<AbstractConfigListEntry<?>> visible = visible();
        for (int i = 0; i < visible.size(); i++) {
            visible.get(i).row(left(), TOP + i * ROW, WIDTH, NAME_WIDTH, this::method_41843).forEach(this::method_37063);
        }
        int by = field_22790 - 28;
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> method_25419())
                .method_46434(field_22789 / 2 - 154, by, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Save"), b -> save())
                .method_46434(field_22789 / 2 + 4, by, 150, 20).method_46431());
    }

    private int left() {
        return (field_22789 - WIDTH) / 2;
    }

    /** Every entry of every category hands its value to its save consumer, then the saving runnable runs. */
    private void save() {
        // Text that does not read as a value does not block saving here, since each entry saves
        // its last good value, whereas Cloth Config disables saving while any entry shows an
        // error.
        for (ConfigCategory c : categories) c.entries().forEach(AbstractConfigListEntry::save);
        savingRunnable.run();
        field_22787.method_1507(parent);
    }

    /** Back to the parent without saving. */
    @Override
    public void method_25419() {
        // This stub leaves at once even with unsaved edits, where Cloth Config first asks whether
        // to quit without saving.
        field_22787.method_1507(parent);
    }

    /** An entry waiting for a key takes it before anything else, Esc included. */
    @Override
    public boolean method_25404(class_11908 event) {
        for (AbstractConfigListEntry<?> e : visible()) {
            if (e.keyPressed(event)) return true;
        }
        return super.method_25404(event);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (super.method_25401(mouseX, mouseY, scrollX, scrollY)) return true;
        if (scrollY == 0) return false;
        scroll -= (int) Math.signum(scrollY);
        method_41843();
        return true;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_25394(g, mouseX, mouseY, partialTick);
        g.method_27534(field_22793, field_22785, field_22789 / 2, 8, 0xFFFFFFFF);
        List<AbstractConfigListEntry<?>> visible = visible();
        for (int i = 0; i < visible.size(); i++) {
            AbstractConfigListEntry<?> e = visible.get(i);
            if (e.nameBeside()) {
                g.method_51439(field_22793, e.name(), left(), TOP + i * ROW + 6,
                        e.isInvalid() ? 0xFFFF5555 : 0xFFE0E0E0, false);
            }
        }
    }
}
