/*
 * Runs the registered scrapers when a session starts, turns the filled ScrapeData plus session
 * fields into one session-start command, and sends a session-stop event with the elapsed time when
 * it ends. The start time recorded by onSessionStart is what onSessionStop measures from. The
 * pause delay, set by onStart or by a configure-client command, is deducted from that time. After
 * the start command is dispatched, fresh sessions also hand the user id to scrapers that report
 * later and queue a delayed location task.
 */
package com.dormevo;

import android.os.Handler;
import android.os.SystemClock;

import com.dormevo.messages.DeviceSequence;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.command.ConfigureClientCommand;
import com.dormevo.messages.command.builder.SessionStartCommandBuilder;
import com.dormevo.messages.event.builder.SessionStopEventBuilder;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.payload.BatchScraperPayload;
import com.dormevo.messages.payload.SessionDuration;
import com.dormevo.messages.payload.UserId;
import com.dormevo.messages.payload.builder.BatchScraperPayloadBuilder;
import com.dormevo.service.scraper.DetectedActivityScraper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.dormevo.LogTags.TAG;

public final class ScrapingSessionHandler extends NoopHandler implements SessionListener {
    private final MessageDispatcher sink;
    private final List<Scraper> scrapers;
    /**
     * Seconds deducted from a stop's duration when a device sequence time is given; set by onStart
     * and replaced by each configure-client command.
     */
    private long sessionPauseDelaySeconds;
    /**
     * SystemClock.elapsedRealtime in ms at the last session start; that clock is monotonic, so
     * wall-clock changes do not skew durations.
     */
    private long lastStartTime;

    public ScrapingSessionHandler(MessageDispatcher sink) {
        this.sink = sink;
        this.scrapers = new ArrayList<Scraper>();
    }

    final void addScraper(Scraper scraper) {
        scrapers.add(scraper);
    }

