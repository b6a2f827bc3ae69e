// Stand-in for the game's server-side player: operator status, its level, and chat that reaches the client, not the game's code.
package net.minecraft;

import java.util.function.Consumer;

public class class_3222 extends class_1657 {
    /** Where chat sent to this player goes (the client's chat once it is up). */
    public static Consumer<class_2561> chatSink = text -> System.out.println("[chat] " + text.getString());

    public class_3244 networkHandler;
    private boolean operator;

    public class_3222(class_3218 level) {
        super(level);
    }

    public class_3218 method_51469() {
        return (class_3218) method_73183();
    }

    public class_12099.Holder method_75004() {
        return permission -> operator ? true : permission.level() <= 0;
    }

    public void setOperator(boolean operator) {
        this.operator = operator;
    }

    public void method_64398(class_2561 message) {
        chatSink.accept(message);
    }
}
