package net.welvazo.bde.client.gizmo;

import net.welvazo.bde.client.editor.TransformSession;
import net.welvazo.bde.core.math.Ray;
import net.welvazo.bde.core.math.TransformOps;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;

import org.joml.Matrix3d;
import org.joml.Matrix4d;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Blender-style modal transform: grab, rotate or scale driven by free mouse motion, with keyboard
 * refinement (axis constraint, exclusion, local axes and typed values). The delta is computed with
 * {@link DragMath} and written as a preview into a {@link TransformSession}, which is committed or
 * cancelled when the modal ends.
 */
@Environment(EnvType.CLIENT)
public final class ModalOp {

    @Environment(EnvType.CLIENT)
    public enum Kind {
        GRAB("move", "bde.modal.grab"),
        ROTATE("rotate", "bde.modal.rotate"),
        SCALE("scale", "bde.modal.scale");

        final String label;
        final String translationKey;
        Kind(String label, String translationKey) { this.label = label; this.translationKey = translationKey; }
        /** Localised mode name for the HUD hint line. */
        public String translationKey() { return translationKey; }
    }

    private final Kind kind;
    private final TransformSession session;
    private final Gizmo.Layout layout;
    private final Ray start;

    /** Axis constraint: -1 view plane, or 0..2; {@link #exclude} locks that axis out (Shift + axis). */
    private int axis = -1;
    private boolean exclude;
    /** Whether the axis constraint is in the gizmo frame; off = world. */
    private boolean localAxis;
    /** Typed number replacing the motion — translation units / degrees / scale factor. */
    private final StringBuilder numeric = new StringBuilder();

    private DragMath.@Nullable RotationTracker rotation;
    private String readout = "";

    private ModalOp(Kind kind, TransformSession session, Gizmo.Layout layout, Ray start) {
        this.kind = kind;
        this.session = session;
        this.layout = layout;
        this.start = start;
        resetRotation();
    }

    /** Begin a modal over the current selection, or null if no transform session could be started. */
    public static @Nullable ModalOp begin(Kind kind, Gizmo.Layout layout, Ray start) {
        TransformSession s = TransformSession.begin();
        // Callers must handle null, which means no transform session could be started and no modal
        // exists.
        return s == null ? null : new ModalOp(kind, s, layout, start);
    }

    public Kind kind() { return kind; }
    /** The session this op is driving. */
    public TransformSession session() { return session; }
    public Gizmo.Layout layout() { return layout; }

    /** Readout of the current delta or typed value; empty until the first update. */
    public String readout() { return readout; }

    public int axis() { return axis; }
    public boolean excludeAxis() { return exclude; }
    /** The world or gizmo-frame axis {@code i}, depending on the local-axis toggle. */
    public Vector3d axisVector(int i) {
        // A fresh Matrix3d is the identity, so column i is the world unit axis; i must be 0..2.
        return localAxis ? layout.axis(i) : new Matrix3d().getColumn(i, new Vector3d());
    }

    /** The axis frame in effect: the gizmo frame for a local-space modal, else world. */
    private Matrix3d activeFrame() {
        return localAxis ? layout.frame() : new Matrix3d();
    }

    private void resetRotation() {
        // An excluded axis is a plane constraint, so it rotates about the view direction just like
        // having no axis set.
        Vector3d rotAxis = axis >= 0 && !exclude ? axisVector(axis) : layout.viewDir();
        rotation = new DragMath.RotationTracker(layout.origin(), rotAxis, layout.viewDir(), layout.size(), start);
    }

    /** Keyboard refinement: axis / exclude / numeric entry. True if the key was consumed. */
    public boolean onKey(class_11908 input) {
        int k = input.comp_4795();
        switch (k) {
            // X / Y / Z — Shift locks the OTHER two axes; repeated taps flip world/local.
            case GLFW.GLFW_KEY_X, GLFW.GLFW_KEY_Y, GLFW.GLFW_KEY_Z -> {
                int chosen = k == GLFW.GLFW_KEY_X ? 0 : k == GLFW.GLFW_KEY_Y ? 1 : 2;
                boolean shift = input.method_74239();
                // Shift must match too, so X followed by Shift+X switches to exclusion instead of
                // stepping the world/local cycle.
                if (axis == chosen && exclude == shift) {
                    // The same constraint again: world axis → local axis → back to the view plane.
                    if (localAxis) { axis = -1; localAxis = false; } else { localAxis = true; }
                } else {
                    axis = chosen;
                    exclude = shift;
                    localAxis = false;
                }
                // The tracker's axis is fixed when it is built, so it is rebuilt from the original
                // start ray for the new constraint.
                resetRotation();
                return true;
            }
            // Removes the last typed character and is consumed even when the entry is empty.
            case GLFW.GLFW_KEY_BACKSPACE -> { if (!numeric.isEmpty()) numeric.setLength(numeric.length() - 1); return true; }
            case GLFW.GLFW_KEY_MINUS, GLFW.GLFW_KEY_KP_SUBTRACT -> { // '-' toggles the sign.
                // The sign sits at the front, so a lone "-" can exist; numericValue treats it as
                // no value.
                if (!numeric.isEmpty() && numeric.charAt(0) == '-') numeric.deleteCharAt(0);
                else numeric.insert(0, '-');
                return true;
            }
            // Only one decimal point is accepted.
            case GLFW.GLFW_KEY_PERIOD, GLFW.GLFW_KEY_KP_DECIMAL -> { if (numeric.indexOf(".") < 0) numeric.append('.'); return true; }
            default -> {} // fall through to digit handling
        }
        int digit = digit(k);
        if (digit >= 0) { numeric.append(digit); return true; }
        // Unhandled keys are not consumed, so the caller can act on them.
        return false;
    }

