/*
 * Places the transform gizmo, sizes it, works out which handle a camera ray is over, and emits its
 * handle shapes. layout picks a pivot from the given entities and an axis frame, then at scales
 * the rig by camera distance. hover and emit both filter handles through visibleIn and facingOk,
 * so a handle that is not drawn cannot be picked either. The pick shapes in hover share their
 * offsets with the drawing helpers (0.20s shaft start, 0.35s plane offset,
 * COMBINED_SCALE_DISTANCE), so a change to one side must be made on the other.
 */
package net.welvazo.bde.client.gizmo;

import java.util.List;
import java.util.function.Function;

import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.client.editor.EditState;
import net.welvazo.bde.client.editor.EditorState;
import net.welvazo.bde.client.editor.EntityGeometry;
import net.welvazo.bde.client.editor.Rays;
import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.core.math.GizmoMath;
import net.welvazo.bde.core.math.Ray;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12177;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.joml.Matrix3d;
import org.joml.Vector3d;
import org.jspecify.annotations.Nullable;

/**
 * The 3D transform gizmo: one rig of quads and lines sized by camera distance, hover-tinted,
 * and picked with camera rays. The gizmo mode decides which handles the rig contains.
 */
@Environment(EnvType.CLIENT)
public final class Gizmo {

    /**
     * Groups handles by the pick and drag math they use; hover, emit, facingOk and
     * HandleDrag.update each switch on it.
     */
    @Environment(EnvType.CLIENT)
    public enum HandleType {
        AXIS_MOVE, PLANE_MOVE, VIEW_MOVE, RING, VIEW_RING, AXIS_SCALE, UNIFORM_SCALE
    }

    @Environment(EnvType.CLIENT)
    public enum Handle {
        /**
         * Axis 0, 1 and 2 index the frame columns X, Y and Z; for PLANE_ handles the index is the
         * plane normal, so PLANE_YZ uses axis 0.
         */
        MOVE_X(HandleType.AXIS_MOVE, 0), MOVE_Y(HandleType.AXIS_MOVE, 1), MOVE_Z(HandleType.AXIS_MOVE, 2),
        PLANE_YZ(HandleType.PLANE_MOVE, 0), PLANE_XZ(HandleType.PLANE_MOVE, 1), PLANE_XY(HandleType.PLANE_MOVE, 2),
        MOVE_VIEW(HandleType.VIEW_MOVE, -1),
        ROT_X(HandleType.RING, 0), ROT_Y(HandleType.RING, 1), ROT_Z(HandleType.RING, 2),
        ROT_VIEW(HandleType.VIEW_RING, -1),
        SCALE_X(HandleType.AXIS_SCALE, 0), SCALE_Y(HandleType.AXIS_SCALE, 1), SCALE_Z(HandleType.AXIS_SCALE, 2),
        SCALE_ALL(HandleType.UNIFORM_SCALE, -1);

        public final HandleType type;
        /** backing axis 0..2, or -1 if the handle is the view frame. */
        public final int axis;

        Handle(HandleType type, int axis) {
            this.type = type;
            this.axis = axis;
        }
    }

    /** Axis palette as 0xAARRGGBB ints. */
    public static final int[] AXIS_COLORS = { 0xFFE8485C, 0xFF7CD957, 0xFF4A8CE8 };
    public static final int VIEW_COLOR = 0xFFE0E0E0;
    public static final int HOVER_COLOR = 0xFFFFE066;
    /**
     * Distance of ALL mode's scale nub from the origin, in gizmo sizes; hover and drawScaleAxis
     * share it.
     */
    static final double COMBINED_SCALE_DISTANCE = 1.55;

    /**
     * Frame columns are the handle axes, size is in world units, and viewDir is captured when the
     * layout is built; axis() normalizes the column, so a frame that carries scale still yields
     * unit axes.
     */
    @Environment(EnvType.CLIENT)
    public record Layout(Vector3d origin, Matrix3d frame, double size, Vector3d viewDir) {
        /** Handle axis vector in space (frame column). */
        public Vector3d axis(int axis) { return frame.getColumn(axis, new Vector3d()).normalize(); }
    }

