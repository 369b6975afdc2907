// Stand-in for Play Games services' Games entry point (Play Games services can't be had here).
// The signed-in player's achievements and player stats come from a JSON file that a run or a test names
// with useData(path): {"achievements": [{"id", "type", "state", "currentSteps", "totalSteps"}], "playerStats": {...}}.
// setSteps and unlock change the loaded achievements; calls on a client that is not connected are dropped.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.stats.Stats;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    /**
     * Starts as an empty object, so before useData every load finds no achievements and no player
     * stats; the SDK loads them from Play Games servers.
     */
    private static JSONObject sData = new JSONObject();

    /** Names the JSON file the signed-in player's data is read from. */
    public static synchronized void useData(String path) throws IOException, JSONException {
        sData = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    private static synchronized JSONObject achievement(String id) {
        JSONArray all = sData.optJSONArray("achievements");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (id.equals(all.optJSONObject(i).optString("id"))) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    private static void set(JSONObject o, String key, int value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Status status(GoogleApiClient client, Object data) {
        if (!client.isConnected()) {
            return new Status(4, "SIGN_IN_REQUIRED");
        }
        return data == null ? new Status(8, "no data") : new Status(0, null);
    }

    public static final Achievements Achievements = new Achievements() {
        @Override
        public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
            final List<Achievement> items = new ArrayList<>();
            synchronized (Games.class) {
                JSONArray all = sData.optJSONArray("achievements");
                for (int i = 0; all != null && i < all.length(); i++) {
                    final JSONObject a = all.optJSONObject(i);
                    // Each item reads the live JSON entry, so a later setSteps or unlock changes
                    // an achievement that was already loaded; the SDK's loaded buffer is a
                    // snapshot taken at load time.
                    items.add(new Achievement() {
                        public String getAchievementId() { return a.optString("id"); }
                        public int getType() { return a.optInt("type"); }
                        public int getState() { return a.optInt("state", STATE_REVEALED); }
                        public int getCurrentSteps() { return a.optInt("currentSteps"); }
                        public int getTotalSteps() { return a.optInt("totalSteps"); }
                    });
                }
            }
            final Status status = status(client, items);
            return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
                public AchievementBuffer getAchievements() { return new AchievementBuffer(items); }
                public Status getStatus() { return status; }
            });
        }

        @Override
        public void setSteps(GoogleApiClient client, String id, int numSteps) {
            synchronized (Games.class) {
                JSONObject a = achievement(id);
                if (client.isConnected() && a != null && numSteps > a.optInt("currentSteps")) {
                    int steps = Math.min(numSteps, a.optInt("totalSteps"));
                    set(a, "currentSteps", steps);
                    set(a, "state", steps == a.optInt("totalSteps") ? Achievement.STATE_UNLOCKED : a.optInt("state"));
                }
            }
        }

        @Override
        public void unlock(GoogleApiClient client, String id) {
            synchronized (Games.class) {
                JSONObject a = achievement(id);
                if (client.isConnected() && a != null) {
                    set(a, "state", Achievement.STATE_UNLOCKED);
                }
            }
        }
    };

    public static final Stats Stats = new Stats() {
        @Override
        public PendingResult<LoadPlayerStatsResult> loadPlayerStats(GoogleApiClient client, boolean forceReload) {
            final JSONObject s;
            synchronized (Games.class) {
                s = sData.optJSONObject("playerStats");
            }
            final PlayerStats stats = s == null ? null : new PlayerStats() {
                public float getAverageSessionLength() { return (float) s.optDouble("averageSessionLength", -1); }
                public float getChurnProbability() { return (float) s.optDouble("churnProbability", -1); }
                public int getDaysSinceLastPlayed() { return s.optInt("daysSinceLastPlayed", -1); }
                public int getNumberOfPurchases() { return s.optInt("numberOfPurchases", -1); }
                public int getNumberOfSessions() { return s.optInt("numberOfSessions", -1); }
                public float getSessionPercentile() { return (float) s.optDouble("sessionPercentile", -1); }
                public float getSpendPercentile() { return (float) s.optDouble("spendPercentile", -1); }
                public float getSpendProbability() { return (float) s.optDouble("spendProbability", -1); }
                public float getHighSpenderProbability() { return (float) s.optDouble("highSpenderProbability", -1); }
                public float getTotalSpendNext28Days() { return (float) s.optDouble("totalSpendNext28Days", -1); }
            };
            final Status status = status(client, stats);
            return new PendingResult<LoadPlayerStatsResult>(new LoadPlayerStatsResult() {
                public PlayerStats getPlayerStats() { return status.isSuccess() ? stats : null; }
                public Status getStatus() { return status; }
            });
        }
    };

    private Games() {
    }
}
