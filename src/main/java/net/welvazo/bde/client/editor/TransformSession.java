package net.welvazo.bde.client.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.welvazo.bde.client.hud.EditorHud;
import net.welvazo.bde.client.net.ClientNet;
import net.welvazo.bde.net.TargetPatch;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2487;
import net.minecraft.class_2561;

import org.joml.Matrix4d;
import org.jspecify.annotations.Nullable;

/**
 * One gizmo drag: the selected entities captured at press time, with live preview. Each new
 * delta recomputes every target's working state against its press-time state and pushes it
 * into {@code PreviewOverrides}. Committing sends the changes as one edit; cancelling just
 * drops the overrides.
 */
@Environment(EnvType.CLIENT)
public final class TransformSession {
    @Environment(EnvType.CLIENT)
    private record Target(class_1297 entity, EditState start) {}

    private final List<Target> targets;
    /**
     * Keyed by method_5628 and seeded with the press-time states. This keeps currentState non-null
     * for every target before the first setDelta.
     */
    private final Map<Integer, EditState> current = new HashMap<>();
    private Matrix4d delta = new Matrix4d();

    private TransformSession(List<Target> targets) {
        this.targets = targets;
        for (Target t : targets) {
            current.put(t.entity().method_5628(), t.start());
        }
    }

    /** Capture every selected entity, or null when the server lacks the mod or nothing is selected. */
    public static @Nullable TransformSession begin() {
        // Without the mod nothing is captured and no overrides are created.
        if (!ClientNet.serverHasMod()) {
            EditorHud.message(class_2561.method_43471("bde.msg.server_missing"), true);
            return null;
        }
        if (!ClientNet.canEdit()) {
            EditorHud.message(class_2561.method_43471("bde.msg.no_permission"), true);
            return null;
        }
        List<class_1297> entities = Selection.entities();
        if (entities.isEmpty()) {
            return null;
        }
        List<Target> targets = new ArrayList<>();
        for (class_1297 e : entities) {
            targets.add(new Target(e, EntityGeometry.stateWithPreview(e)));
        }
        return new TransformSession(targets);
    }

    /** The captured target entities. */
    public List<class_1297> entities() {
        List<class_1297> out = new ArrayList<>(targets.size());
        for (Target t : targets) {
            out.add(t.entity());
        }
        return out;
    }

    public EditState startState(class_1297 entity) {
        for (Target t : targets) {
            // Matches by identity. An entity outside this session falls back to its current state.
            if (t.entity() == entity) {
                return t.start();
            }
        }
        return EntityGeometry.state(entity);
    }

    public @Nullable EditState currentState(class_1297 entity) {
        return current.get(entity.method_5628());
    }

    public Matrix4d delta() {
        // Returns a copy, so callers can't alter the session's delta.
        return new Matrix4d(delta);
    }

    /** Recompute every target's live state from the press-time captures and push it to the
     * preview overrides. */
    public void setDelta(Matrix4d newDelta) {
        // Copied so later changes to the caller's matrix don't leak in.
        delta = new Matrix4d(newDelta);
        for (Target t : targets) {
            // Always applied to the press-time state, not the previous result, so successive
            // deltas don't compound.
            EditState now = EntityGeometry.applyDelta(t.entity(), t.start(), delta);
            current.put(t.entity().method_5628(), now);
            PreviewOverrides.put(t.entity().method_5628(), EntityGeometry.preview(t.entity(), now));
        }
    }

    /** Send the changed targets as ONE edit, then release the preview overrides once the
     * server answers. */
    public void commit(String label) {
        List<TargetPatch> patches = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (Target t : targets) {
            EditState now = current.get(t.entity().method_5628());
            // Every target's id is collected, including unchanged ones, so all overrides get
            // released.
            ids.add(t.entity().method_5628());
            if (now == null) {
                continue;
            }
            class_2487 patch = EntityGeometry.patch(t.entity(), t.start(), now);
            if (!patch.method_33133()) {
                patches.add(new TargetPatch(t.entity().method_5667(), patch));
            }
        }
        // Nothing changed: no request is sent and the overrides are dropped at once.
        if (patches.isEmpty()) {
            for (int id : ids) {
                PreviewOverrides.remove(id);
            }
            return;
        }
        // Keep the overrides until the server answers; the longer release covers an answer
        // that never arrives. It is set before sending, so an answer that comes at once still
        // shortens it.
        PreviewOverrides.release(ids, 60);
        int request = ClientNet.edit(patches, label,
                result -> PreviewOverrides.release(ids, 4));
        // A negative request id means no edit went out.
        if (request < 0) {
            for (int id : ids) {
                PreviewOverrides.remove(id); // no edit went out — nothing will ever resolve it
            }
        }
    }

    public void cancel() {
        for (Target t : targets) {
            // Nothing is sent; entities fall back to their unpreviewed state.
            PreviewOverrides.remove(t.entity().method_5628());
        }
    }
}
