package net.welvazo.bde.client.editor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.core.math.Obb;
import net.welvazo.bde.core.math.Ray;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_638;

import org.jspecify.annotations.Nullable;

/**
 * Crosshair picking: every editable entity's oriented {@link Obb} is tested against the camera ray
 * and the near hits are kept nearest-first. Repeated picks on the same spot cycle through the stack.
 */
@Environment(EnvType.CLIENT)
public final class Picker {
	/**
	 * The previous pick: consecutive picks with nearly the same origin and direction, shortly after
	 * one another, cycle through the stack.
	 */
	private static @Nullable Ray lastRay;
	private static int cycleIndex;
	private static long lastPickMillis;

	@Environment(EnvType.CLIENT)
	public record Hit(class_1297 entity, double distance) {}

	private Picker() {}

	/** Everything the ray touches, nearest first. */
	public static List<Hit> hits(Ray ray) {
		class_310 mc = class_310.method_1551();
		class_638 level = mc.field_1687;
		List<Hit> out = new ArrayList<>();
		if (level == null) {
			return out;
		}
		class_4184 camera = Rays.camera();
		class_243 origin = new class_243(ray.origin().x(), ray.origin().y(), ray.origin().z());
		double range = ClientConfig.get().pickRange;
		// The search radius is range + 16, so entities whose origin lies beyond range but whose
		// box reaches into it are still tested. t <= range filters the result.
		for (class_1297 entity : EditableEntities.near(level, origin, range + 16.0)) {
			// Picking uses the preview state so hits match what is drawn.
			Obb box = EntityGeometry.box(entity, EntityGeometry.stateWithPreview(entity), camera);
			double t = box.intersect(ray);
			if (!Double.isNaN(t) && t <= range) {
				out.add(new Hit(entity, t));
			}
		}
		out.sort(Comparator.comparingDouble(Hit::distance));
		return out;
	}

	/**
	 * The crosshair target: the nearest hit, or the next one in the stack when the same aim is
	 * picked again within a short time.
	 */
	public static @Nullable class_1297 pick(Ray ray) {
		List<Hit> hits = hits(ray);
		if (hits.isEmpty()) {
			// A miss resets the cycle, so the next hit starts at the nearest entity.
			lastRay = null;
			return null;
		}
		long now = System.currentTimeMillis();
		// Same spot means origin within 0.05 blocks, directions within about 0.57 degrees (dot >
		// 0.99995), and less than 1500 ms since the last pick.
		boolean sameSpot = lastRay != null
				&& lastRay.origin().distance(ray.origin()) < 0.05
				&& lastRay.dir().dot(ray.dir()) > 0.99995
				&& now - lastPickMillis < 1500;
		// The index wraps: with 3 hits, repeated picks give 0, 1, 2, 0. The modulo also keeps it
		// in range when the stack shrinks.
		cycleIndex = sameSpot ? (cycleIndex + 1) % hits.size() : 0;
		// The reference ray is updated on every pick, so aim that drifts in small steps still
		// counts as the same spot.
		lastRay = ray;
		lastPickMillis = now;
		return hits.get(cycleIndex).entity();
	}

	/** The nearest hit, without advancing the cycle. */
	public static @Nullable class_1297 peek(Ray ray) {
		List<Hit> hits = hits(ray);
		return hits.isEmpty() ? null : hits.get(0).entity();
	}
}
