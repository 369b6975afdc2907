/*
 * Represents one user's session, as handed out by SessionRegistry. It builds its own ad provider,
 * purchase service, wallet, character profile and user profile around the shared dispatcher and
 * pipeline. Lifecycle calls do no work on the caller's thread: each posts a Runnable to the
 * dispatcher, which records any options on the session and then calls SessionManager. Pause and
 * resume post nothing at all while SessionManager has a screen monitor. Two sessions are equal
 * exactly when their user ids are equal, matching how SessionRegistry keys them.
 */
package com.dormevo;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.dormevo.api.CharacterProfile;
import com.dormevo.api.PaymentWallAdProvider;
import com.dormevo.api.PricingSession;
import com.dormevo.api.PurchaseService;
import com.dormevo.api.SessionOptions;
import com.dormevo.api.UserProfile;
import com.dormevo.api.Wallet;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.event.builder.KeyValuePairEventBuilder;
import com.dormevo.messages.payload.UserId;
import com.dormevo.messages.payload.builder.KeyValuePairPayloadBuilder;

import java.util.Locale;

public final class PricingSessionImpl implements PricingSession {

    public final UserId userId;
    /**
     * Written inside Runnables posted to the dispatcher; volatile makes the latest value visible
     * to threads reading it elsewhere.
     */
    public volatile boolean newUser;
    private Locale uiLocale;
    public final LocalisedAdProvider paymentWallAdProvider;
    /**
     * Only the SessionOptions overload of startSession sets this, qaUser or advertisingId; with
     * the other overloads they keep their previous values, null or false at first.
     */
    public Float rmtLifetimeValue;
    public boolean qaUser;
    public String advertisingId;
    private final WalletImpl wallet;
    final PurchaseServiceImpl purchaseService;
    private final CharacterProfile characterProfile;
    private final UserProfileImpl userProfile;
    private final SessionManager sessionManager;
    private BillingRequestContext dispatcher;

    @Override
    public final PaymentWallAdProvider getPaymentWallAdProvider() {
        return paymentWallAdProvider;
    }

    @Override
    public final PurchaseService getPurchaseService() {
        return purchaseService;
    }

    @Override
    public final Wallet getWallet() {
        return wallet;
    }

    /**
     * Package-private; instances come from SessionRegistry, which caches one per user id.
     */
    PricingSessionImpl(final UserId userId,
                       BillingRequestContext dispatcher,
                       Handler handler,
                       MessagePipeline pipeline, SessionManager sessionManager) {

        this.userId = userId;
        this.sessionManager = sessionManager;

        // Reads the payment wall store, purchase flow state and config from the SdkContext
        // singleton, so SdkContext must be fully built before any session exists. getConfig also
        // switches the config to the current locale.
        this.paymentWallAdProvider = new LocalisedAdProvider(
                userId,
                dispatcher,
                SdkContext.getInstance().paymentWallStore,
                SdkContext.getInstance().purchaseFlowState,
                new DateFormats(),
                SdkContext.getInstance().getConfig());

        // Uses the static PurchaseStateHolder.state, the same PurchaseFlowState SdkContext stores,
        // so all sessions share one purchase state.
        this.purchaseService = new PurchaseServiceImpl(
                handler,
                PurchaseStateHolder.state,
                userId);
        this.wallet = new WalletImpl(dispatcher, userId);

        // Of the parts built here, only the user profile takes the database helper.
        SQLiteOpenHelper databaseHelper = SdkContext.getInstance().databaseHelper;

        this.characterProfile = new CharacterProfileImpl(
                dispatcher, pipeline, userId);

        this.userProfile = new UserProfileImpl(
                databaseHelper, dispatcher, pipeline, userId);

        this.dispatcher = dispatcher;

    }

    @Override
    public final String getUserId() {
        return userId.getValue();
    }

    @Override
    public final void startSession(final SessionOptions options) {
        final PricingSessionImpl session = this;
        // The options are copied inside the Runnable, so right after this returns getUiLocale may
        // still give the old value until the dispatcher runs the task.
        dispatcher.post(new Runnable() {
            @Override
            public final void run() {
                DiagnosticsLogger.logDebug(SdkContext.TAG, "Starting Session: " + session);
                session.newUser = options.getNewUserFlag();
                session.uiLocale = options.getUiLocale();
                session.rmtLifetimeValue = options.getRmtLifetimeValue();
                session.qaUser = options.getQaUser();
                session.advertisingId = options.getAdvertisingId();
                // The ad provider starts before SessionManager does. false marks a fresh start;
                // resumeSession passes true.
                paymentWallAdProvider.start();
                sessionManager.startSession(session, false);
            }
        });
    }

