package net.welvazo.bde.core.edit;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;

/**
 * Bounded undo/redo stacks. Push on execute, move between stacks on undo/redo.
 */
public final class History<T> {

    private final Deque<T> undo = new ArrayDeque<>();
    private final Deque<T> redo = new ArrayDeque<>();
    private int cap;

    public History(int cap) {
        this.cap = Math.max(1, cap);
    }

    public synchronized void push(T entry) {
        undo.push(entry);
        // A new edit drops everything that could have been redone.
        redo.clear();
        trim();
    }

    /** Pops the newest undo entry onto the redo stack and returns it. */
    public synchronized Optional<T> undo() {
        // ArrayDeque rejects null entries, so a null from poll always means the stack is empty.
        T entry = undo.poll();
        if (entry == null) return Optional.empty();
        redo.push(entry);
        return Optional.of(entry);
    }

    /** Pops the newest redo entry back onto the undo stack and returns it. */
    public synchronized Optional<T> redo() {
        T entry = redo.poll();
        if (entry == null) return Optional.empty();
        undo.push(entry);
        return Optional.of(entry);
    }

    /** Undo failed to apply: put the entry back on the undo stack. */
    public synchronized void restoreAfterFailedUndo(T entry) {
        // This is an identity check. It acts only if the failed entry is still on top of redo, so
        // if a push or another undo came in between, both stacks are left alone.
        if (redo.peek() == entry) {
            redo.pop();
            undo.push(entry);
        }
    }

    /** Redo failed to apply: put the entry back on the redo stack. */
    public synchronized void restoreAfterFailedRedo(T entry) {
        if (undo.peek() == entry) {
            undo.pop();
            redo.push(entry);
        }
    }

    public synchronized int undoSize() { return undo.size(); }

    public synchronized int redoSize() { return redo.size(); }

    public synchronized void setCap(int cap) {
        this.cap = Math.max(1, cap);
        trim();
    }

    private void trim() {
        while (undo.size() > cap) {
            // Only the undo stack is trimmed, and the oldest entries go first. Redo is never
            // trimmed.
            undo.removeLast();
        }
    }
}
