/*
 * Server-side handlers turn client edit, spawn, duplicate and delete requests into world changes
 * and answer every request through reply. Each batch of per-entity before/after tags is stored as
 * one EditRecord in a per-player History. Every request handler first passes checkAllowed, then
 * checks each target with EditRules, and record pushes only batches that hold at least one change.
 * handleHistory replays a record backwards for undo or forwards for redo, comparing only the keys
 * that record touched. spawn is shared by spawning, duplicating and reviving entities, and each
 * reply also carries the history's undo and redo sizes.
 */
package net.welvazo.bde.edit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.welvazo.bde.BirdSDisplayEntities;
import net.welvazo.bde.config.ServerConfig;
import net.welvazo.bde.core.edit.History;
import net.welvazo.bde.net.DeleteRequestPayload;
import net.welvazo.bde.net.DuplicateRequestPayload;
import net.welvazo.bde.net.EditRequestPayload;
import net.welvazo.bde.net.EditResultPayload;
import net.welvazo.bde.net.SpawnRequestPayload;
import net.welvazo.bde.net.TargetPatch;
import net.welvazo.bde.permission.EditPermission;
import net.welvazo.bde.text.BdeChat;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_243;
import net.minecraft.class_2477;
import net.minecraft.class_2487;
import net.minecraft.class_2489;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_4844;

import org.jspecify.annotations.Nullable;

/**
 * Applies edit requests from the client and the history navigation (undo
 * / redo) to the world, and replies with the outcome via an
 * {@link EditResultPayload}.
 *
 * <p>Targets and patches are checked and sanitized by {@link EditRules}.
 * Only changes that actually alter state get recorded in the history.
 */
public final class EditService
{
    /**
     * Histories keyed by the player's UUID; the concurrent map lets computeIfAbsent create at most
     * one History per player even under concurrent calls.
     */
    private static final Map<UUID, History<EditRecord>> HISTORIES = new ConcurrentHashMap<>();

    private EditService()
    {
    }

    /** The editing player's history (created on first use). */
    public static History<EditRecord> history(class_3222 player)
    {
        // The cap is read from ServerConfig only when a history is first created, so a config
        // change does not resize existing histories until clearAll drops them.
        return HISTORIES.computeIfAbsent(player.method_5667(),
                id -> new History<>(ServerConfig.get().historyCap));
    }

    /** Drop all histories. */
    public static void clearAll()
    {
        HISTORIES.clear();
    }

    // ---- requests ----

    public static void handleEdit(class_3222 player, EditRequestPayload request)
    {
        // On failure checkAllowed has already sent the refusal reply, so the handler just returns.
        if (!checkAllowed(player, request.requestId(), request.patches().size()))
        {
            return;
        }
        class_3218 level = player.method_51469();

        List<EditRecord.Change> changes = new ArrayList<>();
        // Counts targets that were refused, had nothing left to apply, or threw during apply; any
        // non-zero value selects the "some_rejected" message.
        int rejected = 0;
        for (TargetPatch target : request.patches())
        {
            class_1297 entity = level.method_66347(target.uuid());
            // A non-null result from checkTarget means the target is refused. The looked-up entity
            // may be null, and checkTarget must refuse that case before entity is dereferenced
            // below.
            if (EditRules.checkTarget(player, entity) != null)
            {
                rejected++;
                continue;
            }
            // Removals come from the raw patch, before sanitizing, so a target is only dropped as
            // empty when both the sanitized patch and the removal list have nothing in them.
            List<String> removals = EditRules.removals(entity.method_5864(), target.patch());
            class_2487 patch = EditRules.sanitizePatch(player, entity.method_5864(), target.patch());
            if (patch.method_33133() && removals.isEmpty())
            {
                rejected++;
                continue;
            }
            // The before and after snapshots become the undo and redo states. A change is kept
            // only if diffKeys finds a non-volatile difference, so a patch that rewrites identical
            // values adds nothing to the history.
            class_2487 before = EntitySnapshots.snapshot(entity);
            try
            {
                EntitySnapshots.apply(entity, patch, removals);
            }
            catch (RuntimeException e)
            {
                // The failure is counted and no change is recorded for this entity, even though
                // apply may already have altered part of it.
                BirdSDisplayEntities.LOGGER.warn("Failed to apply edit to {}", entity, e);
                rejected++;
                continue;
            }
            class_2487 after = EntitySnapshots.snapshot(entity);
            if (!EntitySnapshots.diffKeys(before, after).isEmpty())
            {
                changes.add(new EditRecord.Change(entity.method_5667(), before, after));
            }
        }

        record(player, request.label(), changes);
        // ok is true if anything changed or nothing was rejected. For example, three no-op targets
        // give 0 changes and 0 rejected, so ok is true; 0 changes with 1 rejected gives false.
        reply(player, request.requestId(), !changes.isEmpty() || rejected == 0,
                rejected > 0 ? "bde.msg.some_rejected" : "",
                List.of(Integer.toString(rejected)), List.of());
    }

