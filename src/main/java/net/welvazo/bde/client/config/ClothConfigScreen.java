/*
 * Builds the Cloth Config screen over the live ClientConfig instance. Each entry starts from a cfg
 * field, takes its reset value from a fresh ClientConfig, and writes back into cfg through its
 * save consumer. Two one-shot toggles only set local flags, which the saving runnable reads to
 * choose between saving cfg or resetting everything, and whether to reset tips. Snap steps use
 * editable dropdowns checked by parseStep. Key chords pass between stored KeyChord strings and
 * Cloth key codes through toCloth and fromCloth.
 */
package net.welvazo.bde.client.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.api.Modifier;
import me.shedaniel.clothconfig2.api.ModifierKeyCode;
import me.shedaniel.clothconfig2.gui.entries.DropdownBoxEntry;
import me.shedaniel.clothconfig2.impl.builders.DropdownMenuBuilder;

import net.welvazo.bde.client.input.EditorAction;
import net.welvazo.bde.client.input.InputHandler;
import net.welvazo.bde.client.input.KeyChord;
import net.welvazo.bde.client.tips.Tips;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_811;

import org.jspecify.annotations.Nullable;

/**
 * The Cloth Config screen, one category per tab: general, snapping, gizmo,
 * poses, spawn defaults and the rebindable key map. Separated from
 * {@link ConfigScreens} so the Cloth classes only load when Cloth is present.
 */
@Environment(EnvType.CLIENT)
final class ClothConfigScreen {
    /**
     * Static helpers only; no instances.
     */
    private ClothConfigScreen() {}

    /**
     * cfg is the shared instance that the save consumers mutate. def is never sanitized or saved
     * and only supplies reset values. The flags are one-element arrays because lambdas can only
     * capture effectively final locals, yet their save consumers must write a value that the
     * saving runnable reads later.
     */
    static class_437 build(@Nullable class_437 parent) {
        ClientConfig cfg = ClientConfig.get();
        ClientConfig def = new ClientConfig();
        boolean[] resetAll = { false };
        boolean[] resetTips = { false };

        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43471("bde.config.title"))
                .setSavingRunnable(() -> {
                    // A reset replaces the instance, so edits already written into cfg during this
                    // save are dropped along with the old object. Otherwise cfg is written as is.
                    // Ranges here come from the field min/max limits, not from sanitize.
                    if (resetAll[0]) ClientConfig.resetToDefaults();
                    else ClientConfig.save();
                    // Runs after the config write, so both a reset-all and a tip reset can happen
                    // in one save.
                    if (resetTips[0]) Tips.reset();
                    // Called on every save, including resets, since both paths can change
                    // cfg.chords or the instance that holds them.
                    InputHandler.markChordsDirty();
                });
        ConfigEntryBuilder e = builder.entryBuilder();

