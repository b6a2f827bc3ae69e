// Stand-in for the game's interaction entity: its size comes from its width and height keys, not the game's code.
package net.minecraft;

public class class_8150 extends class_1297 {
    public class_8150(class_1299<?> type, class_1937 level) {
        super(type, level);
    }

    @Override
    public float method_17681() {
        return (float) data.method_68563("width", 1.0);
    }

    @Override
    public float method_17682() {
        return (float) data.method_68563("height", 1.0);
    }
}
