/*
 * Rebuilds the builder's header from a copy of the existing one and adds a DeviceSequence and the
 * program id. The sequence's timestamp keeps the one the old header carried; without it, the
 * generator's current timestamp is used. The sequence number always comes fresh from the
 * generator. The installation id is added only when one was given. The rebuilt header then
 * replaces the builder's header.
 */
package com.dormevo;

import com.dormevo.messages.DeviceSequence;
import com.dormevo.messages.InstallationId;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.helpers.DailySequenceGenerator;
import com.dormevo.messages.payload.ProgramId;

/**
 * First pipeline step: stamps the device sequence (the time a header already carries, else now,
 * and the day's next number) and the program id.
 */
public final class PricingEventSender implements MessageSink {
    private final DailySequenceGenerator sequenceGenerator;
    private final InstallationId installationId;
    private final ProgramId programId;

    public PricingEventSender(DailySequenceGenerator sequenceGenerator, InstallationId installationId, ProgramId programId) {
        this.sequenceGenerator = sequenceGenerator;
        this.installationId = installationId;
        this.programId = programId;
    }

    @Override
    public void send(SRMessageBuilder<?, ?> builder) {
        // Copying first keeps every header field this step does not set.
        SRMessageHeaderBuilder header = new SRMessageHeaderBuilder().withCopy(builder.getHeader());
        // Covers a builder that has no header yet, as well as a header that has no sequence.
        DeviceSequence given = builder.getHeader() == null ? null : builder.getHeader().getDeviceSequence();
        header.withSequence(new DeviceSequence(given != null && given.getTimestamp() != null
                ? given.getTimestamp() : sequenceGenerator.timestamp(), sequenceGenerator.sequence()));
        header.withProgramId(programId);
        // A null installation id leaves whatever id the copied header already had.
        if (installationId != null) header.withInstallationId(installationId);
        builder.withHeader(header.build());
    }
}
