package net.welvazo.bde.edit;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_5321;

import org.jspecify.annotations.Nullable;

/**
 * One batch of entity changes: each affected entity's nbt before and after the batch.
 *
 * @param label      label of the batch.
 * @param dimension  the dimension the changes were applied in.
 * @param changes    the per-entity before/after states.
 */
public record EditRecord(String label, class_5321<class_1937> dimension, List<Change> changes) {

    /** A single entity's change within the batch. {@code before} and {@code after} may be {@code null}; both are stored as copies. */
    public record Change(UUID uuid, @Nullable class_2487 before, @Nullable class_2487 after) {

        public Change {
            before = before == null ? null : before.method_10553();
            after = after == null ? null : after.method_10553();
        }
    }

    public EditRecord {
        // List.copyOf throws on a null list or null element and makes the changes list
        // unmodifiable.
        changes = List.copyOf(changes);
    }
}
