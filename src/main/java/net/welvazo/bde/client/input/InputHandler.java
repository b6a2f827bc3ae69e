package net.welvazo.bde.client.input;

import java.util.EnumMap;
import java.util.Map;

import net.welvazo.bde.client.clipboard.Clipboard;
import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.client.config.ConfigScreens;
import net.welvazo.bde.client.editor.EditState;
import net.welvazo.bde.client.editor.EditorActions;
import net.welvazo.bde.client.editor.EditorState;
import net.welvazo.bde.client.editor.EntityGeometry;
import net.welvazo.bde.client.editor.LimbGeometry;
import net.welvazo.bde.client.editor.Picker;
import net.welvazo.bde.client.editor.Rays;
import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.client.gizmo.Gizmo;
import net.welvazo.bde.client.gizmo.HandleDrag;
import net.welvazo.bde.client.gizmo.LimbDrag;
import net.welvazo.bde.client.gizmo.ModalOp;
import net.welvazo.bde.client.hud.EditorHud;
import net.welvazo.bde.client.net.ClientNet;
import net.welvazo.bde.client.screen.EditViewScreen;
import net.welvazo.bde.client.screen.HubScreen;
import net.welvazo.bde.client.tips.Tips;
import net.welvazo.bde.core.math.Ray;
import net.welvazo.bde.core.math.TransformOps;
import net.welvazo.bde.core.pose.LimbPose;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_11891;
import net.minecraft.class_11908;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.joml.Matrix3d;
import org.joml.Matrix4d;
import org.joml.Vector3d;
import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Gates all editor input and drives the gizmo.
 *
 * <p>While editor mode is on, world clicks are intercepted here. A press on a gizmo
 * handle begins a {@link HandleDrag}/{@link LimbDrag}, every frame updates it from the
 * current ray, and releasing the button commits it.</p>
 */
@Environment(EnvType.CLIENT)
public final class InputHandler {

    private static @Nullable HandleDrag drag;
    private static @Nullable LimbDrag limbDrag;
    private static @Nullable ModalOp modal;

    private static Gizmo.@Nullable Handle hovered;
    private static @Nullable class_1297 hoveredEntity;
    private static LimbPose.@Nullable Part hoveredLimb;

    /**
     * The configurable editor chords, parsed from {@link ClientConfig#chords} and
     * rebuilt lazily on the next lookup after {@link #markChordsDirty}. An unparseable
     * stored chord leaves that action unbound.
     */
    private static final Map<EditorAction, KeyChord> CHORDS = new EnumMap<>(EditorAction.class);
    private static boolean chordsDirty = true;

    private InputHandler() {}

    /** Invalidates the cached chord map so it is re-parsed on the next lookup. */
    public static void markChordsDirty() {
        chordsDirty = true;
    }

    /** (Re-)parses the chords when dirty. */
    private static void refreshChords() {
        if (!chordsDirty) {
            return;
        }
        CHORDS.clear();
        for (EditorAction action : EditorAction.values()) {
            String stored = ClientConfig.get().chords.getOrDefault(action.id(), action.defaultChord());
            KeyChord parsed = KeyChord.parse(stored);
            if (parsed != null) {
                CHORDS.put(action, parsed);
            }
        }
        chordsDirty = false;
    }

    /** The parsed chord for {@code action}, or {@code null} if unset/unparseable. */
    public static @Nullable KeyChord chord(EditorAction action) {
        refreshChords();
        return CHORDS.get(action);
    }

    // ---- Read access for the render layer ----

    public static @Nullable HandleDrag drag() {
        return drag;
    }

    public static @Nullable LimbDrag limbDrag() {
        return limbDrag;
    }

    public static @Nullable ModalOp modal() {
        return modal;
    }

    public static Gizmo.@Nullable Handle hovered() {
        return hovered;
    }

    public static @Nullable class_1297 hoveredEntity() {
        return hoveredEntity;
    }

    public static LimbPose.@Nullable Part hoveredLimb() {
        return hoveredLimb;
    }

    public static boolean dragging() {
        return drag != null || limbDrag != null;
    }

    public static boolean busy() {
        return dragging() || modal != null;
    }

