// Stand-in for the game's confirmation screen: a question, Yes and No answering a callback, not the game's code.
package net.minecraft;

import java.util.List;
import java.util.function.Consumer;

public class class_410 extends class_437 {
    private final Consumer<Boolean> callback;
    private final class_2561 message;

    public class_410(Consumer<Boolean> callback, class_2561 title, class_2561 message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void method_25426() {
        int y = field_22790 / 2 + 20;
        method_37063(class_4185.method_46430(class_2561.method_48322("gui.yes", "Yes"), b -> callback.accept(true))
                .method_46434(field_22789 / 2 - 155, y, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_48322("gui.no", "No"), b -> callback.accept(false))
                .method_46434(field_22789 / 2 + 5, y, 150, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        graphics.method_27534(field_22793, field_22785, field_22789 / 2, field_22790 / 2 - 50, 0xFFFFFFFF);
        List<class_5481> lines = field_22793.method_1728(message, field_22789 - 100);
        for (int i = 0; i < lines.size(); i++) {
            class_5481 line = lines.get(i);
            graphics.method_51430(field_22793, line, (field_22789 - field_22793.method_30880(line)) / 2,
                    field_22790 / 2 - 30 + i * 10, 0xFFFFFFFF, true);
        }
    }

    @Override
    public void method_25419() {
        callback.accept(false);
    }
}
