package net.welvazo.bde.core.pose;

import java.util.Arrays;

/**
 * A pose override for the humanoid entity: a rotation per limb {@link Part}, in degrees.
 *
 * <p>Stored as {@code 6 × (x, y, z)} degrees, indexed by {@code part.ordinal() * 3 + axis}. The values are wrapped into {@code [-180, 180)}
 * at construction so two poses that rotate identically compare equal. Immutable.
 */
public final class LimbPose {

    /** A humanoid limb with its storage id. */
    public enum Part {
        HEAD("head"), BODY("body"), RIGHT_ARM("right_arm"), LEFT_ARM("left_arm"),
        RIGHT_LEG("right_leg"), LEFT_LEG("left_leg");

        private final String id;

        Part(String id) { this.id = id; }

        /** Stable storage key. */
        public String id() { return id; }
    }

    /**
     * 6 parts × 3 axes = 18.
     */
    public static final int SIZE = Part.values().length * 3;

    /** Rest pose: arms spread 5° about Z, nothing else rotated. */
    public static final LimbPose DEFAULT = new LimbPose(new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, -5, 0, 0, 0, 0, 0, 0 });

    private final float[] values;

    /** Copies the 18 values and wraps each one — see {@link #wrapDegrees}. */
    public LimbPose(float[] values) {
        if (values.length != SIZE) {
            throw new IllegalArgumentException("LimbPose needs " + SIZE + " values, got " + values.length);
        }
        this.values = values.clone();
        for (int i = 0; i < SIZE; i++) this.values[i] = wrapDegrees(this.values[i]);
    }

    public float get(Part part, int axis) {
        // The axis must be 0, 1 or 2. It is not checked, so HEAD axis 3 reads BODY x.
        return values[part.ordinal() * 3 + axis];
    }

    /** A copy with one degree component replaced. */
    public LimbPose with(Part part, int axis, float degrees) {
        float[] copy = values.clone();
        // The constructor wraps the new value, so 190 is stored as -170.
        copy[part.ordinal() * 3 + axis] = degrees;
        return new LimbPose(copy);
    }

    /** A defensive copy of the raw component array (for serialisation). */
    public float[] toArray() {
        return values.clone();
    }

    /**
     * The left-right mirror of this pose: left and right arms and legs swap, and every part keeps its x component while its y and z
     * components are negated.
     */
    public LimbPose mirrored() {
        float[] out = new float[SIZE];
        for (Part part : Part.values()) {
            Part target = switch (part) {
                case RIGHT_ARM -> Part.LEFT_ARM;
                case LEFT_ARM -> Part.RIGHT_ARM;
                case RIGHT_LEG -> Part.LEFT_LEG;
                case LEFT_LEG -> Part.RIGHT_LEG;
                default -> part;
            };
            // Mirroring across the vertical plane reverses the sense of rotations about Y and Z
            // but not about X.
            out[target.ordinal() * 3] = get(part, 0);
            out[target.ordinal() * 3 + 1] = -get(part, 1);
            out[target.ordinal() * 3 + 2] = -get(part, 2);
        }
        return new LimbPose(out);
    }

    /** Component-wise interpolation towards {@code to}, taking the short way round each angle. */
    public LimbPose lerp(LimbPose to, float t) {
        float[] out = new float[SIZE];
        for (int i = 0; i < SIZE; i++) {
            // Wrapping the difference picks the short way. From 170 to -170 the raw -340 becomes
            // +20, so t=0.5 gives 180, which is stored as -180.
            float delta = wrapDegrees(to.values[i] - values[i]);
            out[i] = values[i] + delta * t;
        }
        return new LimbPose(out);
    }

    /** Wraps an angle into [-180, 180) degrees. */
    static float wrapDegrees(float deg) {
        // Float % keeps the sign, so -540 gives -180, which is already in range. 180 maps to -180
        // and NaN passes through.
        deg = deg % 360f;
        if (deg >= 180f) deg -= 360f;
        if (deg < -180f) deg += 360f;
        return deg;
    }

    @Override public boolean equals(Object o) { return o instanceof LimbPose other && Arrays.equals(values, other.values); }

    @Override public int hashCode() { return Arrays.hashCode(values); }

    @Override public String toString() { return "LimbPose" + Arrays.toString(values); }
}
