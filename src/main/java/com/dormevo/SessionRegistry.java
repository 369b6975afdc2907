/*
 * Creates PricingSessionImpl objects lazily, one per UserId, and returns the same instance on
 * later requests. The device-wide session lives under UserId.DEVICE_USER. Every public method is
 * synchronized, so the look-up-then-put in getOrCreateSession cannot build two sessions for one
 * user. findSession only looks up and returns null for an unknown user.
 */
package com.dormevo;

import android.content.Context;
import android.os.Handler;

import com.dormevo.messages.payload.UserId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handles maintaining a set of all active sessions.
 */
public final class SessionRegistry {

    private final SessionManager sessionManager;
    private final Context context;
    private final BillingRequestContext dispatcher;
    private final MessagePipeline pipeline;
    private final Handler handler;
    /**
     * A concurrent map, though every access here also runs under the registry lock. Nothing in
     * this class removes entries, so sessions stay cached once created.
     */
    private Map<UserId, PricingSessionImpl> sessions;

    public SessionRegistry(SessionManager sessionManager, Context applicationContext, BillingRequestContext dispatcher, MessagePipeline pipeline, Handler handler) {
        this.sessionManager = sessionManager;
        this.context = applicationContext;
        this.dispatcher = dispatcher;
        this.pipeline = pipeline;
        this.sessions = new ConcurrentHashMap<>();
        this.handler = handler;
    }

    public final synchronized PricingSessionImpl getDeviceSession() {
        return getOrCreateSession(UserId.DEVICE_USER);
    }

    /**
     * A new UserId is built per call, so the lookup relies on UserId equality rather than
     * identity.
     */
    public final synchronized PricingSessionImpl getSession(String userId) {
        return getOrCreateSession(new UserId(userId));
    }

    /**
     * Callers must hold the registry lock, as both synchronized getters do. Example: two
     * getSession("a") calls return the same object, because the second finds the entry the first
     * one put.
     */
    private PricingSessionImpl getOrCreateSession(UserId userId) {

        PricingSessionImpl existingSession = sessions.get(userId);

        if (existingSession == null) {
            existingSession = new PricingSessionImpl(
                    userId,
                    dispatcher,
                    handler,
                    pipeline, sessionManager);
            sessions.put(userId, existingSession);
        }
        return existingSession;
    }

    public final synchronized PricingSessionImpl findSession(UserId userId) {
        return sessions.get(userId);
    }
}
