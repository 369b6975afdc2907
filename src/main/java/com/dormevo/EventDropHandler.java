/*
 * Routes a fixed set of event types to the single event-drop path, each through the inherited
 * post. The types are currency changes, purchase validation, payment wall and payment method
 * views, profile updates, tags, location, transmission envelopes, advertising info, player stats,
 * detected activity, attribute sync and session start timing. Post serializes the message and
 * dispatches any messages the server returns. Transport failures are not caught here, so they
 * reach whoever invoked the handler.
 */
package com.dormevo;

import com.dormevo.messages.event.AdvertisingInfoEvent;
import com.dormevo.messages.event.CharacterAttributesSynchronized;
import com.dormevo.messages.event.CharacterProfileUpdated;
import com.dormevo.messages.event.CurrencyDecreaseCompletedEvent;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.event.DetectedActivityEvent;
import com.dormevo.messages.event.EcosystemPaymentMethodViewedEvent;
import com.dormevo.messages.event.LocationChangedEvent;
import com.dormevo.messages.event.PaymentWallClosedEvent;
import com.dormevo.messages.event.PaymentWallViewedEvent;
import com.dormevo.messages.event.PlayerStatsEvent;
import com.dormevo.messages.event.PurchaseValidationCompletedEvent;
import com.dormevo.messages.event.SessionStartTimeDiffEvent;
import com.dormevo.messages.event.TagAdded;
import com.dormevo.messages.event.TagRemoved;
import com.dormevo.messages.event.TransmissionEnvelopeEvent;
import com.dormevo.messages.event.UserProfileUpdated;

/**
 * Every override posts to the same relative path appended to the server base URL. Supporting
 * another event type only needs one more override of that type's handle method with the same call.
 */
public final class EventDropHandler extends HttpMessageHandler {
	public EventDropHandler(MessageDispatcher dispatcher, String serverBaseUrl) {
		super(dispatcher, serverBaseUrl);
	}

	/**
	 * The request goes to the base URL followed by /message/eventdrop. If that combination is not
	 * a valid URL, post logs it and returns without sending, so the handler finishes normally.
	 */
	@Override
	public final void handle(CurrencyIncreaseCompletedEvent message) {
		post(message, "/message/eventdrop");
	}

	@Override
	public final void handle(CurrencyDecreaseCompletedEvent message) {
		post(message, "/message/eventdrop");
	}

	@Override
	public final void handle(PurchaseValidationCompletedEvent message) {
		post(message, "/message/eventdrop");
	}

	@Override
	public final void handle(PaymentWallViewedEvent message) {
		post(message, "/message/eventdrop");
	}

	@Override
	public final void handle(PaymentWallClosedEvent message) {
		post(message, "/message/eventdrop");
	}

	@Override
	public final void handle(EcosystemPaymentMethodViewedEvent message) {
		post(message, "/message/eventdrop");
	}

	@Override
	public final void handle(CharacterProfileUpdated message) {
		post(message, "/message/eventdrop");
	}

	@Override
	public final void handle(UserProfileUpdated message) {
		post(message, "/message/eventdrop");
	}

	@Override
	public final void handle(TagAdded message) {
		post(message, "/message/eventdrop");
	}

	@Override
	public final void handle(TagRemoved message) {
		post(message, "/message/eventdrop");
	}

	@Override
	public final void handle(LocationChangedEvent message) {
		post(message, "/message/eventdrop");
	}

	@Override
	public final void handle(TransmissionEnvelopeEvent message) {
		// Transmission envelope events are posted like any other event here, even though post also
		// reads the server's response as an envelope.
		post(message, "/message/eventdrop");
	}

	@Override
	public final void handle(AdvertisingInfoEvent message) {
		post(message, "/message/eventdrop");
	}

	@Override
	public final void handle(PlayerStatsEvent message) {
		post(message, "/message/eventdrop");
	}

	@Override
	public final void handle(DetectedActivityEvent message) {
		post(message, "/message/eventdrop");
	}

	@Override
	public final void handle(CharacterAttributesSynchronized message) {
		post(message, "/message/eventdrop");
	}

	@Override
	public final void handle(SessionStartTimeDiffEvent message) {
		post(message, "/message/eventdrop");
	}

}