    /**
     * The digit a key denotes: the main row ({@code 3} → 3, digits are adjacent) or the numpad
     * ({@code KP_3} → 3 — not adjacent to the main row, so they need their own range).
     */
    private static int digit(int keycode) {
        if (keycode >= GLFW.GLFW_KEY_0 && keycode <= GLFW.GLFW_KEY_9) return keycode - GLFW.GLFW_KEY_0;
        if (keycode >= GLFW.GLFW_KEY_KP_0 && keycode <= GLFW.GLFW_KEY_KP_9) return keycode - GLFW.GLFW_KEY_KP_0;
        return -1;
    }

    private @Nullable Double numericValue() {
        // Partial entries give null and let the mouse motion drive the op; "5." parses as 5 and
        // ".5" as 0.5, while "-." fails to parse and also gives null.
        if (numeric.isEmpty() || "-".contentEquals(numeric) || ".".contentEquals(numeric)) return null;
        try { return Double.parseDouble(numeric.toString()); } catch (NumberFormatException e) { return null; }
    }

    /** Re-derive the delta from the current cursor state and push it into the session preview. */
    public void update(Ray now, boolean snap) {
        StringBuilder r = new StringBuilder();
        Vector3d origin = layout.origin();
        Double num = numericValue();
        Matrix4d delta = switch (kind) {
            case GRAB -> {
                // Typed value: that many units along the axis (along X with no axis set).
                if (num != null) {
                    // Without a single-axis constraint, a typed grab moves along axis 0, which is
                    // world X or the gizmo's first axis depending on the local toggle.
                    Vector3d d = axis >= 0 && !exclude ? axisVector(axis) : axisVector(0);
                    r.append(numeric);
                    yield TransformOps.translation(d.mul(num));
                }
                // With exclusion the move stays in the plane of the other two axes; for example
                // axis 1 uses axes 2 and 0.
                yield axis < 0
                        ? DragMath.viewMove(origin, layout.viewDir(), start, now, snap, r)
                        : exclude
                                ? DragMath.planeMove(origin, axisVector(axis), axisVector((axis + 1) % 3),
                                        axisVector((axis + 2) % 3), start, now, snap, r)
                                : DragMath.axisMove(origin, axisVector(axis), start, now, snap, r);
            }
            case ROTATE -> {
                if (num != null) {
                    // Typed value overrides: that many degrees about the axis (view with none set).
                    Vector3d a = axis >= 0 && !exclude ? axisVector(axis) : layout.viewDir();
                    r.append(numeric).append('°');
                    // Typed degrees are converted to radians, so 90 gives a quarter turn about an
                    // axis through the gizmo origin.
                    yield TransformOps.rotationAbout(origin,
                            new Quaterniond().rotateAxis(Math.toRadians(num), a.x, a.y, a.z));
                }
                yield rotation == null ? null : rotation.update(now, snap, r);
            }
            // For example Shift+Y (axis 1, exclude) gives sel {true, false, true}, so X and Z
            // scale while Y stays.
            case SCALE -> {
                // Axes the scale applies to: all without a constraint, else the chosen axis or the other two.
                boolean[] sel = {
                        axis < 0 || (exclude ? axis != 0 : axis == 0),
                        axis < 0 || (exclude ? axis != 1 : axis == 1),
                        axis < 0 || (exclude ? axis != 2 : axis == 2)
                };
                if (num != null) {
                    // Typed 0 becomes 1e-4, so the scale matrix never collapses; values of
                    // magnitude 1e-4 or more, including negatives, are used as typed.
                    double f = Math.abs(num) < 1e-4 ? 1e-4 : num; // clamp near-zero factors
                    r.append('×').append(numeric);
                    // activeFrame makes the local toggle scale along the gizmo axes rather than
                    // the world axes.
                    yield TransformOps.scaleAbout(origin, activeFrame(), new Vector3d(
                            sel[0] ? f : 1, sel[1] ? f : 1, sel[2] ? f : 1));
                }
                yield DragMath.distanceScale(origin, layout.viewDir(), activeFrame(), sel, start, now, snap, r);
            }
        };
        // A null delta leaves the previous preview and readout in place, so the two always change
        // together.
        if (delta != null) {
            session.setDelta(delta);
            readout = r.toString();
        }
    }

    /** Confirm — commits the session under the op's label. */
    public void confirm() { session.commit(kind.label); }

    /** Cancel — the preview is abandoned. */
    public void cancel() { session.cancel(); }
}
