/*
 * A MessageHandler that does nothing. Every handle overload forwards its message to handleAny,
 * which has an empty body, and onStart is also empty. A subclass can override handleAny to see
 * every message through one method. It can also override only the overloads it cares about and let
 * the rest fall through to handleAny. Two instances are equal exactly when they have the same
 * runtime class.
 */
package com.dormevo.messages.handler;

import com.dormevo.Logger2;
import com.dormevo.LoggerFactory;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.command.ConfigureClientCommand;
import com.dormevo.messages.command.ConfigureMessageBatchingCommand;
import com.dormevo.messages.command.DecreaseCurrencyCommand;
import com.dormevo.messages.command.IncreaseCurrencyCommand;
import com.dormevo.messages.command.InstallNewPaymentWallsCommand;
import com.dormevo.messages.command.PingCommand;
import com.dormevo.messages.command.QueryBalanceCommand;
import com.dormevo.messages.command.SessionStartCommand;
import com.dormevo.messages.command.SetCurrencyBalanceCommand;
import com.dormevo.messages.command.ValidateAppleItunesPurchaseCommand;
import com.dormevo.messages.command.ValidateGooglePlayPurchaseCommand;
import com.dormevo.messages.event.AckEvent;
import com.dormevo.messages.event.AdvertisingInfoEvent;
import com.dormevo.messages.event.AttributionEvent;
import com.dormevo.messages.event.BalanceQueriedEvent;
import com.dormevo.messages.event.CharacterAttributesSynchronized;
import com.dormevo.messages.event.CharacterProfileUpdated;
import com.dormevo.messages.event.CurrencyDecreaseCompletedEvent;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.event.CurrentPaymentWallPackageChangedEvent;
import com.dormevo.messages.event.DetectedActivityEvent;
import com.dormevo.messages.event.DiagnosticsEvent;
import com.dormevo.messages.event.EcosystemPaymentMethodViewedEvent;
import com.dormevo.messages.event.KeyValuePairEvent;
import com.dormevo.messages.event.LocationChangedEvent;
import com.dormevo.messages.event.PaymentWallClosedEvent;
import com.dormevo.messages.event.PaymentWallViewedEvent;
import com.dormevo.messages.event.PingReceivedEvent;
import com.dormevo.messages.event.PlayerStatsEvent;
import com.dormevo.messages.event.PurchaseInvalidatedEvent;
import com.dormevo.messages.event.PurchaseValidatedEvent;
import com.dormevo.messages.event.PurchaseValidationCompletedEvent;
import com.dormevo.messages.event.RefreshPaymentWallEvent;
import com.dormevo.messages.event.SessionStartTimeDiffEvent;
import com.dormevo.messages.event.SessionStopEvent;
import com.dormevo.messages.event.SoftTransmissionEnvelopeEvent;
import com.dormevo.messages.event.TagAdded;
import com.dormevo.messages.event.TagRemoved;
import com.dormevo.messages.event.TransmissionEnvelopeEvent;
import com.dormevo.messages.event.UserProfileUpdated;

public class NoopHandler implements MessageHandler {

    private static final Logger2 logger = LoggerFactory.getLogger(NoopHandler.class);

    /**
     * Each overload below has the same one-line body, so the same rule holds for all of them.
     * Overriding any one of them takes that message type away from handleAny.
     */
    @Override
    public void handle(DecreaseCurrencyCommand command) { handleAny(command); }

    @Override
    public void handle(IncreaseCurrencyCommand command) { handleAny(command); }

    @Override
    public void handle(SetCurrencyBalanceCommand command) { handleAny(command); }

    @Override
    public void handle(QueryBalanceCommand command) { handleAny(command); }

    @Override
    public void handle(InstallNewPaymentWallsCommand command) { handleAny(command); }

    @Override
    public void handle(PingCommand command) { handleAny(command); }

    @Override
    public void handle(ValidateGooglePlayPurchaseCommand command) { handleAny(command); }

