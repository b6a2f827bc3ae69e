// Stand-in for the game's mannequin entity: its pose and skin profile read from the saved compound, not the game's code.
package net.minecraft;

import java.util.Locale;

import net.welvazo.bde.client.mixin.MannequinAccessor;

public class class_11891 extends class_11890 implements MannequinAccessor {
    public class_11891(class_1299<?> type, class_1937 level) {
        super(type, level);
    }

    /** A mannequin not added to any level, e.g. for a preview; null when the type makes none. */
    public static class_11891 method_74669(class_1299<class_11891> type, class_1937 level) {
        return type.create(level);
    }

    /** "pose": standing unless set. */
    public Pose method_18376() {
        return Pose.byName(data.method_68564("pose", "standing"));
    }

    /** "profile", a name string or a compound; the default look when missing or unreadable. */
    protected class_9296 method_74104() {
        return data.method_67491("profile", class_9296.CODEC).orElse(class_9296.class_11758.field_63034);
    }

    /** Sets a data component, saved under its key. */
    public <T> void method_66653(class_9334.Type<T> type, T value) {
        data.method_10566(type.key(), type.codec().encodeStart(class_2509.field_11560, value).getOrThrow());
    }

    /** MannequinAccessor's invoker, as the mixin would add it. */
    @Override
    public class_9296 bde$profile() {
        return method_74104();
    }

    /** A whole-body pose, by saved name. */
    public enum Pose {
        STANDING, CROUCHING, SWIMMING, FALL_FLYING, SLEEPING;

        public String method_15434() {
            return name().toLowerCase(Locale.ROOT);
        }

        /** The pose with that saved name, standing for an unknown one. */
        public static Pose byName(String name) {
            for (Pose p : values()) if (p.method_15434().equals(name)) return p;
            return STANDING;
        }
    }
}