    /**
     * The state an entity <em>displays as right now</em>: the in-flight drag/modal
     * preview when one is running for it, otherwise its state with any preview applied.
     */
    public static EditState liveState(class_1297 entity) {
        // The drag is checked before the modal op. A null result means the entity isn't part of
        // that session, so the next source is tried.
        if (drag != null) {
            EditState state = drag.session().currentState(entity);
            if (state != null) {
                return state;
            }
        }
        if (modal != null) {
            EditState state = modal.session().currentState(entity);
            if (state != null) {
                return state;
            }
        }
        return EntityGeometry.stateWithPreview(entity);
    }

    // ---- Gizmo layout: limb target wins over entity selection ----

    /** The sub-object gizmo mode; within a limb target the mode menu doesn't apply. */
    public static EditorState.GizmoMode effectiveMode() {
        // A limb target always uses the rotate gizmo, whatever the mode menu says.
        return Selection.limbTarget() != null ? EditorState.GizmoMode.ROTATE : EditorState.mode();
    }

    /** The gizmo layout to show/use right now, or {@code null} when the gizmo is hidden. */
    public static Gizmo.@Nullable Layout currentLayout() {
        class_11891 mannequin = Selection.limbTarget();
        LimbPose.Part part = Selection.limb();
        if (mannequin != null && part != null) {
            Matrix4d matrix = LimbGeometry.part(mannequin, liveState(mannequin), part);
            // In local space the basis is the part's orthonormalised frame; otherwise the identity
            // matrix keeps the handles on world axes.
            Matrix3d basis = EditorState.localSpace()
                    ? TransformOps.orthonormalFrame(matrix)
                    : new Matrix3d();
            return Gizmo.at(matrix.getTranslation(new Vector3d()), basis, 0.6);
        }
        return Gizmo.layout(Selection.entities(), InputHandler::liveState);
    }

    // =====================================================================
    // Discrete inputs (called from mixins)
    // =====================================================================

    /**
     * World-level raw key feed. Only key presses/repeats on the game window are
     * handled, and only while editing in the world with no screen open.
     */
    public static boolean onRawKey(long windowHandle, int action, class_11908 key) {
        class_310 mc = class_310.method_1551();
        // Returning false leaves the key to the game. This happens whenever the editor is off, a
        // screen is open or there is no player.
        if (!EditorState.enabled() || mc.field_1755 != null || mc.field_1724 == null) {
            return false;
        }
        if (windowHandle != mc.method_22683().method_4490() || action == GLFW.GLFW_RELEASE) {
            return false;
        }
        return handleKey(key, false);
    }

    /**
     * Routes a discrete key press.
     *
     * @param editView whether the edit-view screen is open and should receive mode keys.
     * @return {@code true} when the key was consumed.
     */
    public static boolean handleKey(class_11908 key, boolean editView) {
        int code = key.comp_4795();

        // A pending modal operation (grab/rotate/scale): Enter confirms, Esc cancels.
        if (modal != null) {
            // While a modal op runs, Enter and Esc are always eaten here. Keys the op doesn't use
            // continue below, so chords such as undo still fire mid-op.
            if (code == GLFW.GLFW_KEY_ENTER || code == GLFW.GLFW_KEY_KP_ENTER) {
                confirmModal();
                return true;
            }
            if (code == GLFW.GLFW_KEY_ESCAPE) {
                cancelModal();
                return true;
            }
            if (modal.onKey(key)) {
                Tips.learn(Tips.Tip.AXIS_LOCK);
                return true;
            }
        }

        // A live gizmo drag gets the same Esc-to-cancel a modal op has.
        if (dragging() && code == GLFW.GLFW_KEY_ESCAPE) {
            cancelDrag();
            return true;
        }

        // Esc cancels a pending region select.
        if (EditorActions.regionPending() && code == GLFW.GLFW_KEY_ESCAPE) {
            EditorActions.cancelRegion();
            return true;
        }

        if (Selection.limb() != null && code == GLFW.GLFW_KEY_ESCAPE) {
            Selection.setLimb(null);
            EditorHud.message(class_2561.method_43471("bde.msg.limb_cleared"), false);
            return true;
        }

        if (editView && handleEditViewKey(key)) {
            return true;
        }

        // Configurable editor actions, parsed lazily and rebuilt only when marked dirty.
        refreshChords();
        // EnumMap iterates in EditorAction declaration order, so the first matching action wins
        // and at most one action runs per key.
        for (Map.Entry<EditorAction, KeyChord> entry : CHORDS.entrySet()) {
            if (entry.getValue().matches(key)) {
                perform(entry.getKey());
                return true;
            }
        }
        return false;
    }

