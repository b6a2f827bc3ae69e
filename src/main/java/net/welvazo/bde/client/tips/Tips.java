package net.welvazo.bde.client.tips;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.welvazo.bde.BirdSDisplayEntities;
import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.client.editor.EditableEntities;
import net.welvazo.bde.client.input.BdeKeys;
import net.welvazo.bde.client.input.EditorAction;
import net.welvazo.bde.client.input.InputHandler;
import net.welvazo.bde.client.input.KeyChord;
import net.welvazo.bde.text.BdeChat;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_156;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;

/**
 * Persistent, rate-limited onboarding tips. Each tip is shown a few times to
 * guide the player (rate-limited globally so tips never stack), and counts as
 * learned once the player has performed the action it teaches
 * {@link Tip#learnAfter} times, or once it has been shown often enough.
 *
 * <p>State lives in {@code <config>/bde-tips.json}. Deleting that file, or
 * calling {@link #reset}, replays the whole tutorial.
 */
@Environment(EnvType.CLIENT)
public final class Tips {

	/** The onboarding moments. */
	@Environment(EnvType.CLIENT)
	public enum Tip {
		HUB(1),
		EDITOR_ON(1),
		EDIT_VIEW(1),
		SELECT_BLOCK_DISPLAY(3),
		SELECT_ITEM_DISPLAY(3),
		SELECT_TEXT_DISPLAY(3),
		SELECT_MANNEQUIN(3),
		SELECT_INTERACTION(2),
		GIZMO(3),
		MODAL(2),
		AXIS_LOCK(2),
		LIMB_POSE(2),
		BOX_SELECT(1),
		DUPLICATE(2),
		UNDO(2),
		PASTE_PROPERTIES(1),
		POSE_CYCLE(3),
		POSE_EDITOR(2),
		SPAWN_MENU(2),
		PRESETS(1),
		SNAP(1),
		SPACE(1),
		/**
		 * These two are never learned by doing in practice. They stop after MAX_SESSIONS shows.
		 */
		SERVER_MISSING(1000),
		NO_PERMISSION(1000);

		final int learnAfter;

		Tip(int learnAfter) {
			this.learnAfter = learnAfter;
		}

		/** Same-named translation key under {@code bde.tip.*}; it may reference input actions as {@code {0}..{8}}. */
		public String key() {
			return "bde.tip." + name().toLowerCase(Locale.ROOT);
		}
	}

	@Environment(EnvType.CLIENT)
	private static final class Record {
		int shown;
		int done;
	}

	private static final Gson GSON =
		new GsonBuilder().setPrettyPrinting().create();

	/** Shown at most this many times unless the action was learned sooner. */
	private static final int MAX_SESSIONS = 5;
	/** Minimum gap between any two tips, so hints don't spam. */
	private static final long COOLDOWN_MILLIS = 45_000L;

	/**
	 * Records are keyed by enum name, so renaming a Tip orphans its saved counts.
	 */
	private static Map<String, Record> state = new HashMap<>();
	private static final Set<Tip> SHOWN_THIS_SESSION = EnumSet.noneOf(Tip.class);
	/**
	 * Starting one cooldown in the past lets the first trigger through even when method_658 reads
	 * 0.
	 */
	private static long lastShownMillis = -COOLDOWN_MILLIS;
	private static boolean joinTipDone;

	private Tips() {}

	private static Path path() {
		return FabricLoader.getInstance().getConfigDir().resolve("bde-tips.json");
	}

	/** Read persisted counters. */
	public static void load() {
		Path path = path();
		if (!Files.exists(path)) return;
		try (Reader reader = Files.newBufferedReader(path)) {
			Map<String, Record> loaded = GSON.fromJson(reader,
				new TypeToken<Map<String, Record>>() {}.getType());
			// An empty file yields null and keeps the current state. Read or parse failures are
			// logged and also keep it.
			if (loaded != null) state = new HashMap<>(loaded);
		} catch (IOException | RuntimeException e) {
			BirdSDisplayEntities.LOGGER.warn("Could not read {}", path, e);
		}
	}

	private static void save() {
		try {
			Files.createDirectories(path().getParent());
			try (Writer writer = Files.newBufferedWriter(path())) {
				GSON.toJson(state, writer);
			}
		} catch (IOException e) {
			BirdSDisplayEntities.LOGGER.warn("Could not write {}", path(), e);
		}
	}

	private static Record record(Tip tip) {
		// computeIfAbsent inserts an empty record even on a read, so learned() adds entries that
		// the next save writes.
		return state.computeIfAbsent(tip.name(), name -> new Record());
	}

