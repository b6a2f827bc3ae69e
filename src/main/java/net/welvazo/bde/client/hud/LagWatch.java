package net.welvazo.bde.client.hud;

import net.welvazo.bde.client.config.ClientConfig;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_8113;

/**
 * Watches the client-side display-entity count and warns in chat when it climbs to lag-inducing levels
 * ({@link ClientConfig#lagWarningThreshold}). Re-arms after the count drops below 80% of the threshold,
 * or when it grows by 50% again — so a slow buildup warns progressively rather than every check.
 * Checks only every 100 ticks and reads the entities already known to the client.
 */
@Environment(EnvType.CLIENT)
public final class LagWatch {
	private static final int CHECK_EVERY_TICKS = 100;

	private static int ticks;
	/**
	 * Entity count at which the next warning fires (0 = ready).
	 */
	private static int nextWarnAt;

	private LagWatch() {
	}

	/**
	 * Per-client-tick check; cheap and self-throttled.
	 */
	public static void tick(class_310 mc) {
		// Short-circuiting means ticks only advance while a world and player exist, and the check
		// runs on every 100th such tick.
		if (mc.field_1687 == null || mc.field_1724 == null || ++ticks % CHECK_EVERY_TICKS != 0) return;
		int threshold = ClientConfig.get().lagWarningThreshold;
		if (threshold <= 0) return; // warnings disabled

		int count = 0;
		for (class_1297 e : mc.field_1687.method_18112()) {
			if (e instanceof class_8113) count++;
		}
		// For example, with threshold 500 a count of 520 warns and the next warning needs 780.
		if (count >= threshold && count >= nextWarnAt) {
			ClientChat.warning(class_2561.method_43469("bde.msg.lag_warning", count));
			nextWarnAt = (int) Math.ceil(count * 1.5);
		} else if (count < threshold * 0.8) {
			// Counts between 80% and 100% of the threshold keep nextWarnAt, so hovering near the
			// threshold does not re-warn.
			nextWarnAt = 0;
		}
	}

	/**
	 * Re-arm the warning and restart the check counter.
	 */
	public static void reset() {
		ticks = 0;
		nextWarnAt = 0;
	}
}
