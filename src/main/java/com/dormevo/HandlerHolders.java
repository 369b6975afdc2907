/*
 * Two wrappers, each holding in a final package-visible field either a single handler chain or an
 * iterable of message handlers.
 */
package com.dormevo;

import com.dormevo.messages.handler.MessageHandler;

public final class HandlerHolders {

	public static final class HandlerHolder {
        final HandlerChain handler;

		public HandlerHolder(HandlerChain handler) {
			this.handler = handler;
		}
	}

	public static final class HandlerListHolder {
        final Iterable<MessageHandler> handlers;

		public HandlerListHolder(Iterable<MessageHandler> handlers) {
			this.handlers = handlers;
		}
	}
}
