package net.welvazo.bde.client.editor;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.welvazo.bde.core.pose.BodyTilt;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_4590;

import org.jspecify.annotations.Nullable;

/**
 * Client-side optimistic render overrides: the last value a human set, shown immediately until it
 * is removed. {@link #release} instead schedules an expiry a number of client ticks later.
 */
@Environment(EnvType.CLIENT)
public final class PreviewOverrides {
	/** Partial: unset channels fall through to the live entity. */
	@Environment(EnvType.CLIENT)
	public record Preview(
			@Nullable class_243 pos,
			@Nullable class_4590 transformation,
			@Nullable Float yaw,
			@Nullable Float scale,
			@Nullable BodyTilt tilt
	) {}

	/**
	 * Both maps are keyed by entity id. EXPIRY holds the client tick at which the preview is
	 * dropped.
	 */
	private static final Map<Integer, Preview> ACTIVE = new ConcurrentHashMap<>();
	private static final Map<Integer, Integer> EXPIRY = new ConcurrentHashMap<>();
	private static int clientTicks;

	private PreviewOverrides() {}

	public static @Nullable Preview get(int entityId) {
		return ACTIVE.get(entityId);
	}

	/** Shows a fresh local edit, cancelling any pending expiry for the id. */
	public static void put(int entityId, Preview preview) {
		ACTIVE.put(entityId, preview);
		// A new edit cancels a pending release, so the preview stays until released again.
		EXPIRY.remove(entityId);
	}

	/** Lets the active previews of these ids expire after the given number of ticks. */
	public static void release(Collection<Integer> entityIds, int ticks) {
		for (int id : entityIds) {
			// Ids with no active preview get no expiry entry.
			if (ACTIVE.containsKey(id)) {
				// Released at tick 100 with 20 ticks, the preview is dropped on the tick where
				// clientTicks reaches 120. Ticks ≤ 0 drop it on the next tick().
				EXPIRY.put(id, clientTicks + ticks);
			}
		}
	}

	/** Drops this entity's preview at once. */
	public static void remove(int entityId) {
		ACTIVE.remove(entityId);
		EXPIRY.remove(entityId);
	}

	public static void clear() {
		ACTIVE.clear();
		EXPIRY.clear();
	}

	/** Whether no preview is active. */
	public static boolean isEmpty() {
		return ACTIVE.isEmpty();
	}

	public static void tick() {
		// The counter is incremented before comparing, so an expiry equal to the new count is
		// dropped now.
		clientTicks++;
		Iterator<Map.Entry<Integer, Integer>> it = EXPIRY.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Integer> e = it.next();
			if (e.getValue() <= clientTicks) {
				// Removing through the iterator is supported on ConcurrentHashMap views.
				ACTIVE.remove(e.getKey());
				it.remove();
			}
		}
	}
}