    private Gizmo() {
    }

    /** Layout for the given entities and the configured pivot mode, or null when the list is empty. */
    public static @Nullable Layout layout(List<class_1297> ents, Function<class_1297, EditState> states) {
        // An empty list yields null, so callers must handle a missing layout.
        if (ents.isEmpty()) return null;
        class_4184 camera = Rays.camera();
        ClientConfig cfg = ClientConfig.get();
        class_1297 active = Selection.activeEntity();
        // When there is no active entity, or it is not in the list, the last entity in the list
        // stands in for it in both the ACTIVE pivot and the local frame.
        if (active == null || !ents.contains(active)) active = ents.get(ents.size() - 1);

        Vector3d origin = new Vector3d();
        // ORIGIN averages positions from the edit states and MEDIAN averages geometric centers;
        // for example, two entities at x=0 and x=4 give an origin at x=2.
        switch (cfg.pivotMode) {
            case ACTIVE -> origin.set(EntityGeometry.center(active, states.apply(active), camera));
            case ORIGIN -> {
                for (class_1297 e : ents) origin.add(states.apply(e).pos());
                origin.div(ents.size());
            }
            case MEDIAN -> {
                for (class_1297 e : ents) origin.add(EntityGeometry.center(e, states.apply(e), camera));
                origin.div(ents.size());
            }
        }

        // In local space the active entity's frame orients the axes; otherwise the identity matrix
        // gives world X/Y/Z.
        Matrix3d frame = EditorState.localSpace()
                ? EntityGeometry.frame(active, states.apply(active))
                : new Matrix3d();
        return at(origin, frame, 1.0);
    }

    /**
     * Layout at an explicit world origin/frame (pivot mode is the caller's business), sized by
     * camera distance × the config gizmo scale × {@code sizeFactor}.
     */
    public static Layout at(Vector3d origin, Matrix3d frame, double sizeFactor) {
        // Clamping at 0.5 stops the rig from shrinking to nothing near the camera; at distance 10
        // with scale 1 and factor 1, size = 10 × 0.16 = 1.6, and at distance 0.2 it stays 0.5 ×
        // 0.16 = 0.08.
        double distance = Math.max(0.5, Rays.cameraPos().distance(origin));
        double size = distance * 0.16 * ClientConfig.get().gizmoScale * sizeFactor;
        return new Layout(new Vector3d(origin), frame, size, Rays.viewDir());
    }

    // ring radius by mode: the combined rig uses a smaller ring than standalone rotate.
    static double ringRadius(EditorState.GizmoMode mode) {
        // hover and emit both call this, so the picked ring radius always matches the drawn one.
        return mode == EditorState.GizmoMode.ALL ? 0.85 : 1.0;
    }

