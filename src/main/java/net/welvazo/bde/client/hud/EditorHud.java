package net.welvazo.bde.client.hud;

import java.util.List;

import net.welvazo.bde.BirdSDisplayEntities;
import net.welvazo.bde.client.config.ClientConfig;
import net.welvazo.bde.client.editor.EditorState;
import net.welvazo.bde.client.editor.Selection;
import net.welvazo.bde.client.gizmo.HandleDrag;
import net.welvazo.bde.client.gizmo.LimbDrag;
import net.welvazo.bde.client.gizmo.ModalOp;
import net.welvazo.bde.client.input.InputHandler;
import net.welvazo.bde.client.net.ClientNet;
import net.welvazo.bde.client.screen.EditViewScreen;
import net.welvazo.bde.core.pose.LimbPose;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_1293;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;
import net.minecraft.class_9779;

import org.jspecify.annotations.Nullable;

/**
 * HUD overlay, drawn each frame to the {@code bde:editor} element just before the vanilla chat
 * layer: the editing status line (transform mode, space, snapping, selection size), the undo/redo
 * counts, the contextual limb line, server warnings, the drag / modal readout and a transient notice.
 *
 * <p>The corner preference ({@link ClientConfig.HudCorner}) anchors the block column; in the
 * top-right corner it shifts below vanilla's effect icons. The drag readout stays screen-centered.
 */
@Environment(EnvType.CLIENT)
public final class EditorHud {
    /**
     * A single slot: a new message replaces the old one and restarts its timer.
     */
    private static @Nullable class_2561 message;
    private static boolean messageError;
    private static long messageUntil;

    private EditorHud() {
    }

