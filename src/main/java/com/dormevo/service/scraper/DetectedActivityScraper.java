/*
 * A Scraper that does nothing: the constructor ignores its context and sink, scrape leaves the
 * data untouched, and userId is never set in this class.
 */
package com.dormevo.service.scraper;

import android.content.Context;

import com.dormevo.MessageDispatcher;
import com.dormevo.ScrapeData;
import com.dormevo.Scraper;
import com.dormevo.messages.payload.UserId;

/**
 * The optional activity-recognition scraper. Activity recognition is a Google Play services API
 * the app doesn't ship, so this scraper adds nothing to the session start.
 */
public class DetectedActivityScraper implements Scraper {
    public UserId userId;

    public DetectedActivityScraper(Context context, MessageDispatcher sink) {
    }

    @Override
    public void scrape(ScrapeData data) {
    }
}
