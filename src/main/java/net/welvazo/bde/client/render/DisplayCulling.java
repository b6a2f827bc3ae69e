package net.welvazo.bde.client.render;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.welvazo.bde.client.editor.EntityGeometry;
import net.welvazo.bde.client.editor.PreviewOverrides;
import net.welvazo.bde.core.math.Obb;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_238;
import net.minecraft.class_4604;
import net.minecraft.class_8113;

import org.joml.Vector3d;

/**
 * A cheap world-render cull for display entities: a box around the display's bounding
 * radius is tested against the camera frustum. Radii are cached per entity id.
 */
@Environment(EnvType.CLIENT)
public final class DisplayCulling {

    /** Recompute the cached bounding radius at most this often (nanos). */
    private static final long REFRESH_NANOS = 500_000_000L;
    /** Forget the radius for displays not measured for this long (nanos). */
    private static final long FORGET_NANOS = 10_000_000_000L;

    /**
     * A radius paired with its measuring time, used for both refreshing and forgetting.
     */
    @Environment(EnvType.CLIENT)
    private record Cached(double radius, long nanos) {}

    /**
     * Keyed by entity id. tick() removes entries not measured for 10 s.
     */
    private static final Map<Integer, Cached> RADII = new ConcurrentHashMap<>();

    private DisplayCulling() {}

    /**
     * Whether {@code display} is within render distance of the camera and its bounds
     * intersect the frustum.
     */
    public static boolean isVisible(
            class_8113 display, class_4604 frustum, double camX, double camY, double camZ
    ) {
        // The cheap distance check runs first, so distant displays skip measuring and the frustum
        // test.
        if (!display.method_5727(camX, camY, camZ)) {
            // Outside the entity's render distance.
            return false;
        }

        // A box around the display's position, padded by a small margin.
        double r = radius(display) + 0.5;
        // The test box is a cube of half-size r around the position. A radius of 2.0 gives r 2.5,
        // a 5-block cube.
        double x = display.method_23317();
        double y = display.method_23318();
        double z = display.method_23321();
        return frustum.method_23093(new class_238(x - r, y - r, z - r, x + r, y + r, z + r));
    }

    private static double radius(class_8113 display) {
        long now = System.nanoTime();
        Cached c = RADII.get(display.method_5628());
        // While a preview is active, the radius is re-measured on every call, since the drawn
        // shape can change each frame.
        boolean previewing = PreviewOverrides.get(display.method_5628()) != null;
        // Otherwise a display is re-measured at most every 500 ms.
        if (c == null || previewing || now - c.nanos() >= REFRESH_NANOS) {
            c = new Cached(measure(display), now);
            RADII.put(display.method_5628(), c);
        }
        return c.radius();
    }

    private static double measure(class_8113 display) {
        try {
            // stateWithPreview so an actively-edited display culls around where it's actually drawn.
            Obb box = EntityGeometry.box(
                    display, EntityGeometry.stateWithPreview(display), null);
            Vector3d origin = new Vector3d(display.method_23317(), display.method_23318(), display.method_23321());
            double r = 0.0;
            // Uses the farthest corner from the entity position, because the box need not be
            // centered on that position.
            for (Vector3d corner : box.corners()) {
                r = Math.max(r, corner.distance(origin));
            }
            // A non-finite radius falls back to a small default; the radius is capped.
            return Double.isFinite(r) ? Math.min(r, 512.0) : 1.0;
        } catch (RuntimeException e) {
            // If measuring throws, a 4-block radius is used rather than letting the cull fail.
            return 4.0;
        }
    }

    /** Drops radii that haven't been measured recently; called once per client tick. */
    public static void tick() {
        long now = System.nanoTime();
        Iterator<Map.Entry<Integer, Cached>> it = RADII.entrySet().iterator();
        while (it.hasNext()) {
            // Ten seconds is 10_000_000_000 ns. Removing through the iterator is allowed on a
            // ConcurrentHashMap.
            if (now - it.next().getValue().nanos() > FORGET_NANOS) it.remove();
        }
    }

    public static void clear() {
        RADII.clear();
    }
}