	private static boolean learned(Tip tip) {
		Record r = record(tip);
		return r.done >= tip.learnAfter || r.shown >= MAX_SESSIONS;
	}

	/**
	 * Show {@code tip} if it isn't learned, was not already shown this session,
	 * and the global cooldown has elapsed.
	 */
	public static void trigger(Tip tip) {
		class_310 mc = class_310.method_1551();
		if (!ClientConfig.get().tipsEnabled || mc.field_1724 == null || learned(tip) || SHOWN_THIS_SESSION.contains(tip)) {
			return;
		}
		long now = class_156.method_658();
		// The gap is global. A tip blocked here is not marked shown and may appear later in the
		// same session.
		if (now - lastShownMillis < COOLDOWN_MILLIS) return;

		lastShownMillis = now;
		SHOWN_THIS_SESSION.add(tip);
		// The tip is counted and saved before the chat line goes out, so each display moves it
		// toward MAX_SESSIONS.
		record(tip).shown++;
		save();
		mc.field_1705.method_1743().method_1812(format(tip));
	}

	/**
	 * A tip rendered as one chat line: the hint plus a clickable, hoverable
	 * "Hide" that runs {@code /bdetips off}.
	 */
	static class_2561 format(Tip tip) {
		class_2561 hide = class_2561.method_43471("bde.tip.hide")
			.method_27694(style -> style.method_36139(0x8C8C8C).method_30938(true)
				.method_10958(new class_2558.class_10609("/bdetips off"))
				.method_10949(new class_2568.class_10613(class_2561.method_43471("bde.tip.hide.hover"))));
		// The order in chordArgs() must match the {0}..{8} placeholders in the translations.
		return BdeChat.info(class_2561.method_43469(tip.key(), chordArgs())).method_27693(" ").method_10852(hide);
	}

	/** Record one successful performance of the tip's action; learns it at the target. */
	public static void learn(Tip tip) {
		// This counts even with tips disabled or no player present.
		record(tip).done++;
		save();
	}

	/** Detect the join transition; the tutorial starts with the hub. */
	public static void tick(class_310 mc) {
		if (!joinTipDone && mc.field_1724 != null && mc.field_1687 != null) {
			// The flag is set before triggering, so a HUB tip blocked by cooldown or config is not
			// retried until after the next onDisconnect.
			joinTipDone = true;
			trigger(Tip.HUB);
		}
	}

	/** Re-arm the join tip for the next server. */
	public static void onDisconnect() {
		joinTipDone = false;
	}

	/** Hook: teaches the selection/gizmo tips from what was just selected. */
	public static void onSelected(class_1297 entity) {
		EditableEntities.Kind kind = EditableEntities.kind(entity);
		if (kind == null) return;
		trigger(switch (kind) {
			case BLOCK_DISPLAY -> Tip.SELECT_BLOCK_DISPLAY;
			case ITEM_DISPLAY -> Tip.SELECT_ITEM_DISPLAY;
			case TEXT_DISPLAY -> Tip.SELECT_TEXT_DISPLAY;
			case MANNEQUIN -> Tip.SELECT_MANNEQUIN;
			case INTERACTION -> Tip.SELECT_INTERACTION;
		});
		// Right after a selection tip is shown, the cooldown blocks GIZMO. It appears only when
		// the selection tip did not.
		trigger(Tip.GIZMO);
	}

	/** Forget all progress and the session cooldowns. */
	public static void reset() {
		state.clear();
		SHOWN_THIS_SESSION.clear();
		// Clearing the gap makes the next trigger show at once.
		lastShownMillis = -COOLDOWN_MILLIS;
		save();
	}

	private static Object[] chordArgs() {
		return new Object[] {
			name(EditorAction.DUPLICATE),            // 0
			name(EditorAction.UNDO),                 // 1
			name(EditorAction.OPEN_PANEL),           // 2
			name(EditorAction.SPAWN_MENU),           // 3
			name(EditorAction.GRAB),                 // 4
			name(EditorAction.PASTE_PROPERTIES),     // 5
			name(EditorAction.REGION_SELECT),        // 6
			name(EditorAction.PRESETS),              // 7
			BdeKeys.OPEN_HUB.method_16007().getString(), // 8
		};
	}

	private static String name(EditorAction action) {
		KeyChord chord = InputHandler.chord(action);
		// Actions with no chord show as "?".
		return chord == null ? "?" : chord.display();
	}
}
