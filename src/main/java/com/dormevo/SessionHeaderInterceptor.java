/*
 * Rewrites each outgoing message's header so it carries the current session ID, copying over any
 * existing header fields. When no session ID exists, it first tries to start the registered
 * session for the message's user, so the ID set afterwards comes from that start.
 */
package com.dormevo;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.event.builder.SessionStopEventBuilder;

public final class SessionHeaderInterceptor implements MessageSink
{
    @Override
    public final void send(SRMessageBuilder<?, ?> message)
    {
        SRMessageHeaderBuilder builder = new SRMessageHeaderBuilder();
        if (message.getHeader() != null) {
            builder.withCopy(message.getHeader());
        }

        SessionManager sessionManager = SdkContext.getInstance().sessionManager;

        // Session stop messages and messages without a header never trigger an automatic start
        // here.
        if (sessionManager.getCurrentSessionId() == null && message.getClass() != SessionStopEventBuilder.class
                && message.getHeader() != null) {
            DiagnosticsLogger.logError(SdkContext.TAG, "Session detected without session start for " + message.getClass().getName() + ", trying to start it now...");

            SessionRegistry sessionRegistry = SdkContext.getInstance().sessionRegistry;
            // This path reads the user ID from the header, which the condition above has checked
            // is present.
            PricingSessionImpl session = sessionRegistry.findSession(message.getHeader().getUserId());
            // A null result means no session is registered for that user, so nothing is started
            // and the ID stays null.
            if (session != null) {
                sessionManager.startSession(session, true);
            } else {
                DiagnosticsLogger.logError(SdkContext.TAG, "Failed to auto-start session for user: " + message.getHeader().getUserId().toString());
            }

        }

        // The value may still be null when auto-start did not happen; getCurrentSessionId logs an
        // error in that case.
        builder.withSessionId(sessionManager.getCurrentSessionId());
        message.withHeader(builder.build());
    }
}
