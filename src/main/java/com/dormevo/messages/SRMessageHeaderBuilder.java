/*
 * Gathers the twelve SRMessageHeader values through chained with-methods and passes them to the
 * SRMessageHeader constructor in build. withCopy fills every field from an existing header in one
 * step, and later with-calls override single fields, so the usual order is withCopy first and
 * adjustments after it. withTraceIdIfNull only fills a trace id that is still missing. This lets a
 * caller keep a copied or explicit trace id while still supplying a fallback.
 */
package com.dormevo.messages;

import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.ProgramId;
import com.dormevo.messages.payload.TraceId;
import com.dormevo.messages.payload.UserId;

import java.util.Date;

public class SRMessageHeaderBuilder {
    private DeviceSequence deviceSequence;
    private MessageLifecycleId lifecycleId;
    private UserId userId;
    private ProgramId programId;
    private String sessionId;
    private InstallationId installationId;
    private TraceId traceId;
    private MessageId parent;
    private AssignedIdentity assignedIdentity;
    private TransmissionInfo transmissionInfo;
    private Date receivedAtUtc;
    /**
     * Stays 0 unless withTimezoneOffset or withCopy sets it.
     */
    private int timezoneOffset;

    public SRMessageHeaderBuilder withSequence(DeviceSequence deviceSequence) {
        this.deviceSequence = deviceSequence;
        return this;
    }

    public SRMessageHeaderBuilder withTraceId(TraceId traceId) {
        this.traceId = traceId;
        return this;
    }

    public SRMessageHeaderBuilder withTraceIdIfNull(TraceId traceId) {
        // A trace id already set, including one from withCopy, is kept, and passing null changes
        // nothing.
        if (this.traceId == null) {
            this.traceId = traceId;
        }
        return this;
    }

    public SRMessageHeaderBuilder withLifecycleId(MessageLifecycleId lifecycleId) {
        this.lifecycleId = lifecycleId;
        return this;
    }

    public SRMessageHeaderBuilder withUserId(UserId userId) {
        this.userId = userId;
        return this;
    }

    public SRMessageHeaderBuilder withProgramId(ProgramId programId) {
        this.programId = programId;
        return this;
    }

    public SRMessageHeaderBuilder withSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public SRMessageHeaderBuilder withInstallationId(InstallationId installationId) {
        this.installationId = installationId;
        return this;
    }

    public SRMessageHeaderBuilder withParent(final MessageId parent) {
        this.parent = parent;
        return this;
    }

    /**
     * Copy header fields from source header; does nothing if the source header is null.
     *
     * @param srMessageHeader original header to copy data from.
     * @return builder.
     */
    public SRMessageHeaderBuilder withCopy(SRMessageHeader srMessageHeader) {
        // Every field is overwritten, including with nulls from the source, so values set on the
        // builder before this call are lost. Reading the source's user id through getUserId also
        // stores UserId.DEVICE_USER in the source when its userId was null, so the copy never
        // carries a null user id.
        return srMessageHeader != null ?
                withInstallationId(srMessageHeader.getInstallationId())
                        .withAssignedIdentity(srMessageHeader.getAssignedIdentity())
                        .withParent(srMessageHeader.getParent())
                        .withUserId(srMessageHeader.getUserId())
                        .withProgramId(srMessageHeader.getProgramId())
                        .withSessionId(srMessageHeader.getSessionId())
                        .withSequence(srMessageHeader.getDeviceSequence())
                        .withTraceId(srMessageHeader.getTraceId())
                        .withLifecycleId(srMessageHeader.getLifecycleId())
                        .withSequence(srMessageHeader.getDeviceSequence())
                        .withTransmissionInfo(srMessageHeader.getTransmissionInfo())
                        .withReceivedAtUtc(srMessageHeader.getReceivedAtUtc())
                        .withTimezoneOffset(srMessageHeader.getTimezoneOffset()) : this;
    }

    public SRMessageHeaderBuilder withAssignedIdentity(AssignedIdentity assignedIdentity) {
        this.assignedIdentity = assignedIdentity;
        return this;
    }

    public SRMessageHeaderBuilder withTransmissionInfo(TransmissionInfo transmissionInfo) {
        this.transmissionInfo = transmissionInfo;
        return this;
    }

    public SRMessageHeaderBuilder withReceivedAtUtc(Date receivedAtUtc) {
        this.receivedAtUtc = receivedAtUtc;
        return this;
    }

    public SRMessageHeaderBuilder withTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
        return this;
    }

    public SRMessageHeader build() {
        // Unset fields reach the header as null and timezoneOffset as 0, and no value is checked.
        return new SRMessageHeader(deviceSequence,
                                                     lifecycleId,
                                                     userId,
                                                     programId,
                                                     sessionId,
                                                     installationId,
                                                     traceId,
                                                     parent,
                                                     assignedIdentity,
                                                     transmissionInfo,
                                                     receivedAtUtc,
                                                     timezoneOffset);
    }
}