    /** Register the HUD element just before the vanilla chat layer. */
    public static void init() {
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT,
                BirdSDisplayEntities.id("editor"), EditorHud::render);
    }

    /**
     * Show a transient HUD message above the hotbar. Errors (red) stay for 4.5 seconds; notices stay
     * for three.
     */
    public static void message(class_2561 text, boolean error) {
        message = text;
        messageError = error;
        // The deadline is measured on the same clock that render compares against.
        messageUntil = class_156.method_658() + (error ? 4500 : 3000);
    }

    /** Whether the editor HUD currently anchors top-right (the vanilla effect-icon corner). */
    public static boolean onRight() {
        return ClientConfig.get().hudCorner == ClientConfig.HudCorner.TOP_RIGHT;
    }

    /**
     * Height of the player's visible effect icon rows in the top-right corner, 0 if none. Used to
     * move the right-corner HUD column below them.
     */
    public static int effectIconsHeight(class_310 mc) {
        if (mc.field_1724 == null) return 0;
        int h = 0;
        // The result is always 0, 26 or 52 because the taller of the two rows wins.
        for (class_1293 e : mc.field_1724.method_6026()) {
            if (!e.method_5592()) continue;
            // Beneficial effects take the first icon row; the others sit in a second row below it.
            h = Math.max(h, e.method_5579().comp_349().method_5573() ? 26 : 52);
        }
        return h;
    }

    private static void render(class_332 graphics, class_9779 deltaTracker) {
        class_310 mc = class_310.method_1551();
        // Returning early here also skips the transient notice.
        if (mc.field_1690.field_1842 || mc.field_1724 == null) return;
        class_327 font = mc.field_1772;
        int w = graphics.method_51421();
        int h = graphics.method_51443();

        // The editor block hides behind open menus, but stays visible over the edit screen.
        boolean blurSafe = mc.field_1755 == null || mc.field_1755 instanceof EditViewScreen;

        if (EditorState.enabled() && blurSafe) {
            ClientConfig config = ClientConfig.get();
            boolean right = onRight();
            // Top-right stacks below the vanilla effect icons so they never overlap.
            int y = 4 + (right ? effectIconsHeight(mc) : 0);

            class_2561 status = class_2561.method_43469("bde.hud.status",
                    class_2561.method_43471(InputHandler.effectiveMode().translationKey()),
                    class_2561.method_43471(
                            EditorState.localSpace() ? "bde.hud.local" : "bde.hud.global"),
                    config.snapEnabled
                            ? class_2561.method_43469("bde.hud.snap_on",
                                    fmt(config.gridSnap), fmt(config.angleSnap))
                            : class_2561.method_43471("bde.hud.snap_off"), Selection.size());
            // Right-anchored text ends 4 px from the edge; for example w=400 with a 150 px status
            // gives x=246.
            int sx = right ? w - 4 - font.method_27525(status) : 4;
            // The plate pads the text by 2 px and spans y-2..y+10, matching the 12 px line step.
            graphics.method_25294(sx - 2, y - 2, sx + font.method_27525(status) + 2, y + 10, 0x90000000);
            graphics.method_51439(font, status, sx, y, 0xFFFFFFFF, true);
            y += 12;

            // Undo/redo counts — a faded info line under the status line.
            class_2561 history = class_2561.method_43469("bde.hud.history",
                    ClientNet.undoSize(), ClientNet.redoSize());
            y = line(graphics, font, history, y, 0xFFB0B0B0, right, w);

            // The limb is only looked up when a limb target exists.
            LimbPose.Part limb = Selection.limbTarget() != null ? Selection.limb() : null;
            if (limb != null) {
                class_2561 limbLine = class_2561.method_43469("bde.hud.limb",
                        class_2561.method_43471("bde.part." + limb.id()));
                y = line(graphics, font, limbLine, y, 0xFFFFE066, right, w);
            }
            // At most one warning is shown, and a missing server mod takes precedence; the
            // returned y is unused because nothing follows in the column.
            if (!ClientNet.serverHasMod()) {
                line(graphics, font, class_2561.method_43471("bde.hud.server_missing"), y, 0xFFFF7070, right, w);
            } else if (!ClientNet.canEdit()) {
                line(graphics, font, class_2561.method_43471("bde.hud.no_permission"), y, 0xFFFF7070, right, w);
            }

            HandleDrag drag = InputHandler.drag();
            LimbDrag limbDrag = InputHandler.limbDrag();
            ModalOp modal = InputHandler.modal();
            // A handle drag takes precedence over a limb drag, which takes precedence over the
            // modal op.
            String readout = drag != null
                    ? drag.readout()
                    : limbDrag != null ? limbDrag.readout() : modal != null ? modal.readout() : "";
            if (!readout.isEmpty()) {
                // The readout is centered 12 px below the screen middle, and the hint sits 12 px
                // lower at +24.
                graphics.method_25300(font, readout, w / 2, h / 2 + 12, 0xFFFFE066);
            }

            // Modal-operator hint line under the readout.
            if (modal != null) {
                class_2561 hint = class_2561.method_43469("bde.hud.modal_hint",
                        class_2561.method_43471(modal.kind().translationKey()));
                graphics.method_27534(font, hint, w / 2, h / 2 + 24, 0xFFDDDDDD);
            }
        }

        // Transient notice — drawn regardless of mode, word-wrapped to the screen.
        if (message != null && class_156.method_658() < messageUntil) {
            // The wrap width is w-40 but never less than 120 px on narrow screens.
            List<class_5481> lines = font.method_1728(message, Math.max(120, w - 40));
            // The block is bottom-anchored so the last line sits at h-72 and earlier lines stack
            // up by 11 px; for example three lines start at h-94.
            int y = h - 72 - (lines.size() - 1) * 11;
            // Errors are drawn in light red, notices in white, each on a dark plate.
            int color = messageError ? 0xFFFF8080 : 0xFFFFFFFF;
            for (class_5481 line : lines) {
                int lw = font.method_30880(line);
                // lw/2 is integer division, so odd widths shift left by half a pixel.
                graphics.method_25294(w / 2 - lw / 2 - 4, y - 2, w / 2 + lw / 2 + 4, y + 10, 0xA0000000);
                graphics.method_51430(font, line, w / 2 - lw / 2, y, color, true);
                y += 11;
            }
        }
    }

    /**
     * Draw {@code text} at {@code y} anchored to the chosen corner, returning the next line's y.
     */
    private static int line(class_332 graphics, class_327 font, class_2561 text, int y, int color, boolean right,
                            int screenWidth) {
        int x = right ? screenWidth - 4 - font.method_27525(text) : 4;
        graphics.method_51439(font, text, x, y, color, true);
        return y + 12;
    }

    private static String fmt(double v) {
        // Whole values print without ".0": 15.0 becomes "15" while 0.5 stays "0.5".
        return v == Math.rint(v) ? Long.toString((long) v) : Double.toString(v);
    }
}
