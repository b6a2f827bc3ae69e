// Stand-in for the game's NBT helpers: block states to and from {Name, Properties} compounds, not the game's code.
package net.minecraft;

import java.util.Optional;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class class_2512 {
    private class_2512() {}

    /** {Name:"minecraft:oak_log",Properties:{axis:"y"}}; Properties only when the block has any. */
    public static class_2487 method_10686(class_2680 state) {
        class_2487 tag = new class_2487();
        tag.method_10582("Name", String.valueOf(class_7923.field_41175.method_10221(state.method_26204())));
        if (!state.method_28501().isEmpty()) {
            class_2487 props = new class_2487();
            for (class_2769 p : state.method_28501()) props.method_10582(p.method_11899(), p.method_11901(state.method_11654(p)));
            tag.method_10566("Properties", props);
        }
        return tag;
    }

    /** Reads a state back: an unknown block gives air, unknown or missing property values keep the default. */
    public static class_2680 blockState(class_2487 tag) {
        class_2248 block = tag.method_10558("Name").map(class_2960::method_12829)
                .flatMap(class_7923.field_41175::method_17966).orElse(class_2246.field_10124);
        class_2680 state = block.method_9564();
        if (tag.method_10580("Properties") instanceof class_2487 props) {
            for (class_2769 p : block.properties()) {
                Optional<Comparable> value = props.method_10558(p.method_11899()).flatMap(p::parse);
                if (value.isPresent()) state = state.method_11657(p, value.get());
            }
        }
        return state;
    }
}