    private static boolean handleEditViewKey(class_11908 key) {
        // Only bare and Shift keys are handled here; other modified chords are left to
        // the rebindable dispatch.
        if (key.method_74240() || key.method_74238()) {
            return false;
        }
        boolean shift = key.method_74239();
        boolean modalKeys = ClientConfig.get().modalKeysEnabled;
        switch (key.comp_4795()) {
            case GLFW.GLFW_KEY_1 -> { perform(EditorAction.MODE_MOVE); return true; }
            case GLFW.GLFW_KEY_2 -> { perform(EditorAction.MODE_ROTATE); return true; }
            case GLFW.GLFW_KEY_3 -> { perform(EditorAction.MODE_SCALE); return true; }
            case GLFW.GLFW_KEY_4 -> { perform(EditorAction.MODE_ALL); return true; }
            // Bare A selects all; Shift+A opens the spawn menu.
            case GLFW.GLFW_KEY_A -> { perform(shift ? EditorAction.SPAWN_MENU : EditorAction.SELECT_ALL); return true; }
            // Shift+G, Shift+R and Shift+S are not handled here and fall through to the chord
            // dispatch, where the default grab/rotate/scale chords use Shift. With modal keys off,
            // the bare letters also fall through.
            case GLFW.GLFW_KEY_G -> { if (modalKeys && !shift) { startModal(ModalOp.Kind.GRAB); return true; } }
            case GLFW.GLFW_KEY_H -> { if (!shift) { openHub(); return true; } }
            case GLFW.GLFW_KEY_N -> { perform(EditorAction.OPEN_PANEL); return true; }
            case GLFW.GLFW_KEY_R -> { if (modalKeys && !shift) { startModal(ModalOp.Kind.ROTATE); return true; } }
            case GLFW.GLFW_KEY_S -> { if (modalKeys && !shift) { startModal(ModalOp.Kind.SCALE); return true; } }
            case GLFW.GLFW_KEY_X, GLFW.GLFW_KEY_DELETE -> { if (!shift) { perform(EditorAction.DELETE); return true; } }
            case GLFW.GLFW_KEY_TAB -> { perform(EditorAction.TOGGLE_SPACE); return true; }
            default -> { return false; }
        }
        return false; // falls through to the rebindable dispatch
    }

    /**
     * Performs a global editor {@link EditorAction}. The single dispatch point shared by
     * the edit-view keys ({@link #handleEditViewKey}) and the configurable chords.
     */
    public static void perform(EditorAction action) {
        switch (action) {
            case UNDO -> EditorActions.undo();
            case REDO, REDO_ALT -> EditorActions.redo();
            case COPY -> Clipboard.copySelection();
            case PASTE -> Clipboard.paste();
            case PASTE_PROPERTIES -> Clipboard.pasteProperties();
            case DUPLICATE -> EditorActions.duplicate();
            case DELETE -> EditorActions.delete();
            case OPEN_PANEL -> EditorActions.openPanel();
            case SPAWN_MENU -> EditorActions.openSpawnMenu();
            case PRESETS -> EditorActions.openPresets();
            case TOGGLE_SPACE -> {
                EditorState.toggleSpace();
                Tips.learn(Tips.Tip.SPACE);
                EditorHud.message(
                        class_2561.method_43471(EditorState.localSpace()
                                ? "bde.msg.space_local" : "bde.msg.space_global"),
                        false);
            }
            case TOGGLE_SNAP -> {
                EditorState.toggleSnap();
                Tips.learn(Tips.Tip.SNAP);
                EditorHud.message(
                        class_2561.method_43471(ClientConfig.get().snapEnabled
                                ? "bde.msg.snap_on" : "bde.msg.snap_off"),
                        false);
            }
            case GRAB -> startModal(ModalOp.Kind.GRAB);
            case ROTATE -> startModal(ModalOp.Kind.ROTATE);
            case SCALE -> startModal(ModalOp.Kind.SCALE);
            case MODE_MOVE -> EditorState.setMode(EditorState.GizmoMode.TRANSLATE);
            case MODE_ROTATE -> EditorState.setMode(EditorState.GizmoMode.ROTATE);
            case MODE_SCALE -> EditorState.setMode(EditorState.GizmoMode.SCALE);
            case MODE_ALL -> EditorState.setMode(EditorState.GizmoMode.ALL);
            case SELECT_ALL -> EditorActions.selectAll();
            case DESELECT -> Selection.clear();
            case REGION_SELECT -> EditorActions.regionSelect();
        }
    }