    @Override
    public final void startSession(final boolean newUser) {
        final PricingSessionImpl session = this;
        dispatcher.post(new Runnable() {
            @Override
            public final void run() {
                DiagnosticsLogger.logDebug(SdkContext.TAG, "Starting Session: " + session);
                // This overload changes only newUser; uiLocale and the other option fields keep
                // whatever an earlier call set.
                session.newUser = newUser;
                paymentWallAdProvider.start();
                sessionManager.startSession(session, false);
            }
        });
    }

    @Override
    public final void startSession(final boolean newUser, final Locale uiLocale) {
        final PricingSessionImpl session = this;
        dispatcher.post(new Runnable() {
            @Override
            public final void run() {
                DiagnosticsLogger.logDebug(SdkContext.TAG, "Starting Session: " + session);
                session.newUser = newUser;
                // Same as the boolean overload but also replaces uiLocale; rmtLifetimeValue,
                // qaUser and advertisingId are left as they were.
                session.uiLocale = uiLocale;
                paymentWallAdProvider.start();
                sessionManager.startSession(session, false);
            }
        });


    }

    @Override
    public final void stopSession() {
        final PricingSessionImpl session = this;
        dispatcher.post(new Runnable() {
            @Override
            public final void run() {
                DiagnosticsLogger.logDebug(SdkContext.TAG, "Trying to stop session " + session);
                sessionManager.stopSession(session);
            }
        });
    }

    @Override
    public final void pauseSession(final boolean exit) {
        // With a screen monitor present the call is ignored and nothing is posted; exit is not
        // used then.
        if (!sessionManager.hasScreenMonitor()) {
            final PricingSessionImpl session = this;
            dispatcher.post(new Runnable() {
                @Override
                public final void run() {
                    sessionManager.pauseSession(session, exit);
                }
            });
        }
    }

    @Override
    public final void resumeSession() {
        if (!sessionManager.hasScreenMonitor()) {
            final PricingSessionImpl session = this;
            dispatcher.post(new Runnable() {
                @Override
                public final void run() {
                    DiagnosticsLogger.logDebug(SdkContext.TAG, "Trying to resume session " + session);
                    // Resume reuses SessionManager.startSession with true. Unlike startSession it
                    // neither restarts the ad provider nor touches any option field.
                    sessionManager.startSession(session, true);
                }
            });
        }
    }

    @Override
    public final CharacterProfile getCharacterProfile() {
        return characterProfile;
    }

    @Override
    public final UserProfile getUserProfile() {
        return userProfile;
    }

    @Override
    public final Locale getUiLocale() {
        return uiLocale;
    }

    @Override
    public final String getLocalizedPrice(String productId) {
        // Prices come from the shared purchase flow state, so every session returns the same
        // string for a given product id.
        return SdkContext.getInstance().purchaseFlowState.getLocalizedPrice(productId);
    }

    @Override
    public final <T> void sendMessage(String key, T value) {
        // The header starts with only this session's user id. Unlike the lifecycle methods, the
        // event is enqueued directly rather than posted as a Runnable.
        SRMessageHeader headers = new SRMessageHeaderBuilder().withUserId(userId).build();
        KeyValuePairPayloadBuilder payloadBuilder = new KeyValuePairPayloadBuilder()
                .setKey(key)
                .setValue(value);
        KeyValuePairEventBuilder eventBuilder = new KeyValuePairEventBuilder()
                .withHeader(headers)
                .withPayload(payloadBuilder.build());
        dispatcher.enqueue(eventBuilder);
    }

    @Override
    public final boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PricingSessionImpl that = (PricingSessionImpl) o;

        // Only userId is compared, so two instances for the same user are equal whatever their
        // other state; hashCode uses the same field to stay consistent.
        return userId.equals(that.userId);

    }

    @Override
    public final int hashCode() {
        return userId.hashCode();
    }

    @Override
    public final String toString() {
        return "PricingSessionImpl{" +
                "userId=" + userId +
                '}';
    }
}
