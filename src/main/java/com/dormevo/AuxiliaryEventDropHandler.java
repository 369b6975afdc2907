/*
 * Sends key-value pair and diagnostics events as JSON to the server's event-drop path through the
 * inherited post. Transport failures are caught only for key-value pair events, while diagnostics
 * events let them propagate.
 */
package com.dormevo;

import com.dormevo.messages.event.DiagnosticsEvent;
import com.dormevo.messages.event.KeyValuePairEvent;

public final class AuxiliaryEventDropHandler extends HttpMessageHandler {
	private static final Logger2 logger = LoggerFactory2.getLogger();

	public AuxiliaryEventDropHandler(MessageDispatcher dispatcher, String serverBaseUrl) {
		super(dispatcher, serverBaseUrl);
	}

	@Override
	public final void handle(KeyValuePairEvent message) {
		try {
			post(message, "/message/eventdrop");
		}
		catch (HttpMessageHandler.HttpTransportException e) {
			String text = "Auxiliary Handler got " + e.getLocalizedMessage();
		}
	}

	@Override
	public final void handle(DiagnosticsEvent message) {
		post(message, "/message/eventdrop");
	}
}