    // ---- Mouse ----

    /**
     * Attack input. Returns {@code true} when the editor consumed it, so the game's own
     * attack logic must not run.
     */
    public static boolean onAttack(class_310 mc, int clickCount) {
        if (!EditorState.enabled() || mc.field_1755 != null) {
            return false; // Not editing: let the game handle its own attack logic.
        }
        // Consumed even when clickCount is zero, so a held attack never reaches the game while
        // editing.
        if (clickCount > 0) {
            primaryPress(Rays.crosshair(), shiftDown());
        }
        return true;
    }

    /** While editing, client-side world right-clicks are consumed. */
    public static class_1269 blockUse(class_1937 level) {
        class_310 mc = class_310.method_1551();
        // Consumed only on the client side of the level, only while editing and only with no
        // screen open.
        return level.method_8608() && EditorState.enabled() && mc.field_1755 == null
                ? class_1269.field_5814
                : class_1269.field_5811;
    }

    /** Alt+Scroll cycles the gizmo mode. Returns {@code false} to eat the scroll. */
    public static boolean allowHotbarScroll(double yOffset) {
        if (!EditorState.enabled() || !altDown()) {
            return true;
        }
        EditorState.GizmoMode[] modes = EditorState.GizmoMode.values();
        int step = yOffset > 0 ? -1 : 1;
        // floorMod wraps in both directions, so scrolling up from the first mode lands on the
        // last. A zero offset steps forward, the same as scrolling down.
        EditorState.setMode(modes[Math.floorMod(EditorState.mode().ordinal() + step, modes.length)]);
        return false;
    }

    // =====================================================================
    // Picking & drag control
    // =====================================================================

    /** The gizmo handle under {@code ray} (limb gizmo or entity gizmo), if any. */
    public static Gizmo.@Nullable Handle handleUnder(Ray ray) {
        Gizmo.Layout layout = currentLayout();
        return layout == null ? null : Gizmo.hover(layout, ray, effectiveMode());
    }

    /** Primary press: starts a gizmo drag, or selects (shift = add/toggle) / deselects. */
    public static void primaryPress(Ray ray, boolean additive) {
        // With a modal op running, the primary click confirms it and nothing is selected.
        if (modal != null) {
            confirmModal();
            return;
        }
        // Presses during a drag are ignored; only the release ends it.
        if (dragging()) {
            return;
        }
        Gizmo.Layout layout = currentLayout();
        if (layout != null) {
            Gizmo.Handle handle = Gizmo.hover(layout, ray, effectiveMode());
            if (handle != null) {
                class_11891 limbTarget = Selection.limbTarget();
                LimbPose.Part part = Selection.limb();
                // With a limb focused, the handle drives the limb. The parent rotation comes from
                // the live state, so an in-flight preview is respected.
                if (limbTarget != null && part != null) {
                    limbDrag = LimbDrag.begin(layout, handle, ray, limbTarget, part,
                            LimbGeometry.parentRotation(limbTarget, liveState(limbTarget)));
                    return;
                }
                // Shift with an axis scales uniformly.
                if (handle.type == Gizmo.HandleType.AXIS_SCALE && additive) {
                    handle = Gizmo.Handle.SCALE_ALL;
                }
                drag = HandleDrag.begin(layout, handle, ray);
                // begin may return null; then nothing is dragging and the tip is not learned.
                if (drag != null) {
                    Tips.learn(Tips.Tip.GIZMO);
                }
                return;
            }
        }

        // No handle hit: a mannequin body click selects a limb...
        class_1297 active = Selection.activeEntity();
        // Limb picking only applies to a single selected mannequin and a non-additive click; Shift
        // always goes to entity picking.
        if (!additive && Selection.size() == 1 && active instanceof class_11891 mannequin) {
            LimbPose.Part part = LimbGeometry.pick(mannequin, liveState(mannequin), ray);
            if (part != null) {
                Selection.setLimb(part);
                EditorHud.message(class_2561.method_43469("bde.msg.limb_selected",
                        class_2561.method_43471("bde.part." + part.id())), false);
                Tips.trigger(Tips.Tip.LIMB_POSE);
                return;
            }
        }

        // ...anything else is a plain entity pick.
        class_1297 picked = Picker.pick(ray);
        if (picked != null) {
            if (additive) {
                Selection.toggle(picked.method_5667());
            } else {
                Selection.select(picked.method_5667());
            }
            Tips.onSelected(picked);
        } else if (!additive) {
            Selection.clear();
        }
    }

