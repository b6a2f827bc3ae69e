// Stand-in for the game's block item: an item that places its block, named after it, not the game's code.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_7711() {
        return block;
    }

    @Override
    public class_2561 name() {
        return block.method_9518();
    }
}
