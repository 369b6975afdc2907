/*
 * Supplies message sequence numbers from the database-backed SequenceStore and a timestamp for
 * each call. Every sequence() call performs a database read and write.
 */
package com.dormevo;

import com.dormevo.messages.helpers.DailySequenceGenerator;

import java.util.Date;

public final class DailySequenceGeneratorImpl implements DailySequenceGenerator {

    private final SequenceStore sequenceStore;

    public DailySequenceGeneratorImpl(SequenceStore sequenceStore) {
        this.sequenceStore = sequenceStore;
    }

    @Override
    public final Long sequence() {
        return sequenceStore.nextSequence();
    }

    @Override
    public final Date timestamp() {
        // A fresh Date on each call reflects the moment of the call, not when the generator was
        // built.
        return new Date();
    }

}
