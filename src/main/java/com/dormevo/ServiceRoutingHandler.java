/*
 * Posts each of four message types to its own service path under the server base URL through the
 * inherited post. Any messages in the server's response are dispatched back, and transport
 * failures propagate to the caller.
 */
package com.dormevo;

import com.dormevo.messages.command.PingCommand;
import com.dormevo.messages.command.SessionStartCommand;
import com.dormevo.messages.command.ValidateGooglePlayPurchaseCommand;
import com.dormevo.messages.event.SessionStopEvent;

public final class ServiceRoutingHandler extends HttpMessageHandler {
	public ServiceRoutingHandler(MessageDispatcher dispatcher, String serverBaseUrl) {
		super(dispatcher, serverBaseUrl);
	}

	@Override
	public final void handle(PingCommand message) {
		post(message, "/message/ping");
	}

	@Override
	public final void handle(SessionStartCommand message) {
		post(message, "/message/sessionstart");
	}

	@Override
	public final void handle(SessionStopEvent message) {
		post(message, "/message/sessionstop");
	}

	@Override
	public final void handle(ValidateGooglePlayPurchaseCommand message) {
		post(message, "/message/validate");
	}
}
