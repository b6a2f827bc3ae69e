/*
 * A screen with three boolean widgets and a tip-reset button, each writing straight into the
 * shared ClientConfig, plus a done button. Toggles change cfg at once, while method_25419 writes
 * the file and hands control back to the parent screen.
 */
package net.welvazo.bde.client.config;

import net.welvazo.bde.client.tips.Tips;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

import org.jspecify.annotations.Nullable;

/** Minimal stand-in shown only when Cloth Config is missing at runtime. */
@Environment(EnvType.CLIENT)
final class FallbackConfigScreen extends class_437 {
    private final @Nullable class_437 parent;

    FallbackConfigScreen(@Nullable class_437 parent) {
        super(class_2561.method_43471("bde.config.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Fetched on every method_25426 call, so the widgets bind to whatever instance is current
        // at that moment.
        ClientConfig cfg = ClientConfig.get();
        // Subtracting half the 200-pixel widget width centers the column on field_22789 / 2.
        int x = this.field_22789 / 2 - 100;
        int y = this.field_22790 / 2 - 40;

        // Rows step by 24: a 20-pixel widget plus a 4-pixel gap.
        this.method_37063(class_5676.method_32614(cfg.tipsEnabled)
                .method_32617(x, y, 200, 20, class_2561.method_43471("bde.config.tips"),
                        (b, v) -> cfg.tipsEnabled = v));
        this.method_37063(class_5676.method_32614(cfg.snapEnabled)
                .method_32617(x, y + 24, 200, 20, class_2561.method_43471("bde.config.snap"),
                        (b, v) -> cfg.snapEnabled = v));
        this.method_37063(class_5676.method_32614(cfg.modalKeysEnabled)
                .method_32617(x, y + 48, 200, 20, class_2561.method_43471("bde.config.modal_keys"),
                        (b, v) -> cfg.modalKeysEnabled = v));
        // Resets tips immediately on click, unlike the Cloth screen, which waits until save.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("bde.config.reset_tips"), b -> Tips.reset())
                .method_46434(x, y + 72, 200, 20).method_46431());
        // The done button sits 28 below the previous row instead of 24, which sets it slightly
        // apart from the options.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> method_25419())
                .method_46434(x, y + 100, 200, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        // Drawn after super so the text sits over the widgets: the title at 20 and the
        // missing-Cloth notice at 36.
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFFFF);
        graphics.method_27534(this.field_22793, class_2561.method_43471("bde.config.no_cloth"),
                this.field_22789 / 2, 36, 0xFFAAAAAA);
    }

    @Override
    public void method_25419() {
        // The only point where this screen persists anything, so toggle changes reach the file
        // only through this path.
        ClientConfig.save();
        this.field_22787.method_1507(parent);
    }
}
