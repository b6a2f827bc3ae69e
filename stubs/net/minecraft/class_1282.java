// Stand-in for the game's damage source: a name and the damage tags it is in, not the game's code.
package net.minecraft;

import java.util.Set;

public record class_1282(String name, Set<class_6862<?>> tags) {
    public boolean method_48789(class_6862<?> tag) {
        return tags.contains(tag);
    }
}