    public static void handleSpawn(class_3222 player, SpawnRequestPayload request)
    {
        if (!checkAllowed(player, request.requestId(), request.tags().size()))
        {
            return;
        }
        class_3218 level = player.method_51469();

        List<EditRecord.Change> changes = new ArrayList<>();
        List<UUID> created = new ArrayList<>();
        int rejected = 0;
        for (class_2487 raw : request.tags())
        {
            // An empty sanitized tag and a failed spawn both count as rejections; keepUuid is
            // false, so each spawned entity gets a fresh UUID.
            class_1297 entity = EditRules.sanitizeSpawnTag(player, raw)
                    .map(tag -> spawn(level, tag, false))
                    .orElse(null);
            if (entity == null)
            {
                rejected++;
                continue;
            }
            // A null before state marks the entity as newly created: undo removes it, and redo
            // respawns it from this full tag, which includes the type id.
            changes.add(new EditRecord.Change(entity.method_5667(), null,
                    EntitySnapshots.fullTag(entity)));
            created.add(entity.method_5667());
        }

        record(player, request.label(), changes);
        reply(player, request.requestId(), !created.isEmpty(),
                rejected > 0 ? "bde.msg.some_rejected" : "",
                List.of(Integer.toString(rejected)), created);
    }

    public static void handleDuplicate(class_3222 player, DuplicateRequestPayload request)
    {
        if (!checkAllowed(player, request.requestId(), request.uuids().size()))
        {
            return;
        }
        class_3218 level = player.method_51469();
        class_243 offset = request.offset();
        // Reject non-finite or oversized offsets.
        if (!Double.isFinite(offset.field_1352) || !Double.isFinite(offset.field_1351)
                || !Double.isFinite(offset.field_1350) || offset.method_1033() > 64.0)
        {
            // The bad offset refuses the whole batch before anything is copied. For example, an
            // offset of (40, 40, 40) has a length of about 69.3 and is refused.
            reply(player, request.requestId(), false, "bde.msg.bad_request", List.of(), List.of());
            return;
        }

        List<EditRecord.Change> changes = new ArrayList<>();
        List<UUID> created = new ArrayList<>();
        // Unlike edit and spawn, refused sources and copies that would land out of reach are
        // skipped silently, without a rejection count.
        for (UUID uuid : request.uuids())
        {
            class_1297 source = level.method_66347(uuid);
            if (EditRules.checkTarget(player, source) != null)
            {
                continue;
            }
            class_2487 tag = EntitySnapshots.fullTag(source);
            // The copy's Pos is the source position plus the offset, and reach is checked against
            // this destination rather than the source.
            class_243 pos = source.method_73189().method_1019(offset);
            tag.method_10566("Pos", newDoubleList(pos.field_1352, pos.field_1351, pos.field_1350));
            if (!EditRules.withinReach(player, pos))
            {
                continue;
            }
            // keepUuid is false because the source still exists and holds its UUID.
            class_1297 copy = spawn(level, tag, false);
            if (copy != null)
            {
                changes.add(new EditRecord.Change(copy.method_5667(), null,
                        EntitySnapshots.fullTag(copy)));
                created.add(copy.method_5667());
            }
        }

        // Batches from duplicate and delete always carry fixed labels, whatever the client sent.
        record(player, "duplicate", changes);
        reply(player, request.requestId(), !created.isEmpty(), "", List.of(), created);
    }

    public static void handleDelete(class_3222 player, DeleteRequestPayload request)
    {
        if (!checkAllowed(player, request.requestId(), request.uuids().size()))
        {
            return;
        }
        class_3218 level = player.method_51469();

        List<EditRecord.Change> changes = new ArrayList<>();
        for (UUID uuid : request.uuids())
        {
            class_1297 entity = level.method_66347(uuid);
            if (EditRules.checkTarget(player, entity) != null)
            {
                continue;
            }
            // The full tag, with the type id, is captured before removal so that undo can respawn
            // the entity; after is null to mark the deletion.
            changes.add(new EditRecord.Change(uuid, EntitySnapshots.fullTag(entity), null));
            entity.method_31472();
        }

        record(player, "delete", changes);
        reply(player, request.requestId(), !changes.isEmpty(), "", List.of(), List.of());
    }

