/*
 * Passes each of a fixed set of commands and events unchanged to a MessageDispatcher, so a handler
 * walk over a message feeds it into the dispatcher. It covers the four types the service routing
 * handler posts and the two the auxiliary handler posts. It also covers every event-drop type
 * except character profile updates and transmission envelopes, for which it keeps the inherited
 * behaviour.
 */
package com.dormevo;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.command.PingCommand;
import com.dormevo.messages.command.SessionStartCommand;
import com.dormevo.messages.command.ValidateGooglePlayPurchaseCommand;
import com.dormevo.messages.event.AdvertisingInfoEvent;
import com.dormevo.messages.event.CharacterAttributesSynchronized;
import com.dormevo.messages.event.CurrencyDecreaseCompletedEvent;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.event.DetectedActivityEvent;
import com.dormevo.messages.event.DiagnosticsEvent;
import com.dormevo.messages.event.EcosystemPaymentMethodViewedEvent;
import com.dormevo.messages.event.KeyValuePairEvent;
import com.dormevo.messages.event.LocationChangedEvent;
import com.dormevo.messages.event.PaymentWallClosedEvent;
import com.dormevo.messages.event.PaymentWallViewedEvent;
import com.dormevo.messages.event.PlayerStatsEvent;
import com.dormevo.messages.event.PurchaseValidationCompletedEvent;
import com.dormevo.messages.event.SessionStartTimeDiffEvent;
import com.dormevo.messages.event.SessionStopEvent;
import com.dormevo.messages.event.TagAdded;
import com.dormevo.messages.event.TagRemoved;
import com.dormevo.messages.event.UserProfileUpdated;
import com.dormevo.messages.handler.NoopHandler;

public final class MessageForwardingHandler extends NoopHandler {
    private final MessageDispatcher client;

	private static final Logger2 logger = LoggerFactory2.getLogger();

    public MessageForwardingHandler(MessageDispatcher client) {
        this.client = client;
    }

    /**
     * Each override exists only to select the message's type and the bodies are identical.
     * Supporting a new type means adding one more override that calls forward.
     */
    @Override
    public final void handle(PingCommand message) {
        forward(message);
    }

    @Override
    public final void handle(PurchaseValidationCompletedEvent message) {
        forward(message);
    }

    @Override
    public final void handle(CurrencyIncreaseCompletedEvent message) {
        forward(message);
    }

    @Override
    public final void handle(CurrencyDecreaseCompletedEvent message) {
        forward(message);
    }

    @Override
    public final void handle(SessionStartCommand message) {
        forward(message);
    }

    /**
     * Session stop is an event type but is forwarded exactly like the commands; no distinction is
     * made here.
     */
    @Override
    public final void handle(SessionStopEvent message) {
        forward(message);
    }

    @Override
    public final void handle(PaymentWallViewedEvent message) {
        forward(message);
    }

    @Override
    public final void handle(PaymentWallClosedEvent message) {
        forward(message);
    }

    @Override
    public final void handle(EcosystemPaymentMethodViewedEvent message) {
        forward(message);
    }

    /**
     * Purchase validation commands are forwarded unchanged; the routing handler is the class that
     * posts them to the validate path.
     */
    @Override
    public final void handle(ValidateGooglePlayPurchaseCommand message) {
        forward(message);
    }

    @Override
    public final void handle(LocationChangedEvent message) {
        forward(message);
    }

    @Override
    public final void handle(TagAdded message) {
        forward(message);
    }

    @Override
    public final void handle(TagRemoved message) {
        forward(message);
    }

    @Override
    public final void handle(AdvertisingInfoEvent message) {
        forward(message);
    }

    @Override
    public final void handle(UserProfileUpdated message) {
        forward(message);
    }

    @Override
    public final void handle(PlayerStatsEvent message) {
        forward(message);
    }

    /**
     * Key-value pair and diagnostics events are forwarded as well, matching the two types the
     * auxiliary event-drop handler posts.
     */
    @Override
    public final void handle(KeyValuePairEvent message) {
        forward(message);
    }

    @Override
    public final void handle(DiagnosticsEvent message) {
        forward(message);
    }

    @Override
    public final void handle(DetectedActivityEvent message) {
        forward(message);
    }

    @Override
    public final void handle(CharacterAttributesSynchronized message) {
        forward(message);
    }

    @Override
    public final void handle(SessionStartTimeDiffEvent message) {
        forward(message);
    }

    /**
     * Generic over SRMessage, so every typed override shares one call into the dispatcher. The
     * message is passed as is, with no header changes in this class.
     */
    private <T extends SRMessage<?>> void forward(T message)
    {
        client.dispatch(message);
    }

}
