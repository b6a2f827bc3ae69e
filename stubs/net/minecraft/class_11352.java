// Stand-in for the game's NBT read view: the tag an entity loads from, not the game's code.
package net.minecraft;

public final class class_11352 {
    private final class_2487 tag;

    private class_11352(class_2487 tag) {
        this.tag = tag;
    }

    public static class_11352 method_71417(class_8942 reporter, class_5455 registries, class_2487 tag) {
        return new class_11352(tag);
    }

    public class_2487 tag() {
        return tag;
    }
}
