// Stand-in for the game's display entities (block, item and text), not the game's code.
package net.minecraft;

public abstract class class_8113 extends class_1297 {
    protected class_8113(class_1299<?> type, class_1937 level) {
        super(type, level);
    }

    public static class class_8115 extends class_8113 {
        public class_8115(class_1299<?> type, class_1937 level) {
            super(type, level);
        }
    }

    public static class class_8122 extends class_8113 {
        public class_8122(class_1299<?> type, class_1937 level) {
            super(type, level);
        }
    }

    public static class class_8123 extends class_8113 {
        public class_8123(class_1299<?> type, class_1937 level) {
            super(type, level);
        }
    }
}