    @Override
    public final void onSessionStart(PricingSessionImpl session, boolean resumedSession) {
        DiagnosticsLogger.logDebug(TAG, "Running scrapers");
        lastStartTime = SystemClock.elapsedRealtime();
        final ScrapeData scrapeData = new ScrapeData(sink);
        // Resumed sessions skip every scraper, so their payload carries only the session-level
        // fields set below.
        if (!resumedSession) {
            for (Scraper scraper : scrapers) {
                try {
                    scraper.scrape(scrapeData);
                } catch (Exception e) {
                    DiagnosticsLogger.logWarning(TAG, "Scraper exception message: " + e.getMessage());
                    DiagnosticsLogger.logDebugTagged(TAG, "Scraper exception");
                    if (scrapeData.scraperErrors == null) scrapeData.scraperErrors = new ArrayList<>();
                    final StringWriter stringWriter = new StringWriter();
                    e.printStackTrace(new PrintWriter(stringWriter));
                    scrapeData.scraperErrors.add(stringWriter.toString());
                }
            }
        }

        // newUser is read once and then cleared on the session, so only the first start after it
        // is set reports a new user.
        scrapeData.newUser = session.newUser;
        session.newUser = false;
        scrapeData.uiLocale = session.getUiLocale();
        scrapeData.clientSha = "c3f82f1a8f56aaaf07c8a1941bdea92ad570cbf0";
        scrapeData.resumedSession = resumedSession;
        scrapeData.rmtLifetimeValue = session.rmtLifetimeValue;
        scrapeData.qaUser = session.qaUser;
        scrapeData.advertisingId = session.advertisingId;

        final UserId userId = session.userId;

        final BatchScraperPayload batchScraperPayload = new BatchScraperPayloadBuilder()
                .setDeviceInfo(scrapeData.deviceInfo)
                .setLocaleInfo(scrapeData.localeInfo)
                .setLocationInfo(scrapeData.locationInfo)
                .setIntegrationInfo(scrapeData.integrationInfo)
                .setClientSha(scrapeData.clientSha)
                .setScraperErrors(scrapeData.scraperErrors)
                .setNewUser(scrapeData.newUser)
                .setUiLocale(scrapeData.uiLocale)
                .setBillingCountryPrice(scrapeData.billingCountryPrice)
                .setBillingCountryPriceMicros(scrapeData.billingCountryPriceMicros)
                .setBillingCountryCurrencyCode(scrapeData.billingCountryCurrencyCode)
                .setBillingCountryTitle(scrapeData.billingCountryTitle)
                .setSubscriptions(scrapeData.subscriptions)
                .setPlayerStatsPayload(scrapeData.playerStatsPayload)
                .setResumedSession(scrapeData.resumedSession)
                .setRmtLifetimeValue(scrapeData.rmtLifetimeValue)
                .setQaUser(scrapeData.qaUser)
                .setPlayServicesVersion(scrapeData.playServicesVersion)
                .setBarometricPSI(scrapeData.barometricPsi)
                .setAdTracking(scrapeData.adTracking)
                .setAdvertisingId(scrapeData.advertisingId)
                .build();

        // The start command carries the payload plus a header with the session's user id. It is
        // dispatched before any delayed scraper work is scheduled below.
        final SessionStartCommandBuilder session_start = new SessionStartCommandBuilder()
                .withPayload(batchScraperPayload);
        final SRMessageHeaderBuilder headerBuilder = new SRMessageHeaderBuilder()
                .withUserId(userId);
        session_start.withHeader(headerBuilder.build());
        scrapeData.sink.dispatch(session_start);

        if (!resumedSession) {
            for (Scraper scraper : scrapers) {
                if (scraper instanceof LocationScraper) {
                    if (((LocationScraper) scraper).enabled) {
                        final LocationScraper locationScraper = (LocationScraper) scraper;
                        // An enabled location scraper gets a task posted 15000 ms (15 s) later on
                        // its own handler thread's looper, carrying the sink and user id.
                        new Handler(locationScraper.handlerThread.getLooper()).postDelayed(new DelayedLocationTask(locationScraper, sink, userId), 15000);

                    }
                } else {
                    // Each Class.forName probe runs before the instanceof check, because naming a
                    // class that cannot be linked would throw NoClassDefFoundError here; on
                    // failure the scraper is simply left alone. The player-stats scraper needs
                    // userId because its onConnected callback dispatches only when userId is
                    // non-null.
                    try {
                        Class.forName("com.dormevo.cs");
                        if (scraper instanceof cs) {
                            ((cs) scraper).userId = userId;
                        }
                    } catch (ClassNotFoundException ex) {
                        /* scraper class not available */
                    } catch (NoClassDefFoundError error) {
                        /* scraper class not available */
                    }
                    try {
                        Class.forName("com.dormevo.service.scraper.DetectedActivityScraper");
                        if (scraper instanceof DetectedActivityScraper) {
                            ((DetectedActivityScraper) scraper).userId = userId;
                        }
                    } catch (ClassNotFoundException ex) {
                        /* scraper class not available */
                    } catch (NoClassDefFoundError error) {
                        /* scraper class not available */
                    }
                }
            }
            DiagnosticsLogger.logDebug(TAG, "Scrapers finished");
        }
    }

    @Override
    public final void onSessionStop(PricingSessionImpl session, Date deviceSequenceTime) {
        // Duration is in whole seconds since the last start, truncated by integer division. With a
        // device sequence time, the pause delay is subtracted and clamped at zero. For example, a
        // start at 100000 ms and a stop at 190500 ms give 90 s; minus a 30 s delay that is 60, and
        // a 120 s delay gives 0. Without a sequence time, the raw 90 is sent.
        final long currentTime = SystemClock.elapsedRealtime();
        final long sessionTimeInS = (currentTime - lastStartTime) / 1000;
        final SessionDuration duration = (deviceSequenceTime!=null)?
                new SessionDuration(sessionTimeInS-sessionPauseDelaySeconds>0?sessionTimeInS-sessionPauseDelaySeconds: 0):
                new SessionDuration(sessionTimeInS);
        final SessionStopEventBuilder session_stop = new SessionStopEventBuilder().withPayload(duration);
        final SRMessageHeaderBuilder headerBuilder = new SRMessageHeaderBuilder()
                .withUserId(session.userId);
        if (deviceSequenceTime != null) {
            headerBuilder.withSequence(new DeviceSequence(deviceSequenceTime, null));
        }
        session_stop.withHeader(headerBuilder.build());
        sink.dispatch(session_stop);
    }


    @Override
    public final void onStart() {
        // Takes the initial delay from the shared client settings; a later configure-client
        // command overrides it.
        sessionPauseDelaySeconds = ClientSettings.getInstance().sessionPauseDelay;
    }

    @Override
    public final void handle(ConfigureClientCommand cmd) {
        sessionPauseDelaySeconds = cmd.getPayload().getSessionPauseDelay();

    }
}
