/*
 * Fetches Google Play Games player statistics for the scrape payload. When the first attempt
 * fails, it retries in the background and sends the stats as their own event. scrape connects and
 * loads with short blocking timeouts; on failure it registers itself for connection callbacks and
 * schedules reconnects through the sink. onConnected then loads the stats asynchronously and
 * dispatches them under the userId that the session handler assigns. playerStats, stale and the
 * retry counter are instance state shared by all of these paths.
 */
package com.dormevo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.stats.Stats;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.event.builder.PlayerStatsEventBuilder;
import com.dormevo.messages.payload.PlayerStatsPayload;
import com.dormevo.messages.payload.UserId;
import com.dormevo.messages.payload.builder.PlayerStatsPayloadBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static com.dormevo.LogTags.TAG;

// Class name is looked up via Class.forName("com.dormevo.cs")
public class cs implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, Scraper {
    private final Context context;
    final MessageDispatcher sink;

    /**
     * Used both as the blocking-connect timeout and as the stats-load await timeout, 500 ms each.
     */
    private long connectTimeoutMs;
    private long retryDelayMs;
    /**
     * Budget of background reconnects, decremented by scheduleRetry and never reset in this class,
     * so the instance makes at most 5 in its lifetime.
     */
    private int retriesLeft;

    GoogleApiClient apiClient;

    /**
     * Kept across calls and not cleared when scrape begins. Unless scrape returns early for a
     * misconfigured manifest, stats from an earlier run or callback are still reported when the
     * current attempt fails.
     */
    PlayerStats playerStats;
    /**
     * Set by the session handler after the start command is sent; until then onConnected fetches
     * stats but dispatches nothing.
     */
    UserId userId;
    boolean stale;

    cs(Context ctx, MessageDispatcher sink) {
        this.context = ctx;
        this.sink = sink;

        this.connectTimeoutMs = 500;
        this.retryDelayMs = 5000;
        this.retriesLeft = 5;
    }

