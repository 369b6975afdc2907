/*
 * Holds the metadata of a message: device sequence, lifecycle and trace ids, user, program,
 * session and installation identity, parent message id, assigned identity, transmission info,
 * receipt time and a timezone offset. Values come in only through the twelve-argument constructor,
 * which SRMessageHeaderBuilder.build calls, and are read through getters. The exception is
 * getUserId, which writes a default into the userId field the first time it finds null. equals,
 * hashCode and toString read the fields directly, so their results can change after that first
 * call.
 */
package com.dormevo.messages;

import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.ProgramId;
import com.dormevo.messages.payload.TraceId;
import com.dormevo.messages.payload.UserId;

import java.io.Serializable;
import java.util.Date;

public class SRMessageHeader implements Serializable {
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
    /**
     * Compared and hashed like the other fields, so two headers that differ only in receipt time
     * are unequal.
     */
    private Date receivedAtUtc;
    /**
     * A primitive, so it is 0 after the no-argument constructor and is compared with != in equals.
     */
    private int timezoneOffset;

    /**
     * Leaves every reference field null and timezoneOffset at 0; no setters exist to change them.
     */
    public SRMessageHeader() {
    }

    public SRMessageHeader(final DeviceSequence deviceSequence,
                           final MessageLifecycleId lifecycleId,
                           final UserId userId,
                           final ProgramId programId,
                           final String sessionId,
                           final InstallationId installationId,
                           final TraceId traceId,
                           final MessageId parent,
                           final AssignedIdentity assignedIdentity,
                           final TransmissionInfo transmissionInfo,
                           final Date receivedAtUtc,
                           final int timezoneOffset) {
        super();
        this.deviceSequence = deviceSequence;
        this.lifecycleId = lifecycleId;
        this.userId = userId;
        this.programId = programId;
        this.sessionId = sessionId;
        this.installationId = installationId;
        this.traceId = traceId;
        this.parent = parent;
        this.assignedIdentity = assignedIdentity;
        this.transmissionInfo = transmissionInfo;
        this.receivedAtUtc = receivedAtUtc;
        this.timezoneOffset = timezoneOffset;
    }

    public TransmissionInfo getTransmissionInfo() {
        return transmissionInfo;
    }

    public DeviceSequence getDeviceSequence() {
        return deviceSequence;
    }

    public MessageLifecycleId getLifecycleId() {
        return lifecycleId;
    }

    public AssignedIdentity getAssignedIdentity() {
        return assignedIdentity;
    }

    public UserId getUserId() {
        // Stores UserId.DEVICE_USER into the field instead of only returning it. Before the first
        // call, equals, hashCode and toString see null; after it, they see DEVICE_USER.
        if (userId == null) {
            userId = UserId.DEVICE_USER;
        }
        return userId;
    }

    public ProgramId getProgramId() {
        return programId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public InstallationId getInstallationId() {
        return installationId;
    }

    public TraceId getTraceId() {
        return traceId;
    }

    /**
     * Return id of the parent of the message.
     *
     * @return id of the parent message.
     */
    public MessageId getParent() {
        return parent;
    }

    public Date getReceivedAtUtc() {
        return receivedAtUtc;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so an instance of a subclass never equals a plain
        // SRMessageHeader.
        if (o == null || getClass() != o.getClass()) return false;

        SRMessageHeader header = (SRMessageHeader) o;

        if (deviceSequence != null ? !deviceSequence.equals(header.deviceSequence) : header.deviceSequence != null)
            return false;
        if (lifecycleId != null ? !lifecycleId.equals(header.lifecycleId) : header.lifecycleId != null) return false;
        // Reads the field directly, so a null userId and DEVICE_USER count as different here until
        // getUserId has filled in the null.
        if (userId != null ? !userId.equals(header.userId) : header.userId != null) return false;
        if (programId != null ? !programId.equals(header.programId) : header.programId != null) return false;
        if (sessionId != null ? !sessionId.equals(header.sessionId) : header.sessionId != null) return false;
        if (installationId != null ? !installationId.equals(header.installationId) : header.installationId != null) {
            return false;
        }
        if (traceId != null ? !traceId.equals(header.traceId) : header.traceId != null) return false;
        if (parent != null ? !parent.equals(header.parent) : header.parent != null) return false;
        if (assignedIdentity != null ? !assignedIdentity.equals(header.assignedIdentity) : header.assignedIdentity != null) {
            return false;
        }
        if (transmissionInfo != null ? !transmissionInfo.equals(header.transmissionInfo) : header.transmissionInfo != null) {
            return false;
        }
        if (timezoneOffset != header.timezoneOffset) {
            return false;
        }
        // Negates the usual not-equal test, so it returns true only when both receipt times are
        // null or both are equal.
        return !(receivedAtUtc != null ? !receivedAtUtc.equals(header.receivedAtUtc) : header.receivedAtUtc != null);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, in declaration order, with the 31
        // multiplier and 0 for null, which keeps hashCode consistent with equals.
        int result = deviceSequence != null ? deviceSequence.hashCode() : 0;
        result = 31 * result + (lifecycleId != null ? lifecycleId.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (programId != null ? programId.hashCode() : 0);
        result = 31 * result + (sessionId != null ? sessionId.hashCode() : 0);
        result = 31 * result + (installationId != null ? installationId.hashCode() : 0);
        result = 31 * result + (traceId != null ? traceId.hashCode() : 0);
        result = 31 * result + (parent != null ? parent.hashCode() : 0);
        result = 31 * result + (assignedIdentity != null ? assignedIdentity.hashCode() : 0);
        result = 31 * result + (transmissionInfo != null ? transmissionInfo.hashCode() : 0);
        result = 31 * result + (receivedAtUtc != null ? receivedAtUtc.hashCode() : 0);
        result = 31 * result + timezoneOffset;
        return result;
    }

    @Override
    public String toString() {
        // Prints the raw userId field, so it shows null rather than DEVICE_USER until getUserId
        // has run.
        return "SRMessageHeader{" +
                "deviceSequence=" + deviceSequence +
                ", lifecycleId=" + lifecycleId +
                ", userId=" + userId +
                ", programId=" + programId +
                ", sessionId='" + sessionId + '\'' +
                ", installationId=" + installationId +
                ", traceId=" + traceId +
                ", parent=" + parent +
                ", assignedIdentity=" + assignedIdentity +
                ", transmissionInfo=" + transmissionInfo +
                ", receivedAtUtc=" + receivedAtUtc +
                ", timezoneOffset=" + timezoneOffset +
                '}';
    }
}