    /** Primary release: commits the active gizmo drag. */
    public static void primaryRelease() {
        // Only one of drag and limbDrag can be set, because a press is refused while dragging.
        // Each is cleared after commit so a later release does nothing.
        if (drag != null) {
            drag.commit();
            drag = null;
        }
        if (limbDrag != null) {
            limbDrag.commit();
            limbDrag = null;
        }
    }

    /**
     * Secondary press: cancels a live operation; otherwise selects the aimed entity, or,
     * if it is already selected, cycles a mannequin's pose or opens the panel.
     */
    public static void secondaryPress(Ray ray) {
        if (modal != null) {
            cancelModal();
            return;
        }
        if (dragging()) {
            cancelDrag();
            return;
        }
        class_1297 picked = Picker.peek(ray);
        if (picked == null) {
            return;
        }
        // A right-click on an already selected entity acts on it; on an unselected one it only
        // selects.
        if (Selection.contains(picked.method_5667())) {
            if (picked instanceof class_11891 mannequin) {
                EditorActions.cyclePose(mannequin);
            } else {
                EditorActions.openPanel();
            }
        } else {
            Selection.select(picked.method_5667());
            Tips.onSelected(picked);
        }
    }

    // ---- Modal operations ----

    /** Begins a grab/rotate/scale operation on the current selection; no-op while busy. */
    public static void startModal(ModalOp.Kind kind) {
        // Checked before the limb focus is dropped, so a refused start leaves the selection
        // untouched.
        if (busy()) {
            return;
        }
        // Modal keys are opt-in; gate the single entry here.
        if (!ClientConfig.get().modalKeysEnabled) {
            return;
        }
        // A modal op operates on whole entities; drop any sub-object focus first.
        Selection.setLimb(null);
        Gizmo.Layout layout = currentLayout();
        if (layout == null) {
            EditorHud.message(class_2561.method_43471("bde.msg.select_first"), true);
            return;
        }
        // begin may return null, in which case no op runs and no tips fire.
        modal = ModalOp.begin(kind, layout, Rays.current());
        if (modal != null) {
            Tips.learn(Tips.Tip.MODAL);
            Tips.trigger(Tips.Tip.AXIS_LOCK); // the op is now running, so the x/y/z hint is live
        }
    }

    private static void confirmModal() {
        if (modal != null) {
            modal.confirm();
            modal = null;
        }
    }

    private static void cancelModal() {
        if (modal != null) {
            modal.cancel();
            modal = null;
        }
    }

    private static void cancelDrag() {
        if (drag != null) {
            drag.cancel();
            drag = null;
        }
        if (limbDrag != null) {
            limbDrag.cancel();
            limbDrag = null;
        }
    }

    /** Cancels any live drag or modal operation. Safe to call always. */
    public static void cancelAll() {
        cancelDrag();
        cancelModal();
    }

    // =====================================================================
    // Per-frame work
    // =====================================================================

    /** Drains keybinds and applies mouse-button state; called at the top of the client tick. */
    public static void tickStart(class_310 mc) {
        // Consume toggle clicks regardless of whether editing is currently on.
        while (BdeKeys.TOGGLE_EDITOR.method_1436()) {
            toggleEditor();
        }
        while (BdeKeys.EDIT_VIEW.method_1436()) {
            openEditView(true);
        }
        while (BdeKeys.OPEN_HUB.method_1436()) {
            openHub();
        }
        while (BdeKeys.OPEN_SETTINGS.method_1436()) {
            mc.method_1507(ConfigScreens.create(null));
        }

        if (EditorState.enabled() && mc.field_1724 != null) {
            // Mouse input only applies to the world while no screen is open.
            if (mc.field_1755 == null) {
                // Every pending use-button press is handled, one secondary press each.
                while (mc.field_1690.field_1904.method_1436()) {
                    secondaryPress(Rays.crosshair());
                }
                // Releasing the attack button ends a gizmo drag.
                if (dragging() && !mc.field_1690.field_1886.method_1434()) {
                    primaryRelease();
                }
            }
            EditorActions.tick();
            // Returns before the cleanup below, so a live op survives an open screen while editing
            // stays on.
            return;
        }

        // Editing off or no player: live operations must not survive.
        if (busy()) {
            cancelAll();
        }
    }

