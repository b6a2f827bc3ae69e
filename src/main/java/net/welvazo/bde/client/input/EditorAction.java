package net.welvazo.bde.client.input;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Every global editor action that can be bound to a key. Each enum constant carries the
 * canonical id used to persist a binding and the suffix of the lang key
 * ({@code bde.action.<id>}) shown on the rebind row.
 *
 * <p>The {@link #defaultChord default chord} is used when no chord is configured for the
 * action. Actions are dispatched through {@link InputHandler#perform}.</p>
 */
@Environment(EnvType.CLIENT)
public enum EditorAction {
    // History.
    UNDO("undo", "ctrl+z"),
    REDO("redo", "ctrl+y"),
    /**
     * Each action holds one chord, so this second constant gives redo a second default binding;
     * both dispatch to the same redo call.
     */
    REDO_ALT("redo_alt", "ctrl+shift+z"),

    // Clipboard.
    COPY("copy", "ctrl+c"),
    PASTE("paste", "ctrl+v"),
    PASTE_PROPERTIES("paste_properties", "ctrl+shift+v"),
    DUPLICATE("duplicate", "ctrl+d"),

    // Selection / object.
    DELETE("delete", "delete"),
    OPEN_PANEL("open_panel", "ctrl+e"),
    SPAWN_MENU("spawn_menu", "ctrl+a"),
    PRESETS("presets", "ctrl+p"),

    // Toggles.
    TOGGLE_SPACE("toggle_space", "ctrl+l"),
    TOGGLE_SNAP("toggle_snap", "ctrl+k"),

    // Modal (modal-key) operations.
    GRAB("grab", "shift+g"),
    ROTATE("rotate", "shift+r"),
    SCALE("scale", "shift+s"),

    // Gizmo mode.
    MODE_MOVE("mode_move", "alt+1"),
    MODE_ROTATE("mode_rotate", "alt+2"),
    MODE_SCALE("mode_scale", "alt+3"),
    MODE_ALL("mode_all", "alt+4"),

    // Selection.
    SELECT_ALL("select_all", "ctrl+shift+a"),
    DESELECT("deselect", "alt+a"),
    REGION_SELECT("region_select", "ctrl+b");

    /**
     * Declaration order also decides dispatch priority: the chord map iterates in this order, so
     * when two actions match one key the earlier constant wins.
     */
    private final String id;
    /**
     * Used only when the config has no entry for the id. A stored entry that fails to parse is not
     * replaced by this; the action stays unbound.
     */
    private final String defaultChord;

    EditorAction(String id, String defaultChord) {
        this.id = id;
        this.defaultChord = defaultChord;
    }

    /** Stable config key under which this action's chord is persisted. */
    public String id() {
        // Renaming an id orphans any chord already saved under the old id, and the action falls
        // back to its default.
        return id;
    }

    /** Default chord string, used when nothing is configured. */
    public String defaultChord() {
        return defaultChord;
    }

    /** Lang key for this action's row label in the rebind screen. */
    public String translationKey() {
        // Derived from the id, so renaming an id also changes the lang key it needs.
        return "bde.action." + id;
    }
}