    /** Handle under the ray with the lowest score below 1; null = empty space. */
    public static @Nullable Handle hover(Layout g, Ray ray, EditorState.GizmoMode mode) {
        double s = g.size();
        Vector3d o = g.origin();
        Handle best = null;
        // Scores are distances divided by a grip tolerance, so only hits under 1 count. The fixed
        // scores 0.25 (ALL-mode scale nub), 0.3 (plane) and 0.5 (center sphere) rank those
        // handles, and a rod or ring beats them only when the ray passes closer. Because the
        // comparison is strict, ties keep the earlier enum constant.
        double bestScore = 1.0;
        for (Handle h : Handle.values()) {
            if (!visibleIn(h, mode) || !facingOk(g, h)) continue;
            double score = switch (h.type) {
                case AXIS_MOVE -> {
                    Vector3d a = g.axis(h.axis);
                    double d = GizmoMath.raySegmentDistance(ray,
                            new Vector3d(o).fma(0.20 * s, a), new Vector3d(o).fma(1.20 * s, a));
                    yield d / (0.08 * s);
                }
                case PLANE_MOVE -> planeScore(g, h.axis, ray);
                case VIEW_MOVE, UNIFORM_SCALE -> {
                    double t = GizmoMath.raySphere(ray, o, 0.16 * s);
                    // Only hit or miss matters here: the sphere radius is 0.16s, larger than the
                    // drawn 0.14s ring and 0.09s cube.
                    yield Double.isNaN(t) ? Double.NaN : 0.5;
                }
                // Ring tolerance is 0.07s, with the ring sampled at 48 points.
                case RING -> GizmoMath.rayRingDistance(ray, o, g.axis(h.axis), ringRadius(mode) * s, 48) / (0.07 * s);
                case VIEW_RING -> GizmoMath.rayRingDistance(ray, o, g.viewDir(), 1.25 * s, 48) / (0.07 * s);
                case AXIS_SCALE -> {
                    Vector3d a = g.axis(h.axis);
                    if (mode == EditorState.GizmoMode.ALL) {
                        // the nub is the axis grip in ALL mode
                        double t = GizmoMath.raySphere(ray,
                                new Vector3d(o).fma(COMBINED_SCALE_DISTANCE * s, a), 0.12 * s);
                        // In ALL mode a sphere of radius 0.12s around the nub at 1.55s is the
                        // grip, wider than the drawn 0.065s cube.
                        yield Double.isNaN(t) ? Double.NaN : 0.25;
                    }
                    // In the other modes the segment ends at 1.05s, just past the 1.00s shaft end
                    // where the cube sits.
                    double d = GizmoMath.raySegmentDistance(ray,
                            new Vector3d(o).fma(0.20 * s, a), new Vector3d(o).fma(1.05 * s, a));
                    yield d / (0.08 * s);
                }
            };
            // A NaN score (a miss) fails the isNaN test, so it is never chosen.
            if (!Double.isNaN(score) && score < bestScore) {
                bestScore = score;
                best = h;
            }
        }
        return best;
    }

    /** Plane-handle hit score: 0.3 inside the quad at a FIXED fraction of size, NaN outside. */
    private static double planeScore(Layout g, int normalAxis, Ray ray) {
        Vector3d n = g.axis(normalAxis);
        // The in-plane axes follow cyclically from the normal: normal 0 gives axes 1 and 2, and
        // normal 2 gives axes 0 and 1.
        Vector3d a = g.axis((normalAxis + 1) % 3);
        Vector3d b = g.axis((normalAxis + 2) % 3);
        double s = g.size();
        // The quad center sits 0.35s along both in-plane axes with a half extent of 0.12s,
        // matching drawPlane.
        Vector3d center = new Vector3d(g.origin()).fma(0.35 * s, a).fma(0.35 * s, b);
        double t = GizmoMath.rayPlane(ray, center, n);
        if (Double.isNaN(t)) return Double.NaN;
        Vector3d p = ray.pointAt(t).sub(center);
        double half = 0.12 * s;
        // The hit point is projected onto both in-plane axes; it must lie within the half extent
        // on each to be inside the square.
        return Math.abs(p.dot(a)) <= half && Math.abs(p.dot(b)) <= half ? 0.3 : Double.NaN;
    }

    /** Which handles exist in a mode. */
    static boolean visibleIn(Handle h, EditorState.GizmoMode mode) {
        // VIEW_RING and UNIFORM_SCALE are not in ALL mode; ALL keeps only the per-axis scale nubs.
        return switch (mode) {
            case ALL -> h.type == HandleType.AXIS_MOVE || h.type == HandleType.PLANE_MOVE
                    || h.type == HandleType.VIEW_MOVE || h.type == HandleType.RING
                    || h.type == HandleType.AXIS_SCALE;
            case TRANSLATE -> h.type == HandleType.AXIS_MOVE || h.type == HandleType.PLANE_MOVE
                    || h.type == HandleType.VIEW_MOVE;
            case ROTATE -> h.type == HandleType.RING || h.type == HandleType.VIEW_RING;
            case SCALE -> h.type == HandleType.AXIS_SCALE || h.type == HandleType.UNIFORM_SCALE;
        };
    }