    /** Recomputes hover state for the frame and advances every live operation. */
    public static void frame() {
        Ray ray = Rays.current();
        // XOR lets Ctrl invert the configured snap: snap on plus Ctrl gives false, snap off plus
        // Ctrl gives true.
        boolean snap = ClientConfig.get().snapEnabled ^ ctrlDown();
        // Reset every frame so a stale limb highlight can't persist into a drag or modal op.
        hoveredLimb = null;
        if (drag != null) {
            drag.update(ray, snap);
            // The dragged handle stays highlighted even when the ray leaves it.
            hovered = drag.handle();
            hoveredEntity = null;
        } else if (limbDrag != null) {
            limbDrag.update(ray, snap);
            hovered = limbDrag.handle();
            hoveredEntity = null;
        } else if (modal != null) {
            modal.update(ray, snap);
            hovered = null;
            hoveredEntity = null;
        } else {
            Gizmo.Layout layout = currentLayout();
            hovered = layout == null ? null : Gizmo.hover(layout, ray, effectiveMode());
            // An entity highlight only shows when no gizmo handle is under the ray.
            hoveredEntity = hovered == null ? Picker.peek(ray) : null;

            // Limb hover only matters when the gizmo itself isn't under the crosshair.
            class_1297 active = Selection.activeEntity();
            if (hovered == null
                    && Selection.size() == 1
                    && active instanceof class_11891 mannequin) {
                hoveredLimb = LimbGeometry.pick(mannequin, liveState(mannequin), ray);
                if (hoveredLimb != null) {
                    // A hit limb replaces the entity highlight so only one thing is highlighted.
                    hoveredEntity = null;
                }
            }
        }
    }

    // =====================================================================
    // Mode entry points
    // =====================================================================

    /** Flips editor mode. Exiting cancels any live operation first. */
    public static void toggleEditor() {
        boolean enable = !EditorState.enabled();
        // Editing is switched off before cancelAll runs.
        EditorState.setEnabled(enable);
        if (enable) {
            EditorHud.message(class_2561.method_43471("bde.msg.editor_on"), false);
            Tips.trigger(Tips.Tip.EDITOR_ON);
            // When enabling, an extra tip fires if the server side lacks the mod.
            if (!ClientNet.serverHasMod()) {
                Tips.trigger(Tips.Tip.SERVER_MISSING);
            }
        } else {
            cancelAll();
            EditorHud.message(class_2561.method_43471("bde.msg.editor_off"), false);
        }
    }

    /** Opens the edit-view screen (no-op outside a world), enabling editor mode if needed. */
    public static void openEditView() {
        openEditView(false);
    }

    /**
     * Opens the edit-view screen, enabling editor mode if needed. {@code fromKeybind} is
     * forwarded to the screen.
     */
    public static void openEditView(boolean fromKeybind) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) {
            return;
        }
        if (!EditorState.enabled()) {
            // Goes through toggleEditor so the enable message and tips appear as with the key.
            toggleEditor();
        }
        mc.method_1507(new EditViewScreen(fromKeybind));
        Tips.trigger(Tips.Tip.EDIT_VIEW);
    }

    /** Opens the editor hub over the current screen (no-op outside a world). */
    public static void openHub() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) {
            return;
        }
        // Cancel any live operation before the screen switch.
        cancelAll();
        // The screen open at this moment is passed in, possibly null.
        mc.method_1507(new HubScreen(mc.field_1755));
        Tips.learn(Tips.Tip.HUB); // visiting the hub counts as having seen it
    }

    // =====================================================================
    // Modifier state
    // =====================================================================

    public static boolean ctrlDown() {
        class_1041 window = class_310.method_1551().method_22683();
        // Either key code counts as held.
        return class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_CONTROL)
                || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    public static boolean shiftDown() {
        class_1041 window = class_310.method_1551().method_22683();
        return class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_SHIFT)
                || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public static boolean altDown() {
        class_1041 window = class_310.method_1551().method_22683();
        return class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_ALT)
                || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_ALT);
    }
}