        // ── General ──────────────────────────────────────────────
        ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43471("bde.config.general"));
        general.addEntry(e.startBooleanToggle(class_2561.method_43471("bde.config.tips"), cfg.tipsEnabled)
                .setDefaultValue(def.tipsEnabled)
                .setTooltip(class_2561.method_43471("bde.config.tips.tooltip"))
                .setSaveConsumer(v -> cfg.tipsEnabled = v).build());
        // Always starts unchecked because it is an action rather than a stored setting; checking
        // it only sets resetTips for the saving runnable.
        general.addEntry(e.startBooleanToggle(class_2561.method_43471("bde.config.reset_tips"), false)
                .setDefaultValue(false)
                .setSaveConsumer(v -> resetTips[0] = v).build());
        // Labels are built from the lowercased enum name, e.g. LEFT gives bde.side.left.
        // Locale.ROOT keeps RIGHT from becoming rıght under a Turkish default locale.
        general.addEntry(e.startEnumSelector(class_2561.method_43471("bde.config.hub_side"),
                        ClientConfig.Side.class, cfg.hubSide)
                .setDefaultValue(def.hubSide)
                .setEnumNameProvider(v -> class_2561.method_43471("bde.side." + v.name().toLowerCase(Locale.ROOT)))
                .setSaveConsumer(v -> cfg.hubSide = v).build());
        // TOP_LEFT maps to bde.corner.top_left by the same scheme.
        general.addEntry(e.startEnumSelector(class_2561.method_43471("bde.config.hud_corner"),
                        ClientConfig.HudCorner.class, cfg.hudCorner)
                .setDefaultValue(def.hudCorner)
                .setEnumNameProvider(v -> class_2561.method_43471("bde.corner." + v.name().toLowerCase(Locale.ROOT)))
                .setTooltip(class_2561.method_43471("bde.config.hud_corner.tooltip"))
                .setSaveConsumer(v -> cfg.hudCorner = v).build());
        // The 0 to 1_000_000 limits match the clamp sanitize applies on load, so saved values
        // survive reloading unchanged.
        general.addEntry(e.startIntField(class_2561.method_43471("bde.config.lag_warning"), cfg.lagWarningThreshold)
                .setDefaultValue(def.lagWarningThreshold).setMin(0).setMax(1_000_000)
                .setTooltip(class_2561.method_43471("bde.config.lag_warning.tooltip"))
                .setSaveConsumer(v -> cfg.lagWarningThreshold = v).build());
        general.addEntry(e.startBooleanToggle(class_2561.method_43471("bde.config.modal_keys"), cfg.modalKeysEnabled)
                .setDefaultValue(def.modalKeysEnabled)
                .setTooltip(class_2561.method_43471("bde.config.modal_keys.tooltip"))
                .setSaveConsumer(v -> cfg.modalKeysEnabled = v).build());
        // The 1 to 10_000 limits match the undoDepth clamp in sanitize.
        general.addEntry(e.startIntField(class_2561.method_43471("bde.config.undo_depth"), cfg.undoDepth)
                .setDefaultValue(def.undoDepth).setMin(1).setMax(10_000)
                .setTooltip(class_2561.method_43471("bde.config.undo_depth.tooltip"))
                .setSaveConsumer(v -> cfg.undoDepth = v).build());
        // A one-shot flag like reset_tips; when set, the saving runnable discards every other edit
        // in favor of fresh defaults.
        general.addEntry(e.startBooleanToggle(class_2561.method_43471("bde.config.reset_all"), false)
                .setDefaultValue(false)
                .setSaveConsumer(v -> resetAll[0] = v).build());

        // ── Snapping ─────────────────────────────────────────────
        ConfigCategory snapping = builder.getOrCreateCategory(class_2561.method_43471("bde.config.snapping"));
        snapping.addEntry(e.startBooleanToggle(class_2561.method_43471("bde.config.snap"), cfg.snapEnabled)
                .setDefaultValue(def.snapEnabled)
                .setSaveConsumer(v -> cfg.snapEnabled = v).build());
        // The suggestions include the 0.25 default, but any non-negative number can be typed in.
        snapping.addEntry(stepDropdown(e, "bde.config.grid", cfg.gridSnap, def.gridSnap,
                List.of(1.0, 0.5, 0.25, 0.125, 0.0625, 0.05, 0.03125, 0.01), v -> cfg.gridSnap = v));
        // The 15.0 default appears among the suggestions; 11.25 and 22.5 are halvings of 45.
        snapping.addEntry(stepDropdown(e, "bde.config.angle", cfg.angleSnap, def.angleSnap,
                List.of(1.0, 5.0, 11.25, 15.0, 22.5, 45.0, 90.0), v -> cfg.angleSnap = v));
        // The shortest list; each suggestion halves the previous one, from 0.5 down to 0.0625.
        snapping.addEntry(stepDropdown(e, "bde.config.scale_snap", cfg.scaleSnap, def.scaleSnap,
                List.of(0.5, 0.25, 0.125, 0.0625), v -> cfg.scaleSnap = v));

        // ── Gizmo ────────────────────────────────────────────────
        ConfigCategory gizmo = builder.getOrCreateCategory(class_2561.method_43471("bde.config.gizmo"));
        // The 0.25 to 4 limits match the gizmoScale clamp in sanitize.
        gizmo.addEntry(e.startDoubleField(class_2561.method_43471("bde.config.gizmo_scale"), cfg.gizmoScale)
                .setDefaultValue(def.gizmoScale).setMin(0.25).setMax(4.0)
                .setSaveConsumer(v -> cfg.gizmoScale = v).build());
        gizmo.addEntry(e.startDoubleField(class_2561.method_43471("bde.config.sensitivity"), cfg.dragSensitivity)
                .setDefaultValue(def.dragSensitivity).setMin(0.1).setMax(10.0)
                .setSaveConsumer(v -> cfg.dragSensitivity = v).build());
        // Unlike the other enum selectors, no name provider is set here.
        gizmo.addEntry(e.startEnumSelector(class_2561.method_43471("bde.config.pivot"),
                        ClientConfig.PivotMode.class, cfg.pivotMode)
                .setDefaultValue(def.pivotMode)
                .setSaveConsumer(v -> cfg.pivotMode = v).build());
        gizmo.addEntry(e.startAlphaColorField(class_2561.method_43471("bde.config.outline"), cfg.outlineColor)
                .setDefaultValue(def.outlineColor)
                .setSaveConsumer(v -> cfg.outlineColor = v).build());
        gizmo.addEntry(e.startAlphaColorField(class_2561.method_43471("bde.config.active_outline"), cfg.activeOutlineColor)
                .setDefaultValue(def.activeOutlineColor)
                .setSaveConsumer(v -> cfg.activeOutlineColor = v).build());
        // The float field is edited as a double and narrowed on save; the 2.5f default widens
        // exactly.
        gizmo.addEntry(e.startDoubleField(class_2561.method_43471("bde.config.outline_width"), cfg.outlineWidth)
                .setDefaultValue(def.outlineWidth).setMin(1.0).setMax(10.0)
                .setSaveConsumer(v -> cfg.outlineWidth = v.floatValue()).build());
        gizmo.addEntry(e.startDoubleField(class_2561.method_43471("bde.config.pick_range"), cfg.pickRange)
                .setDefaultValue(def.pickRange).setMin(8.0).setMax(256.0)
                .setSaveConsumer(v -> cfg.pickRange = v).build());

        // ── Poses ────────────────────────────────────────────────
        ConfigCategory poses = builder.getOrCreateCategory(class_2561.method_43471("bde.config.poses"));
        // The list is copied in and out so editing in the widget never touches cfg.poseCycle until
        // save.
        poses.addEntry(e.startStrList(class_2561.method_43471("bde.config.pose_cycle"), new ArrayList<>(cfg.poseCycle))
                .setDefaultValue(def.poseCycle)
                .setTooltip(class_2561.method_43471("bde.config.pose_cycle.tooltip"))
                .setSaveConsumer(v -> cfg.poseCycle = new ArrayList<>(v)).build());

        // ── Spawn Defaults ───────────────────────────────────────
        ConfigCategory defaults = builder.getOrCreateCategory(class_2561.method_43471("bde.config.defaults"));
        defaults.addEntry(e.startEnumSelector(class_2561.method_43471("bde.config.placement"),
                        ClientConfig.SpawnPlacement.class, cfg.spawnPlacement)
                .setDefaultValue(def.spawnPlacement)
                .setEnumNameProvider(v -> class_2561.method_43471("bde.placement." + v.name().toLowerCase(Locale.ROOT)))
                .setTooltip(class_2561.method_43471("bde.config.placement.tooltip"))
                .setSaveConsumer(v -> cfg.spawnPlacement = v).build());
        defaults.addEntry(e.startBooleanToggle(class_2561.method_43471("bde.config.mannequin_frozen"), cfg.mannequinFrozen)
                .setDefaultValue(def.mannequinFrozen)
                .setTooltip(class_2561.method_43471("bde.config.mannequin_frozen.tooltip"))
                .setSaveConsumer(v -> cfg.mannequinFrozen = v).build());
        defaults.addEntry(e.startStrField(class_2561.method_43471("bde.config.mannequin_skin"), cfg.defaultMannequinSkin)
                .setDefaultValue(def.defaultMannequinSkin)
                .setSaveConsumer(v -> cfg.defaultMannequinSkin = v).build());
        defaults.addEntry(e.startStrField(class_2561.method_43471("bde.config.default_text"), cfg.defaultText)
                .setDefaultValue(def.defaultText)
                .setSaveConsumer(v -> cfg.defaultText = v).build());
        defaults.addEntry(e.startAlphaColorField(class_2561.method_43471("bde.config.default_background"), cfg.defaultTextBackground)
                .setDefaultValue(def.defaultTextBackground)
                .setSaveConsumer(v -> cfg.defaultTextBackground = v).build());
        // The options are rebuilt on every screen build from all class_811 values in declaration
        // order, using each value's method_15434 string.
        List<String> contexts = new ArrayList<>();
        for (class_811 c : class_811.values()) contexts.add(c.method_15434());
        defaults.addEntry(e.startSelector(class_2561.method_43471("bde.config.item_context"),
                        contexts.toArray(new String[0]), cfg.defaultItemContext)
                .setDefaultValue(def.defaultItemContext)
                .setSaveConsumer(v -> cfg.defaultItemContext = v).build());

        // ── Keybinds ─────────────────────────────────────────────
        ConfigCategory keys = builder.getOrCreateCategory(class_2561.method_43471("bde.config.keys"));
        // One binding entry per EditorAction. An action missing from cfg.chords falls back to its
        // default chord string before parsing.
        for (EditorAction action : EditorAction.values()) {
            KeyChord chord = KeyChord.parse(cfg.chords.getOrDefault(action.id(), action.defaultChord()));
            // Parsed once here; the default supplier below only converts this already-parsed chord
            // on each call.
            KeyChord defaultChord = KeyChord.parse(action.defaultChord());
            // Saving overwrites the map entry under action.id(), so each action keeps exactly one
            // chord string.
            keys.addEntry(e.startModifierKeyCodeField(class_2561.method_43471(action.translationKey()), toCloth(chord))
                    .setModifierDefaultValue(() -> toCloth(defaultChord))
                    .setModifierSaveConsumer(code -> cfg.chords.put(action.id(), fromCloth(code)))
                    .build());
        }

        // Nothing is written yet; cfg changes only when Cloth runs the save consumers and the
        // saving runnable.
        return builder.build();
    }

    // ── Cloth helpers (only touched when Cloth is present) ───────────────

    /** An editable-dropdown list of step values: pick a suggestion or type any non-negative number. */
    private static DropdownBoxEntry<Double> stepDropdown(ConfigEntryBuilder e, String keyBase,
                                                         double value, double defaultValue,
                                                         List<Double> suggestions,
                                                         Consumer<Double> save) {
        // The top cell turns typed text into a Double through parseStep, where null marks the
        // entry invalid. Suggestion mode lets the player type values beyond the listed selections.
        // The save consumer unboxes the Double into the cfg double field.
        return e.startDropdownMenu(class_2561.method_43471(keyBase),
                        DropdownMenuBuilder.TopCellElementBuilder.of(value, ClothConfigScreen::parseStep),
                        DropdownMenuBuilder.CellCreatorBuilder.of())
                .setSelections(suggestions)
                .setSuggestionMode(true)
                .setDefaultValue(defaultValue)
                .setTooltip(class_2561.method_43471(keyBase + ".tooltip"))
                .setSaveConsumer(save)
                .build();
    }

    /** Parses a snap-step entry: a non-negative finite number, otherwise invalid. */
    private static @Nullable Double parseStep(String text) {
        // The text is trimmed first, so " 0.5 " is accepted.
        try {
            // "-1" parses but fails v >= 0. "NaN" also fails that test because every comparison
            // with NaN is false. "Infinity" passes it but fails isFinite.
            double v = Double.parseDouble(text.trim());
            return v >= 0 && Double.isFinite(v) ? v : null;
        } catch (NumberFormatException ex) {
            // Non-numeric text such as "abc" is marked invalid rather than throwing.
            return null;
        }
    }

    /**
     * A null chord, for example one that could not be parsed, is shown as an unbound key.
     */
    private static ModifierKeyCode toCloth(@Nullable KeyChord chord) {
        if (chord == null) return ModifierKeyCode.unknown();
        // Modifier.of takes alt, ctrl, shift in that order, while fromCloth passes control, shift,
        // alt to KeyChord. Keep both sides matched when changing either.
        return ModifierKeyCode.of(class_3675.class_307.field_1668.method_1447(chord.key()),
                Modifier.of(chord.alt(), chord.ctrl(), chord.shift()));
    }

    /**
     * Reverses toCloth. An unbound code is stored as an empty string; otherwise the key code and
     * modifier flags go back into a KeyChord and are serialized.
     */
    private static String fromCloth(ModifierKeyCode code) {
        if (code.isUnknown()) return "";
        Modifier m = code.getModifier();
        return new KeyChord(code.getKeyCode().method_1444(),
                m.hasControl(), m.hasShift(), m.hasAlt()).serialize();
    }
}