    public static void handleHistory(class_3222 player, int requestId, boolean redo)
    {
        if (!EditPermission.canEdit(player))
        {
            reply(player, requestId, false, "bde.msg.no_permission", List.of(), List.of());
            return;
        }
        History<EditRecord> history = history(player);
        // Moving the history cursor happens before the record's dimension is resolved, which is
        // why the failure path below must restore it.
        Optional<EditRecord> entry = redo ? history.redo() : history.undo();
        if (entry.isEmpty())
        {
            reply(player, requestId, false,
                    redo ? "bde.msg.nothing_to_redo" : "bde.msg.nothing_to_undo",
                    List.of(), List.of());
            return;
        }
        EditRecord record = entry.get();
        // record.dimension() is the key of the level the player was in when the batch was
        // recorded; the lookup through the server yields null when no level matches it.
        class_3218 level = player.method_51469().method_8503().method_3847(record.dimension());
        if (level == null)
        {
            // Unwind the cursor so the entry stays where it belongs.
            if (redo)
            {
                history.restoreAfterFailedRedo(record);
            }
            else
            {
                history.restoreAfterFailedUndo(record);
            }
            reply(player, requestId, false, "bde.msg.missing_dimension", List.of(), List.of());
            return;
        }

        // The list is copied so that reversing it leaves the stored record untouched. Undo walks
        // the changes in reverse, so the last change applied is undone first.
        List<EditRecord.Change> changes = new ArrayList<>(record.changes());
        if (!redo)
        {
            Collections.reverse(changes);
        }

        int missing = 0;
        int conflicts = 0;
        List<UUID> created = new ArrayList<>();
        for (EditRecord.Change change : changes)
        {
            // For undo, expected is after and target is before. Undoing a delete (before = tag,
            // after = null) therefore revives the entity, and undoing a spawn (before = null)
            // removes it.
            class_2487 expected = redo ? change.before() : change.after();
            class_2487 target = redo ? change.after() : change.before();
            class_1297 entity = level.method_66347(change.uuid());

            if (target == null) // entity doesn't exist in the target state: remove it
            {
                if (entity != null)
                {
                    entity.method_31472();
                }
                continue;
            }
            if (expected == null) // entity didn't exist in the expected state: bring it back
            {
                if (entity == null)
                {
                    // keepUuid is true so the revived entity reuses its recorded UUID when that
                    // UUID is free; otherwise spawn assigns a fresh one, and created reports
                    // whichever UUID it got.
                    class_1297 revived = spawn(level, target, true);
                    if (revived == null)
                    {
                        missing++;
                    }
                    else
                    {
                        created.add(revived.method_5667());
                    }
                }
                continue;
            }
            // When both states exist but the entity is gone, it is counted as missing and skipped.
            if (entity == null)
            {
                missing++;
                continue;
            }
            // Conflict check: only the keys this record touched are
            // compared, so unrelated changes made since survive the undo.
            Set<String> touched = EntitySnapshots.diffKeys(expected, target);
            class_2487 now = EntitySnapshots.snapshot(entity);
            // A conflict is only counted; the touched keys are still overwritten with the target's
            // values below.
            if (!EntitySnapshots.matches(now, expected, touched))
            {
                conflicts++;
            }
            // Restore the target's values of the touched keys; keys the
            // target lacks are removed.
            class_2487 patch = new class_2487();
            List<String> removals = new ArrayList<>();
            for (String key : touched)
            {
                if (target.method_10545(key))
                {
                    patch.method_10566(key, target.method_10580(key).method_10707());
                }
                else
                {
                    removals.add(key);
                }
            }
            // The patch holds copies of the target's values, so the tag stored in the record is
            // never shared with the live entity.
            EntitySnapshots.apply(entity, patch, removals);
        }

        String message = redo ? "bde.msg.redone" : "bde.msg.undone";
        // The label is always the first argument. Partial messages add the missing and conflict
        // counts, and ok stays true even then.
        List<String> args = new ArrayList<>(List.of(record.label()));
        if (missing > 0 || conflicts > 0)
        {
            message = redo ? "bde.msg.redone_partial" : "bde.msg.undone_partial";
            args.add(Integer.toString(missing));
            args.add(Integer.toString(conflicts));
        }
        reply(player, requestId, true, message, args, created);
    }

    // ---- helpers ----

    private static boolean checkAllowed(class_3222 player, int requestId, int count)
    {
        if (!EditPermission.canEdit(player))
        {
            reply(player, requestId, false, "bde.msg.no_permission", List.of(), List.of());
            return false;
        }
        // A count equal to maxSelection passes; one more is refused, and the limit is sent as the
        // message argument.
        if (count > ServerConfig.get().maxSelection)
        {
            reply(player, requestId, false, "bde.msg.too_many",
                    List.of(Integer.toString(ServerConfig.get().maxSelection)), List.of());
            return false;
        }
        return true;
    }

