/*
 * Pipeline step that adds an empty header when a builder has none and leaves any existing header
 * untouched.
 */
package com.dormevo;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeaderBuilder;

/**
 * Pipeline step that makes sure a builder has a header for the steps after it.
 */
public final class DefaultInterceptor implements MessageSink {
    @Override
    public void send(SRMessageBuilder<?, ?> builder) {
        if (builder.getHeader() == null) builder.withHeader(new SRMessageHeaderBuilder().build());
    }
}