    /** Anti-occlusion: too-edge-on axis rods and too-edge-on plane quads are dropped from the rig. */
    static boolean facingOk(Layout g, Handle h) {
        // View-frame handles (axis -1) always pass.
        if (h.axis < 0) return true;
        // d is |cos| of the angle between the handle axis and the view. Rods drop out when d ≥
        // 0.985, pointing almost straight at the camera, and plane quads drop out when d ≤ 0.12,
        // seen nearly edge-on.
        double d = Math.abs(g.axis(h.axis).dot(g.viewDir()));
        return switch (h.type) {
            case AXIS_MOVE, AXIS_SCALE -> d < 0.985;
            case PLANE_MOVE -> d > 0.12;
            default -> true;
        };
    }

    /**
     * Draw the rig (plus the pivot dot). {@code active} non-null = only the grabbed handle is
     * drawn, rendered hot; everything else drops.
     */
    public static void emit(class_12177 out, Layout g, EditorState.GizmoMode mode,
                            @Nullable Handle hovered, @Nullable Handle active) {
        for (Handle h : Handle.values()) {
            // While a handle is grabbed the mode and facing filters are skipped, so the grabbed
            // handle stays drawn even if the view turns it edge-on.
            if (active != null ? active != h : (!visibleIn(h, mode) || !facingOk(g, h))) continue;
            boolean hot = h == hovered || h == active;
            switch (h.type) {
                case AXIS_MOVE -> drawArrow(out, g, h.axis, hot);
                case PLANE_MOVE -> drawPlane(out, g, h.axis, hot);
                case VIEW_MOVE -> drawCenter(out, g, hot, false);
                case RING -> drawRing(out, g.origin(), g.axis(h.axis),
                        ringRadius(mode) * g.size(),
                        hot ? HOVER_COLOR : AXIS_COLORS[h.axis], hot ? 5.0f : 3.5f);
                case VIEW_RING -> drawRing(out, g.origin(), g.viewDir(), 1.25 * g.size(),
                        hot ? HOVER_COLOR : VIEW_COLOR, hot ? 4.0f : 2.5f);
                case AXIS_SCALE -> drawScaleAxis(out, g, h.axis, hot, mode);
                case UNIFORM_SCALE -> drawCenter(out, g, hot, true);
            }
        }
        // pivot dot
        out.method_75472(vec(g.origin()), -1, 6.0f);
    }

    private static void drawArrow(class_12177 out, Layout g, int axis, boolean hot) {
        double s = g.size();
        Vector3d o = g.origin();
        Vector3d a = g.axis(axis);
        int color = hot ? HOVER_COLOR : AXIS_COLORS[axis];
        Vector3d start = new Vector3d(o).fma(0.20 * s, a);
        // The shaft ends at 1.00s and the cone runs from there to a tip at 1.25s with a base
        // radius of 0.07s.
        Vector3d end = new Vector3d(o).fma(1.00 * s, a);
        out.method_75473(vec(start), vec(end), color, hot ? 6.0f : 4.0f);
        Vector3d tip = new Vector3d(o).fma(1.25 * s, a);
        drawCone(out, end, tip, a, 0.07 * s, color);
    }

