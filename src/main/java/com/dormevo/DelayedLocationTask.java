/*
 * Runnable that looks up the newest known location and, if there is one, dispatches a
 * location-changed event whose header carries only the user id.
 */
package com.dormevo;

import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.event.builder.LocationChangedEventBuilder;
import com.dormevo.messages.payload.LocationInfo;
import com.dormevo.messages.payload.UserId;

/**
 * Sends the user's location a while after the session started, once a fix may have come in.
 */
public final class DelayedLocationTask implements Runnable {
    private final LocationScraper scraper;
    private final MessageDispatcher sink;
    private final UserId userId;

    public DelayedLocationTask(LocationScraper scraper, MessageDispatcher sink, UserId userId) {
        this.scraper = scraper;
        this.sink = sink;
        this.userId = userId;
    }

    @Override
    public void run() {
        // Null when the app lacks location permission or no provider has a fix; nothing is sent
        // then.
        LocationInfo location = scraper.lastLocation();
        if (location == null) return;
        // dispatch queues the builder unless it is called on the worker outside a pipeline, so
        // this may run on another thread.
        sink.dispatch(new LocationChangedEventBuilder()
                .withHeader(new SRMessageHeaderBuilder().withUserId(userId).build())
                .withPayload(location));
    }
}
