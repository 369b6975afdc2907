/*
 * Wraps a tape ObjectQueue behind synchronized methods, so size, add, poll and remove never
 * interleave on one instance. poll reads the head without removing it. remove and complete both
 * drop the head.
 */
package com.dormevo;

import com.squareup.tape.ObjectQueue;

/**
 * A dispatcher queue over a tape ObjectQueue: poll looks at the head, remove and complete drop it,
 * so a message stays queued until its handling finished.
 */
public final class MessageQueue<T> {
    private final ObjectQueue queue;

    MessageQueue(ObjectQueue<?> queue) {
        this.queue = queue;
    }

    public synchronized int size() {
        return queue.size();
    }

    synchronized void add(T item) {
        queue.add(item);
    }

    public synchronized T poll() {
        // An empty queue gives null instead of calling peek. The head is cast to T unchecked.
        return queue.size() == 0 ? null : (T) queue.peek();
    }

    public synchronized void remove() {
        // Removing from an empty queue does nothing.
        if (queue.size() != 0) queue.remove();
    }

    public void complete() {
        // Goes through remove, so it takes the same lock.
        remove();
    }
}
