package com.dormevo;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.dormevo.api.ReferenceCode;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.command.ConfigureClientCommand;
import com.dormevo.messages.command.InstallNewPaymentWallsCommand;
import com.dormevo.messages.event.builder.SessionStartTimeDiffEventBuilder;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.payload.builder.LongAmountBuilder;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Handles the sending of SessionStart and SessionStop events to the SDK framework. Will begin/resume sessions
 * when onScreenOn is called and pause/end sessions when onScreenOff is called.
 * <p/>
 * Only supports one active session. When a new session is activated (i.e. the user is playing) any currently active
 * session is ended.
 * <p/>
 * Session start after an end will generate a new session ID, but session start while a pause is still pending
 * keeps the current session ID.
 */
public final class SessionManager extends NoopHandler
{
    private final SessionListener sessionListener;
    private final MessageDispatcher eventSender;
    private final ScreenStateMonitor screenMonitor;
    private ScheduledFuture<?> pauseFuture;
    private Runnable pauseRunnable;
    private boolean sessionActive;
    private PricingSessionImpl currentSession;
    private long pauseDelaySeconds;
    private String sessionId;
    static boolean startTimeDiffPending;

    public SessionManager(SessionListener sessionListener, MessageDispatcher eventSender, Context context)
    {
        this.sessionListener = sessionListener;
        this.eventSender = eventSender;
        this.sessionActive = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && context instanceof Application) {
            this.screenMonitor = new ScreenStateMonitor(context, this, eventSender);
        } else {
            this.screenMonitor = null;
        }
    }

    /**
     * Starts a game session for a given player.
     *
     * @param pricingSession a valid player session
     */
    final synchronized void startSession(PricingSessionImpl pricingSession, boolean resumedSession)
    {
        if (pricingSession == null) {
            DiagnosticsLogger.logDebug(SdkContext.TAG, "Trying to start null session - no session has been explicitly started, ignoring");
            return;
        }

        // Equality, not identity, decides whether this is the same player session.
        if (pricingSession.equals(currentSession)) {
            if (!sessionActive) {
                if (isPauseScheduled()) {
                    DiagnosticsLogger.logDebug(SdkContext.TAG, "Session Manager resuming session within delay");
                    // Cancelling inside the delay keeps the existing sessionId, so the pause never
                    // produces a stop event.
                    pauseFuture.cancel(false);
                    pauseFuture = null;
                    sessionActive = true;
                } else {
                    DiagnosticsLogger.logDebug(SdkContext.TAG, "Starting session=" + pricingSession);
                    sessionActive = true;
                    assignSessionId(pricingSession, true);
                }

            } else {
                DiagnosticsLogger.logDebug(SdkContext.TAG, "Session already current, session =" + pricingSession);
            }
        } else {
            // A non-null sessionId means a session is recorded as running, so it is stopped before
            // being replaced.
            if (sessionId != null) {
                DiagnosticsLogger.logDebug(SdkContext.TAG, "Stoping session=" + currentSession);
                stopSession(currentSession);
            }
            currentSession = pricingSession;
            DiagnosticsLogger.logDebug(SdkContext.TAG, "Starting session=" + pricingSession);
            sessionActive = true;
            assignSessionId(pricingSession, resumedSession);
            // Only a session that is started fresh, not resumed, gets its start-time difference
            // reported on the next InstallNewPaymentWallsCommand.
            if (!resumedSession) {
                startTimeDiffPending = true;
            }
        }
    }

    /**
     * Each call makes a fresh random ID, so a session started after a stop never reuses an earlier
     * ID.
     */
    private void assignSessionId(PricingSessionImpl startSession, boolean resumedSession)
    {
        sessionId = UUID.randomUUID().toString();
        DiagnosticsLogger.logDebug(SdkContext.TAG, "Assigned session=" + startSession + " sessionId=" + sessionId);
        sessionListener.onSessionStart(startSession, resumedSession);
    }

    /**
     * Stops a session immediately for a given player. Once stopped, a session is considered terminated. To start a new session, use startSession().
     *
     * @param stopSession a valid player interaction session
     */
    final synchronized void stopSession(PricingSessionImpl stopSession)
    {
        if (stopSession == null) {
            DiagnosticsLogger.logDebug(SdkContext.TAG, "Trying to stop null session, ignored");
            return;
        }

        if (!sessionActive) {
            if (isPauseScheduled()) {
                DiagnosticsLogger.logDebug(SdkContext.TAG, "Session Manager stopping session while pause is pending");
                pauseFuture.cancel(false);
                pauseFuture = null;
                recordSessionStop(stopSession, null);

            }
            return;
        }

        sessionActive = false;
        recordSessionStop(stopSession, null);
    }

    private boolean isPauseScheduled()
    {
        // A future whose delay has run out counts as not scheduled, even if its runnable has not
        // finished yet.
        return pauseFuture != null && pauseFuture.getDelay(TimeUnit.MILLISECONDS) > 0;
    }

    /**
     * Pauses a session for a given player. The session is stopped once the pause delay has elapsed.
     */
    final synchronized void pauseSession(final PricingSessionImpl session, boolean isServiceCall)
    {
        DiagnosticsLogger.logDebug(SdkContext.TAG, "Trying to pause session: " + session);
        if (session == null) {
            DiagnosticsLogger.logDebug(SdkContext.TAG, "Trying to pause null session, ignored");
            return;
        }

        // Service-triggered pauses are ignored while a purchase is waiting for validation, so the
        // session survives the purchase screen.
        if (isServiceCall && (session.purchaseService.flowState.serviceState == PurchaseFlowState.ServiceState.VALIDATE_READY)) {
            DiagnosticsLogger.logDebug(SdkContext.TAG, "Pausing session during google Play purchase, ignored");
            return;
        }
        if (!(session.equals(currentSession)
                && sessionActive)) {
            return;
        }

        this.sessionActive = false;

        if (!isPauseScheduled()) {
            // The stop time is taken now, so the stop event reports when the pause began rather
            // than when the delay ran out.
            final Date stopTime = new Date();
            pauseRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    DiagnosticsLogger.logDebug(SdkContext.TAG, "SessionManager runOnSessionStop");
                    synchronized (SessionManager.this) {
                        if (!sessionActive && pauseRunnable == this) {
                            recordSessionStop(session, stopTime);
                        }
                    }
                }
            };
            pauseFuture = eventSender.schedule(pauseRunnable, pauseDelaySeconds, TimeUnit.SECONDS);
        } else {
            DiagnosticsLogger.logError(SdkContext.TAG, "SessionManager is ignoring pause-on-top-of-pause");
        }

    }

    /**
     * The sessionId guard makes this idempotent: a second stop, including a delayed pause
     * runnable, sends nothing.
     */
    private void recordSessionStop(PricingSessionImpl session, Date onSessionStopTime)
    {
        if (sessionId != null) {
            DiagnosticsLogger.logDebug(SdkContext.TAG, "Stopped session session=" + session + ", sessionId=" + sessionId);
            sessionListener.onSessionStop(session, onSessionStopTime);
            sessionId = null;
        }
    }

    /**
     * Indicate that the screen has just been turned on. Starts/Resumes the users current session.
     * <p/>
     * Does nothing when a screen monitor is tracking the application.
     */
    synchronized public void onScreenOn()
    {
        if (screenMonitor == null) {
            if (currentSession == null) {
                DiagnosticsLogger.logError(SdkContext.TAG, "SessionManager.onScreen: Current session is null");
                return;
            } else {
                DiagnosticsLogger.logDebug(SdkContext.TAG, "resuming session");
                startSession(currentSession, true);
            }
        }
    }

    /**
     * Indicate that the screen has just been turned off. Pauses the current session, which is stopped after the client pauseDelay.
     * <p/>
     * Does nothing when a screen monitor is tracking the application.
     */
    synchronized public void onScreenOff(boolean isServiceCall)
    {
        if (screenMonitor == null) {
            if (currentSession == null) {
                DiagnosticsLogger.logError(SdkContext.TAG, "SessionManager.offScreen: Current Session is null");
                return;
            } else {
                pauseSession(currentSession, isServiceCall);
            }
        }
    }

    /**
     * @return the current player session
     */
    synchronized PricingSessionImpl getCurrentSession()
    {
        return currentSession;
    }

    /**
     * @return the current session ID
     */
    String getCurrentSessionId()
    {
        if (sessionId == null) {
            DiagnosticsLogger.logError(SdkContext.TAG, "Session Manager : getCurrentSessionId got null");
        }
        return sessionId;
    }

    @Override
    public void onStart()
    {
        // The delay comes from saved client settings until a ConfigureClientCommand replaces it.
        pauseDelaySeconds = ClientSettings.getInstance().sessionPauseDelay;
    }

    @Override
    public void handle(ConfigureClientCommand message)
    {
        pauseDelaySeconds = message.getPayload().getSessionPauseDelay();
    }

    @Override
    public void handle(InstallNewPaymentWallsCommand message)
    {
        if (startTimeDiffPending) {
            // Measures the time from the command's original device timestamp until now. For
            // example, 1500 ms later gives diff = 1500.
            long diff = System.currentTimeMillis() - message.getHeader().getDeviceSequence().getOriginalTimestamp().getTime();
            // A zero or negative difference, which can come from clock skew, is not reported, but
            // the flag is still cleared below.
            if (diff > 0) {
                SRMessageHeader sessionStartTimeDifferenceHeader = new SRMessageHeaderBuilder()
                        .withUserId(currentSession.userId)
                        .build();
                LongAmountBuilder amount = new LongAmountBuilder()
                        .setReferenceCode(new ReferenceCode("timeDiff"))
                        .setLongAmount(diff);
                SessionStartTimeDiffEventBuilder start = new SessionStartTimeDiffEventBuilder()
                        .withHeader(sessionStartTimeDifferenceHeader)
                        .withPayload(amount.build());
                eventSender.dispatch(start);
            }
            startTimeDiffPending = false;
        }
    }

    public boolean hasScreenMonitor()
    {
        return screenMonitor != null;
    }

}