    private static void record(class_3222 player, String label, List<EditRecord.Change> changes)
    {
        // Batches with no changes are not pushed, so a fully rejected or no-op request creates no
        // undo step.
        if (!changes.isEmpty())
        {
            // An empty label falls back to "edit". The stored dimension is the player's current
            // level, which handleHistory later uses to find where to replay.
            history(player).push(new EditRecord(
                    label.isEmpty() ? "edit" : label,
                    player.method_51469().method_27983(),
                    changes));
        }
    }

    /**
     * Summons an entity from a tag. Virtual (BDE) keys are stripped
     * before spawning and applied to the new entity afterwards.
     *
     * @param keepUuid whether the tag's UUID may be reused; if it is
     *                 already taken, a fresh UUID is used.
     */
    private static @Nullable class_1297 spawn(class_3218 level, class_2487 source, boolean keepUuid)
    {
        // The source tag is copied, so callers passing a tag stored in a record or snapshot keep
        // it unchanged.
        class_2487 tag = source.method_10553();
        class_2487 virtual = new class_2487();
        // Virtual keys are moved out of the tag because the spawn call below reads the tag; they
        // are put back on the live entity at the end.
        for (String key : EntitySnapshots.VIRTUAL_KEYS)
        {
            if (tag.method_10545(key))
            {
                virtual.method_10566(key, tag.method_10580(key).method_10707());
                tag.method_10551(key);
            }
        }
        tag.method_10551("Passengers"); // no spawning entity trees or foreign UUIDs
        tag.method_10551("fabric:attachments");
        // Without keepUuid the UUID is always stripped, so the new entity gets a fresh identity.
        if (!keepUuid)
        {
            tag.method_10551("UUID");
        }
        else
        {
            // The stored UUID is kept only if no entity in this level already has it.
            var uuid = tag.method_67491("UUID", class_4844.field_25122);
            if (uuid.isPresent() && level.method_66347(uuid.get()) != null)
            {
                tag.method_10551("UUID"); // taken: fresh identity beats a dead spawn
            }
        }

        class_1297 entity;
        try
        {
            // Exceptions from entity creation are logged and turned into a null result, which
            // callers count as a failure.
            entity = class_1299.method_71371(tag, level, class_3730.field_16462, e -> e);
        }
        catch (RuntimeException e)
        {
            BirdSDisplayEntities.LOGGER.warn("Failed to create entity from {}", tag, e);
            return null;
        }
        // A null entity and a false result from method_30736 both give null. Virtual keys are
        // applied only after the entity passes this check.
        if (entity == null || !level.method_30736(entity))
        {
            return null;
        }
        if (!virtual.method_33133())
        {
            // Reapply the stripped virtual keys.
            EntitySnapshots.apply(entity, virtual, List.of());
        }
        return entity;
    }

    /** {@code bde.msg.*} text with the active language's translation. */
    public static class_2561 text(String key, Object... args)
    {
        // The translation found for the key is passed along as the fallback text.
        return class_2561.method_48322(key, class_2477.method_10517().method_48307(key), args);
    }

    private static class_2499 newDoubleList(double... values)
    {
        // Values are added in argument order, so Pos receives x, y, z.
        class_2499 list = new class_2499();
        for (double v : values)
        {
            list.add(class_2489.method_23241(v));
        }
        return list;
    }

    /**
     * Sends the result packet and, for a negative {@code requestId}, a
     * chat message.
     */
    public static void reply(class_3222 player, int requestId, boolean ok, String message,
                             List<String> args, List<UUID> created)
    {
        // Chat is sent only for negative request ids with a non-empty message; ok chooses between
        // info and warning styling.
        if (requestId < 0 && !message.isEmpty())
        {
            class_2561 text = text(message, args.toArray());
            player.method_64398(ok ? BdeChat.info(text) : BdeChat.warning(text));
        }
        if (!ServerPlayNetworking.canSend(player, EditResultPayload.TYPE))
        {
            return; // no BDE on the other end: chat (if any) was the reply
        }
        // history(player) creates an empty history if none exists yet. The current undo and redo
        // sizes and edit permission are sent with every reply, including refusals.
        History<EditRecord> history = history(player);
        ServerPlayNetworking.send(player, new EditResultPayload(
                requestId, ok, message, List.copyOf(args), List.copyOf(created),
                history.undoSize(), history.redoSize(), EditPermission.canEdit(player)));
    }
}