    @Override
    public final void scrape(ScrapeData data) {
        try {
            // Probing GoogleApiClient by name turns a missing Play Services library into a
            // ClassNotFoundException handled below instead of a crash.
            Class.forName("com.google.android.gms.common.api.GoogleApiClient");
            // A manifest without the games app-id entry is reported as an error, and the early
            // return also skips the payload step at the end. If the application has no meta-data
            // bundle at all, getString is called on null and lands in the NullPointerException
            // handler instead.
            if (context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.google.android.gms.games.APP_ID") == null) {
                data.addError("PlayerStatsScraper: AndroidManifest not properly configured");
                DiagnosticsLogger.logDebug(TAG,
                        "PlayerStatsScraper: AndroidManifest not properly configured");
                return;
            }
            // The failure listener is attached here, but connection callbacks only after a failed
            // attempt, so onConnected runs only for retry connects.
            apiClient = new GoogleApiClient.Builder(context)
                    .addOnConnectionFailedListener(this).addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES).build();

            final ConnectionResult connectionResult = apiClient.blockingConnect(
                    connectTimeoutMs, TimeUnit.MILLISECONDS);
            // Status code 3 is kept as stale stats, while any other failed status is recorded and
            // schedules a retry. The client is disconnected after each of the three branches.
            if (connectionResult.isSuccess()) {
                final Stats.LoadPlayerStatsResult result = Games.Stats.loadPlayerStats(
                        apiClient, false).await(connectTimeoutMs, TimeUnit.MILLISECONDS);
                if (result.getStatus().isSuccess()) {
                    // A successful load clears stale, so an earlier stale result is not carried
                    // into this payload.
                    playerStats = result.getPlayerStats();
                    stale = false;
                } else if (result.getStatus().getStatusCode() == 3) {
                    // stats returned but flagged as stale
                    playerStats = result.getPlayerStats();
                    stale = true;
                } else {
                    data.addError("PlayerStatsScraper got " + result.getStatus().toString());
                    apiClient.registerConnectionCallbacks(this);
                    scheduleRetry();
                }
                apiClient.disconnect();
            } else {
                data.addError("PlayerStatsScraper Blocking connect failed with code: " +
                        connectionResult.getErrorCode());
                apiClient.registerConnectionCallbacks(this);
                // After a failed blocking connect, a retry is scheduled only for error code 14;
                // other codes get no retry from this branch.
                if (connectionResult.getErrorCode() == 14) {
                    scheduleRetry();
                }
            }
        } catch (ClassNotFoundException exception) {
            data.addError("PlayerStatsScraper " + exception.getMessage());
            DiagnosticsLogger.logDebug(TAG, "Google Play Services library not present " +
                    exception.getMessage());
        } catch (NoClassDefFoundError error) {
            data.addError("PlayerStatsScraper " + error.getMessage());
            DiagnosticsLogger.logDebug(TAG, "Google Play Services library not present " +
                    error.getMessage());
        } catch (PackageManager.NameNotFoundException exception) {
            data.addError("PlayerStatsScraper " + exception.getMessage());
            DiagnosticsLogger.logDebug(TAG, "Failed to load meta-data, NameNotFound: " +
                    exception.getMessage());
        } catch (NullPointerException exception) {
            data.addError("PlayerStatsScraper " + exception.getMessage());
            DiagnosticsLogger.logDebug(TAG, "Failed to load meta-data, NullPointer: " +
                    exception.getMessage());
        } catch (IncompatibleClassChangeError exception) {
            data.addError("PlayerStatsScraper " + exception.getMessage());
            DiagnosticsLogger.logDebug(TAG, "Incompatible Play versions: " +
                    exception.getMessage());
        } catch (Exception exception) {
            data.addError("PlayerStatsScraper " + exception.getMessage());
            DiagnosticsLogger.logDebug(TAG, "PlayerStatsScraper caught error: " + exception.getMessage());
        }
        // Builds the payload from whatever playerStats holds, fresh or earlier; nothing is set
        // when no stats were ever obtained.
        if (playerStats != null) {
            data.playerStatsPayload = buildPayload(playerStats, stale);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        final PendingResult<Stats.LoadPlayerStatsResult> pendingResult =
                Games.Stats.loadPlayerStats(apiClient, false);
        pendingResult.setResultCallback(new ResultCallback<Stats.LoadPlayerStatsResult>() {
            @Override
            public final void onResult(Stats.LoadPlayerStatsResult result) {
                final Status status = result.getStatus();
                if (status.isSuccess()) {
                    playerStats = result.getPlayerStats();
                    // Without a userId, the stats stay in playerStats for the next scrape but are
                    // not sent.
                    if (playerStats != null && userId != null) {
                        final PlayerStatsEventBuilder event =
                                new PlayerStatsEventBuilder()
                                        .withPayload(cs.buildPayload(playerStats, false));
                        final SRMessageHeaderBuilder headerBuilder = new SRMessageHeaderBuilder()
                                .withUserId(userId);
                        event.withHeader(headerBuilder.build());
                        sink.dispatch(event);
                        stale = false;
                    }
                } else if (status.getStatusCode() == 3){
                    playerStats = result.getPlayerStats();
                    if (playerStats != null && userId != null) {
                        final PlayerStatsEventBuilder event =
                                new PlayerStatsEventBuilder()
                                        .withPayload(cs.buildPayload(playerStats, true));
                        final SRMessageHeaderBuilder headerBuilder = new SRMessageHeaderBuilder()
                                .withUserId(userId);
                        event.withHeader(headerBuilder.build());
                        sink.dispatch(event);
                        stale = true;
                    }
                } else {
                    DiagnosticsLogger.logDebug(TAG,
                            "PlayerStatsScraper Failed to fetch Stats Data status: " +
                                    status.getStatusMessage()
                    );
                }
                apiClient.disconnect();
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        return;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                result.getErrorCode() == 17 ||
                result.getErrorCode() == 18 ||
                result.getErrorCode() == 7 ||
                result.getErrorCode() == 6) {
            scheduleRetry();
        }
    }

    /**
     * Each call spends one retry and schedules apiClient.connect 5000 ms later through the sink.
     * Once retriesLeft reaches 0, calls do nothing, so with the initial 5 the sixth failure
     * schedules no reconnect.
     */
    private void scheduleRetry() {
        if (retriesLeft > 0) {
            retriesLeft--;
            sink.schedule(new Runnable() {
                @Override
                public final void run() {
                    apiClient.connect();
                }
            }, retryDelayMs, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Maps the known PlayerStats getters to fixed payload fields and every other public get-method
     * to an additional-predictions entry. Each known getter is looked up by reflection first:
     * getMethod throws NoSuchMethodException when the runtime library lacks it, which yields the
     * sentinel -1 or -1.0f. A found name is removed from the getter set so it is not reported
     * twice.
     */
    static PlayerStatsPayload buildPayload(PlayerStats playerStats, boolean stale) {
        final Map<String, Object> additionalPredictions = new HashMap<>();
        final Set<String> getters  = new HashSet<>();
        // getMethods covers public methods including inherited ones, so getters declared on parent
        // interfaces are collected too.
        for(Method method : PlayerStats.class.getMethods()) {
            if(method.getName().startsWith("get")) {
                getters.add(method.getName());
            }
        }
        float averageSessionLength;
        try {
            averageSessionLength = PlayerStats.class.getMethod("getAverageSessionLength") == null ?
                    -1.0f :
                    playerStats.getAverageSessionLength();
            getters.remove("getAverageSessionLength");
        } catch (NoSuchMethodException e) {
            averageSessionLength = -1.0f;
        }

        float churnProbability;
        try {
            churnProbability = PlayerStats.class.getMethod("getChurnProbability") == null ?
                    -1.0f :
                    playerStats.getChurnProbability();
            getters.remove("getChurnProbability");
        } catch (NoSuchMethodException e) {
            churnProbability = -1.0f;
        }

        int daysSinceLastPlayed;
        try {
            daysSinceLastPlayed = PlayerStats.class.getMethod("getDaysSinceLastPlayed") == null ?
                    -1 :
                    playerStats.getDaysSinceLastPlayed();
            getters.remove("getDaysSinceLastPlayed");
        } catch (NoSuchMethodException e) {
            daysSinceLastPlayed = -1;
        }

        int numberOfPurchases;
        try {
            numberOfPurchases = PlayerStats.class.getMethod("getNumberOfPurchases") == null ?
                    -1 :
                    playerStats.getNumberOfPurchases();
            getters.remove("getNumberOfPurchases");
        } catch (NoSuchMethodException e) {
            numberOfPurchases = -1;
        }

        int numberOfSessions;
        try {
            numberOfSessions = PlayerStats.class.getMethod("getNumberOfSessions") == null ?
                    -1 :
                    playerStats.getNumberOfSessions();
            getters.remove("getNumberOfSessions");
        } catch (NoSuchMethodException e) {
            numberOfSessions = -1;
        }

        float sessionPercentile;
        try {
            sessionPercentile = PlayerStats.class.getMethod("getSessionPercentile") == null ?
                    -1.0f :
                    playerStats.getSessionPercentile();
            getters.remove("getSessionPercentile");
        } catch (NoSuchMethodException e) {
            sessionPercentile = -1.0f;
        }

        float spendProbability;
        try {
            spendProbability = PlayerStats.class.getMethod("getSpendProbability") == null ?
                    -1.0f :
                    playerStats.getSpendProbability();
            getters.remove("getSpendProbability");
        } catch (NoSuchMethodException e) {
            spendProbability = -1.0f;
        }

        float spendPercentile;
        try {
            spendPercentile = PlayerStats.class.getMethod("getSpendPercentile") == null ?
                    -1.0f :
                    playerStats.getSpendPercentile();
            getters.remove("getSpendPercentile");
        } catch (NoSuchMethodException e) {
            spendPercentile = -1.0f;
        }

        float highSpenderProbability;
        try {
            highSpenderProbability = PlayerStats.class.getMethod("getHighSpenderProbability") == null ?
                    -1.0f :
                    playerStats.getHighSpenderProbability();
            getters.remove("getHighSpenderProbability");
        } catch (NoSuchMethodException e) {
            highSpenderProbability = -1.0f;
        }

        float totalSpendNext28Days;
        try {
            totalSpendNext28Days = PlayerStats.class.getMethod("getTotalSpendNext28Days") == null ?
                    -1.0f :
                    playerStats.getTotalSpendNext28Days();
            getters.remove("getTotalSpendNext28Days");
        } catch (NoSuchMethodException e) {
            totalSpendNext28Days = -1.0f;
        }

        // collect any remaining getters generically
        if(!getters.isEmpty()) {
            for(String getter : getters) {
                try {
                    additionalPredictions.put(getter.replaceFirst("get", ""),
                            PlayerStats.class.getMethod(getter).invoke(playerStats));
                } catch (InvocationTargetException e) {
                    DiagnosticsLogger.logErrorWithThrowable(TAG, "Invoking " +
                            getter + " on PlayerStats threw exception", e);
                } catch (NoSuchMethodException e) {
                    DiagnosticsLogger.logErrorWithThrowable(TAG, "Invoking " +
                            getter + " on PlayerStats threw exception", e);
                } catch (IllegalAccessException e) {
                    DiagnosticsLogger.logErrorWithThrowable(TAG, "Invoking " +
                            getter + " on PlayerStats threw exception", e);
                }
            }
        }

        // An empty extras map is sent as null, so the payload has no additional predictions rather
        // than an empty set; stale comes from the caller.
        return new PlayerStatsPayloadBuilder()
                .setAverageSessionLength(averageSessionLength)
                .setChurnProbability(churnProbability)
                .setDaysSinceLastPlayed(daysSinceLastPlayed)
                .setNumberOfPurchases(numberOfPurchases)
                .setNumberOfSessions(numberOfSessions)
                .setSessionPercentile(sessionPercentile)
                .setSpendProbability(spendProbability)
                .setSpendPercentile(spendPercentile)
                .setHighSpenderProbability(highSpenderProbability)
                .setTotalSpendNext28Days(totalSpendNext28Days)
                .setAdditionalPredictions(additionalPredictions.isEmpty()?null:additionalPredictions)
                .setIsStale(stale)
                .build();
    }
}