    /** Cone as a side polygon around the tip plus a reversed, darker base cap. */
    private static void drawCone(class_12177 out, Vector3d base, Vector3d tip, Vector3d axis, double radius, int color) {
        // u and v form a basis perpendicular to the cone axis, used to lay out the rim circle.
        Vector3d u = GizmoMath.anyPerpendicular(axis);
        Vector3d v = new Vector3d(axis).cross(u).normalize();
        int segments = 16;
        // Each array holds the center point plus 17 rim points; the rim point at angle 2π repeats
        // the first one to close the fan.
        class_243[] side = new class_243[segments + 2];
        class_243[] cap = new class_243[segments + 2];
        side[0] = vec(tip);
        cap[0] = vec(base);
        for (int i = 0; i <= segments; i++) {
            double ang = i * Math.PI * 2.0 / segments;
            Vector3d p = new Vector3d(base).fma(Math.cos(ang) * radius, u).fma(Math.sin(ang) * radius, v);
            side[i + 1] = vec(p);
            // The cap fills from the end backwards (i=0 goes to index 17, i=16 to index 1), so its
            // rim winds opposite to the side.
            cap[segments + 1 - i] = vec(p); // reversed for the bottom cap
        }
        out.method_75478(side, color);
        out.method_75478(cap, darker(color));
    }

    private static void drawScaleAxis(class_12177 out, Layout g, int axis, boolean hot, EditorState.GizmoMode mode) {
        double s = g.size();
        Vector3d o = g.origin();
        Vector3d a = g.axis(axis);
        int color = hot ? HOVER_COLOR : AXIS_COLORS[axis];
        if (mode == EditorState.GizmoMode.ALL) {
            // ALL's scale handle is a distant nub: a short stem and a small cube in the gizmo frame.
            Vector3d center = new Vector3d(o).fma(COMBINED_SCALE_DISTANCE * s, a);
            // The stem runs from 1.30s out to the nub center at 1.55s, so it does not overlap the
            // 1.25s arrow tip on the same axis.
            out.method_75473(vec(new Vector3d(o).fma(1.30 * s, a)), vec(center), color, hot ? 4.0f : 2.5f);
            drawCube(out, center, g.frame(), 0.065 * s, color);
            return;
        }
        // Outside ALL mode the shaft spans 0.20s to 1.00s, with a cube of half size 0.07s at its
        // end.
        Vector3d end = new Vector3d(o).fma(1.00 * s, a);
        out.method_75473(vec(new Vector3d(o).fma(0.20 * s, a)), vec(end), color, hot ? 6.0f : 4.0f);
        // end cube, axis-aligned in the gizmo's local frame
        drawCube(out, end, g.frame(), 0.07 * s, color);
    }

    /** View-move ring or uniform-scale center cube. */
    private static void drawCenter(class_12177 out, Layout g, boolean hot, boolean cube) {
        double s = g.size();
        int color = hot ? HOVER_COLOR : VIEW_COLOR;
        if (cube) {
            // The center cube has half size 0.09s and uses the gizmo frame, so it rotates with
            // local space.
            drawCube(out, g.origin(), g.frame(), 0.09 * s, color);
        } else {
            // The view-move handle is a 0.14s ring facing the camera.
            drawRing(out, g.origin(), g.viewDir(), 0.14 * s, color, hot ? 4.0f : 2.5f);
        }
    }

    private static void drawPlane(class_12177 out, Layout g, int normalAxis, boolean hot) {
        double s = g.size();
        Vector3d a = g.axis((normalAxis + 1) % 3);
        Vector3d b = g.axis((normalAxis + 2) % 3);
        Vector3d c = new Vector3d(g.origin()).fma(0.35 * s, a).fma(0.35 * s, b);
        double h = 0.12 * s;
        int base = AXIS_COLORS[normalAxis];
        // Hot fill uses alpha 0xC0 with the hover color; otherwise the axis color's RGB goes under
        // alpha 0x70, so 0xFF4A8CE8 becomes 0x704A8CE8.
        int fill = hot ? 0xC0FFE066 : (0x70 << 24) | (base & 0xFFFFFF);
        Vector3d p0 = new Vector3d(c).fma(-h, a).fma(-h, b);
        Vector3d p1 = new Vector3d(c).fma(h, a).fma(-h, b);
        Vector3d p2 = new Vector3d(c).fma(h, a).fma(h, b);
        Vector3d p3 = new Vector3d(c).fma(-h, a).fma(h, b);
        // translucent fill in both windings
        out.method_75474(vec(p0), vec(p1), vec(p2), vec(p3), fill);
        out.method_75474(vec(p3), vec(p2), vec(p1), vec(p0), fill);
        int edge = hot ? HOVER_COLOR : base;
        out.method_75473(vec(p0), vec(p1), edge, 2.0f);
        out.method_75473(vec(p1), vec(p2), edge, 2.0f);
        out.method_75473(vec(p2), vec(p3), edge, 2.0f);
        out.method_75473(vec(p3), vec(p0), edge, 2.0f);
    }

