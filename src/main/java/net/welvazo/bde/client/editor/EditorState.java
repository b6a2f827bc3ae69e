/*
 * Holds the editor's on/off flag and the gizmo handle mode in static fields that live only for the
 * running session. The local-space and snap toggles instead flip fields on the shared client
 * config and save it straight away, so those choices persist.
 */
package net.welvazo.bde.client.editor;

import net.welvazo.bde.client.config.ClientConfig;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Client-only editor toggles. */
@Environment(EnvType.CLIENT)
public final class EditorState {

    private EditorState() {}

    /**
     * Starts false, so the editor stays off until setEnabled(true) is called.
     */
    private static boolean enabled;

    /** Which handles the gizmo shows — session-only view state. */
    @Environment(EnvType.CLIENT)
    public enum GizmoMode {
        ALL("bde.mode.all"),
        TRANSLATE("bde.mode.translate"),
        ROTATE("bde.mode.rotate"),
        SCALE("bde.mode.scale");

        private final String key;

        GizmoMode(String key) {
            this.key = key;
        }

        public String translationKey() {
            return key;
        }
    }

    /**
     * Defaults to showing every handle kind.
     */
    private static GizmoMode mode = GizmoMode.ALL;

    public static boolean enabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static GizmoMode mode() {
        return mode;
    }

    public static void setMode(GizmoMode value) {
        mode = value;
    }

    /** Local-space drags on/off — stored in the client config, not session state. */
    public static boolean localSpace() {
        return ClientConfig.get().localSpace;
    }

    public static void toggleSpace() {
        ClientConfig.get().localSpace = !ClientConfig.get().localSpace;
        ClientConfig.save();
    }

    /**
     * Flips the flag that SpawnTarget.gridPoint reads before snapping, then writes the config out.
     */
    public static void toggleSnap() {
        ClientConfig.get().snapEnabled = !ClientConfig.get().snapEnabled;
        ClientConfig.save();
    }
}