    @Override
    public void handle(ValidateAppleItunesPurchaseCommand command) { handleAny(command); }

    @Override
    public void handle(CurrencyDecreaseCompletedEvent event) { handleAny(event); }

    @Override
    public void handle(CurrencyIncreaseCompletedEvent event) { handleAny(event); }

    @Override
    public void handle(PurchaseValidationCompletedEvent event) { handleAny(event); }

    @Override
    public void handle(LocationChangedEvent event) { handleAny(event); }

    @Override
    public void handle(PingReceivedEvent event) { handleAny(event); }

    @Override
    public void handle(SessionStartCommand command) { handleAny(command); }

    @Override
    public void handle(SessionStopEvent event) { handleAny(event); }

    @Override
    public void handle(BalanceQueriedEvent event) { handleAny(event); }

    @Override
    public void handle(PaymentWallViewedEvent event) { handleAny(event); }

    @Override
    public void handle(EcosystemPaymentMethodViewedEvent event) { handleAny(event); }

    @Override
    public void handle(PaymentWallClosedEvent event) { handleAny(event); }

    @Override
    public void handle(AckEvent event) { handleAny(event); }

    @Override
    public void handle(PurchaseValidatedEvent event) { handleAny(event); }

    @Override
    public void handle(PurchaseInvalidatedEvent event) { handleAny(event); }

    @Override
    public void handle(CharacterProfileUpdated updated) { handleAny(updated); }

    @Override
    public void handle(UserProfileUpdated updated) { handleAny(updated); }

    @Override
    public void handle(TagAdded added) { handleAny(added); }

    @Override
    public void handle(TagRemoved removed) { handleAny(removed); }

    @Override
    public void handle(ConfigureMessageBatchingCommand command) { handleAny(command); }

    @Override
    public void handle(SoftTransmissionEnvelopeEvent event) { handleAny(event); }

    @Override
    public void handle(TransmissionEnvelopeEvent event) { handleAny(event); }

    @Override
    public void handle(AdvertisingInfoEvent event) { handleAny(event); }

    @Override
    public void handle(PlayerStatsEvent event) { handleAny(event); }

    @Override
    public void handle(KeyValuePairEvent event) { handleAny(event); }

    @Override
    public void handle(DiagnosticsEvent event) { handleAny(event); }

    @Override
    public void handle(ConfigureClientCommand command) { handleAny(command); }

    @Override
    public void handle(DetectedActivityEvent event) { handleAny(event); }

    /**
     * The empty body is what makes every message a no-op. Because all overloads funnel here,
     * overriding this one method reaches every message type unless a subclass also overrides that
     * type's overload.
     */
    @Override
    public <T extends SRMessage> void handleAny(T any) { }

    /**
     * Comparing getClass values means two instances of the same class are always equal. A subclass
     * instance is never equal to a plain NoopHandler, and the same holds the other way round. In a
     * hash set, this keeps at most one handler per concrete class.
     */
    @Override
    public boolean equals(Object other) { return other != null && this.getClass().equals(other.getClass()); }

    /**
     * Matches equals: equal objects share a class and so share this hash.
     */
    @Override
    public int hashCode() { return this.getClass().hashCode(); }

    /**
     * Empty start hook; subclasses override it if they need to run anything at start.
     */
    @Override
    public void onStart() { }

    @Override
    public void handle(CharacterAttributesSynchronized cas) { handleAny(cas);}

    @Override
    public void handle(CurrentPaymentWallPackageChangedEvent event) { handleAny(event); }

    @Override
    public void handle(SessionStartTimeDiffEvent event) { handleAny(event); }

    /**
     * Reached from AttributionEvent.accept; the event then goes on to the empty handleAny.
     */
    @Override
    public void handle(AttributionEvent event) { handleAny(event); }

    @Override
    public void handle(RefreshPaymentWallEvent event) { handleAny(event); }
}