    /** World-space ring as a closed line strip. */
    public static void drawRing(class_12177 out, Vector3d center, Vector3d axis, double radius, int color, float width) {
        Vector3d u = GizmoMath.anyPerpendicular(axis);
        Vector3d v = new Vector3d(axis).cross(u).normalize();
        int segments = 64;
        Vector3d prev = null;
        // 65 points for i = 0..64, the last equal to the first, give 64 segments that close the
        // loop.
        for (int i = 0; i <= segments; i++) {
            double ang = i * Math.PI * 2.0 / segments;
            Vector3d p = new Vector3d(center).fma(Math.cos(ang) * radius, u).fma(Math.sin(ang) * radius, v);
            if (prev != null) {
                out.method_75473(vec(prev), vec(p), color, width);
            }
            prev = p;
        }
    }

    /** Box in the given frame (6 faces, double-sided). */
    public static void drawCube(class_12177 out, Vector3d center, Matrix3d frame, double half, int color) {
        // Columns are normalized before scaling by half, so a frame that carries scale still gives
        // a cube of exact half size.
        Vector3d[] ax = {
                frame.getColumn(0, new Vector3d()).normalize().mul(half),
                frame.getColumn(1, new Vector3d()).normalize().mul(half),
                frame.getColumn(2, new Vector3d()).normalize().mul(half)
        };
        Vector3d[] c = new Vector3d[8];
        // Bits 0, 1 and 2 of i choose the + or − side on each axis; for example, i=5 (binary 101)
        // is +x, −y, +z.
        for (int i = 0; i < 8; i++) {
            Vector3d p = new Vector3d(center)
                    .add(((i & 1) != 0) ? ax[0] : new Vector3d(ax[0]).negate())
                    .add(((i & 2) != 0) ? ax[1] : new Vector3d(ax[1]).negate())
                    .add(((i & 4) != 0) ? ax[2] : new Vector3d(ax[2]).negate());
            c[i] = p;
        }
        // quad faces by corner indices
        int[][] faces = {{0, 2, 3, 1}, {4, 5, 7, 6}, {0, 1, 5, 4}, {2, 6, 7, 3}, {0, 4, 6, 2}, {1, 3, 7, 5}};
        for (int[] f : faces) {
            out.method_75474(vec(c[f[0]]), vec(c[f[1]]), vec(c[f[2]]), vec(c[f[3]]), color);
            // The reversed corner order draws the face's back side as well.
            out.method_75474(vec(c[f[3]]), vec(c[f[2]]), vec(c[f[1]]), vec(c[f[0]]), color); // backface
        }
    }

    private static int darker(int argb) {
        // Alpha is kept, and each channel is scaled to 3/5 with integer division: 0xE8 (232)
        // becomes 139.
        int a = argb >>> 24;
        int r = (argb >> 16 & 0xFF) * 3 / 5;
        int g = (argb >> 8 & 0xFF) * 3 / 5;
        int b = (argb & 0xFF) * 3 / 5;
        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Copies the three components into a new class_243.
     */
    public static class_243 vec(Vector3d v) {
        return new class_243(v.x, v.y, v.z);
    }
}
