/*
 * Each level writes to Android Log, except the two debug variants, which skip it, and then calls
 * publishDiagnostic with the message prefixed by a fixed marker. publishDiagnostic builds a
 * DiagnosticsEvent carrying the level, the message and the current session's user id, and
 * dispatches it through the SdkContext dispatcher. Errors are sent regardless of the
 * ClientSettings sendDiagnostics switch. Warnings, info and debug messages are sent only while
 * that switch is on.
 */
package com.dormevo;

import android.util.Log;

import com.dormevo.api.DiagnosticsEventLevel;
import com.dormevo.api.DormeVo;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.event.builder.DiagnosticsEventBuilder;
import com.dormevo.messages.payload.UserId;
import com.dormevo.messages.payload.builder.DiagnosticsEventPayloadBuilder;

/**
 * Logger that sends diagnostic messages to the server (if enabled).
 */
public final class DiagnosticsLogger {

    /**
     * Prepended to each published message only; the text written to Android Log has no prefix.
     */
    private static final String SRLOG_PREFIX = "[SRLOG]";

    public static void logError(String tag, String message) {
        if (tag == null) tag = SdkContext.TAG;
        Log.e(tag, message);
        // true makes error messages publish even when diagnostics are switched off.
        publishDiagnostic(DiagnosticsEventLevel.ERROR, SRLOG_PREFIX + message, true);
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable throwable) {
        if (tag == null) tag = SdkContext.TAG;
        Log.e(tag, message, throwable);
        publishDiagnostic(DiagnosticsEventLevel.ERROR, SRLOG_PREFIX + message, true);
    }

    public static void logWarning(String tag, String message) {
        if (tag == null) tag = SdkContext.TAG;
        Log.w(tag, message);
        publishDiagnostic(DiagnosticsEventLevel.WARNING, SRLOG_PREFIX + message, false);
    }

    public static void logWarningWithThrowable(String tag, String message, Throwable throwable) {
        if (tag == null) tag = SdkContext.TAG;
        Log.w(tag, message, throwable);
        publishDiagnostic(DiagnosticsEventLevel.WARNING, SRLOG_PREFIX + message, false);
    }

    public static void logInfo(String tag, String message) {
        if (tag == null) tag = SdkContext.TAG;
        Log.i(tag, message);
        publishDiagnostic(DiagnosticsEventLevel.INFO, SRLOG_PREFIX + message, false);
    }

    /**
     * Debug messages never reach Android Log. They only go to the server, and only when
     * sendDiagnostics is on.
     */
    public static void logDebug(String tag, String message) {
        if (tag == null) tag = SdkContext.TAG;
        publishDiagnostic(DiagnosticsEventLevel.DEBUG, SRLOG_PREFIX + message, false);
    }

    public static void logDebugTagged(String tag, String message) {
        if (tag == null) tag = SdkContext.TAG;
        publishDiagnostic(DiagnosticsEventLevel.DEBUG, SRLOG_PREFIX + message, false);
    }

    public static void publishDiagnostic(DiagnosticsEventLevel logLevel, String logMessage, boolean alwaysLog) {

        // ClientSettings starts with sendDiagnostics false. Until a configuration turns it on,
        // only error calls and callers passing alwaysLog true publish anything.
        if (ClientSettings.getInstance().sendDiagnostics || alwaysLog) {

            // Without a current session there is no user id for the header, so the event is
            // dropped. The Android Log line has already been written by then.
            if (DormeVo.getInstance().getCurrentSession() == null) {
                return;
            }

            DiagnosticsEventPayloadBuilder payloadBuilder = new DiagnosticsEventPayloadBuilder()
                    .setLogLevel(logLevel)
                    .setLogMessage(logMessage);
            SRMessageHeaderBuilder headerBuilder = new SRMessageHeaderBuilder()
                    .withUserId(new UserId(DormeVo.getInstance().getCurrentSession().getUserId()));

            DiagnosticsEventBuilder messageBuilder = new DiagnosticsEventBuilder()
                    .withPayload(payloadBuilder.build())
                    .withHeader(headerBuilder.build());

            // When the dispatcher is null the built event is discarded without error.
            if (SdkContext.getInstance().dispatcher != null) {
                SdkContext.getInstance().dispatcher.dispatch(messageBuilder);
            }
        }
    }

}
