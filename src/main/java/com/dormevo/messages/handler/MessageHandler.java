/*
 * Visitor interface for messages: it has one handle overload for each command type and each event
 * type. A message's accept method calls back into the overload for its own class, so the handler
 * runs type-specific code without instanceof checks. Every implementation must provide every
 * overload. Adding a message type therefore means adding an overload here and in each implementing
 * class, NoopHandler included. Overloads are chosen at compile time from the argument's static
 * type, which is why dispatch has to go through accept. handleAny and the start hook come from the
 * extended interfaces.
 */
package com.dormevo.messages.handler;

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

public interface MessageHandler extends AfterStart, AnyMessageHandler {

    /**
     * Command overloads. The argument type alone selects the method, so each command class needs
     * its own distinct overload.
     */
    void handle(ConfigureClientCommand command);

    void handle(ConfigureMessageBatchingCommand command);

    void handle(DecreaseCurrencyCommand command);

    void handle(IncreaseCurrencyCommand command);

    void handle(InstallNewPaymentWallsCommand command);

    void handle(PingCommand command);

    void handle(QueryBalanceCommand command);

    void handle(SessionStartCommand command);

    void handle(SetCurrencyBalanceCommand command);

    void handle(ValidateAppleItunesPurchaseCommand command);

    void handle(ValidateGooglePlayPurchaseCommand command);

    /**
     * Event overloads; these are resolved the same way as the commands above.
     */
    void handle(AckEvent ackEvent);

    void handle(AdvertisingInfoEvent advertisingInfoEvent);

    /**
     * This is the overload that AttributionEvent.accept selects.
     */
    void handle(AttributionEvent attributionEvent);

    void handle(BalanceQueriedEvent balanceQueriedEvent);

    void handle(CharacterAttributesSynchronized characterAttributesSynchronized);

    void handle(CharacterProfileUpdated characterProfileUpdated);

    void handle(CurrencyDecreaseCompletedEvent currencyDecreaseCompletedEvent);

    void handle(CurrencyIncreaseCompletedEvent currencyIncreaseCompletedEvent);

    void handle(CurrentPaymentWallPackageChangedEvent currentPaymentWallPackageChangedEvent);

    void handle(DetectedActivityEvent detectedActivityEvent);

    void handle(DiagnosticsEvent diagnosticsEvent);

    void handle(EcosystemPaymentMethodViewedEvent ecosystemPaymentMethodViewedEvent);

    void handle(KeyValuePairEvent keyValuePairEvent);

    void handle(LocationChangedEvent locationChangedEvent);

    void handle(PaymentWallClosedEvent paymentWallClosedEvent);

    void handle(PaymentWallViewedEvent paymentWallViewedEvent);

    void handle(PingReceivedEvent pingReceivedEvent);

    void handle(PlayerStatsEvent playerStatsEvent);

    void handle(PurchaseInvalidatedEvent purchaseInvalidatedEvent);

    void handle(PurchaseValidatedEvent purchaseValidatedEvent);

    void handle(PurchaseValidationCompletedEvent purchaseValidationCompletedEvent);

    void handle(RefreshPaymentWallEvent refreshPaymentWallEvent);

    void handle(SessionStartTimeDiffEvent sessionStartTimeDiffEvent);

    void handle(SessionStopEvent sessionStopEvent);

    void handle(SoftTransmissionEnvelopeEvent softTransmissionEnvelopeEvent);

    void handle(TagAdded tagAdded);

    void handle(TagRemoved tagRemoved);

    void handle(TransmissionEnvelopeEvent transmissionEnvelopeEvent);

    void handle(UserProfileUpdated userProfileUpdated);

    @Override
    void onStart();

}
