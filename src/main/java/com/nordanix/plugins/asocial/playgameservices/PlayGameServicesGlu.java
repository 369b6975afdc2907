/*
 * Static facade that Unity calls to drive Play Game Services through one Impl, a BaseGameImpl
 * subclass. init must run first: it builds the Unity callbacks and the Impl, and starts the Impl
 * with the games client on Unity's current activity. Lifecycle calls and activity results are
 * passed on only once an Impl exists. A successful sign-in loads the player's achievements into a
 * map that updateAchievement and getAchievementProgress read, so until that load completes those
 * calls see nothing.
 */
package com.nordanix.plugins.asocial.playgameservices;

import android.content.Intent;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.stats.Stats;
import com.nordanix.plugins.asocial.ASocial;
import com.nordanix.plugins.asocial.basegameutils.BaseGameImpl;
import com.nordanix.plugins.asocial.unity.UnityPlayGameServicesCallbacks;
import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unity's start of Play Game Services: signs in through GameHelper and keeps the player's achievements. Events go
 * to the game object C# names; ASocial hands on the activity's lifecycle and results.
 */
public class PlayGameServicesGlu {
    /**
     * Set by each init and shared by every static method; the lifecycle and activity-result
     * forwarders skip a null value, while signIn, signOut and the achievement and stats methods
     * require init to have run.
     */
    private static Impl sInstance;

    /**
     * Creates the service and signs in; returns the callbacks, which hold the gamer stats once loaded.
     */
    public static UnityPlayGameServicesCallbacks init(String gameObject) {
        UnityPlayGameServicesCallbacks callbacks = new UnityPlayGameServicesCallbacks(gameObject);
        sInstance = new Impl(callbacks);
        sInstance.onCreate(BaseGameImpl.CLIENT_GAMES, UnityPlayer.currentActivity, ASocial.DEBUG);
        return callbacks;
    }

    public static void onStart() {
        if (sInstance != null) {
            sInstance.onStart();
        }
    }

    public static void onStop() {
        if (sInstance != null) {
            sInstance.onStop();
        }
    }

    public static void onResume() {
        if (sInstance != null) {
            sInstance.onResume();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (sInstance != null) {
            sInstance.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public static void signIn() {
        sInstance.beginUserInitiatedSignIn();
    }

    public static void signOut() {
        sInstance.signOut();
    }

    /**
     * False both before init and while signed out.
     */
    public static boolean isSignedIn() {
        return sInstance != null && sInstance.isSignedIn();
    }

    /** Progress from 0 to 100; an achievement not loaded yet is skipped. */
    public static void updateAchievement(String achievementId, float progress) {
        PlayGameServicesAchievement achievement = sInstance.mAchievements.get(achievementId);
        if (achievement != null) {
            achievement.updateProgress(progress);
        }
    }

    /**
     * Gives 0 for an id that is not loaded yet, the same as for an achievement with no progress.
     */
    public static float getAchievementProgress(String achievementId) {
        PlayGameServicesAchievement achievement = sInstance.mAchievements.get(achievementId);
        return achievement != null ? achievement.getProgress() : 0.0f;
    }

    /**
     * The result arrives later through the callbacks that init returned, as onGamerStatsLoaded or
     * onGamerStatsLoadFailed.
     */
    public static void loadGamerStats() {
        sInstance.loadGamerStats();
    }

    private static class Impl extends BaseGameImpl {
        private final PlayGameServicesCallbacks mCallbacks;
        /**
         * Filled by the load result callback and read by the static methods; each sign-in
         * overwrites entries by id, and sign-out does not clear them, so the last loaded set stays
         * readable.
         */
        private final Map<String, PlayGameServicesAchievement> mAchievements = new ConcurrentHashMap<>();

        Impl(PlayGameServicesCallbacks callbacks) {
            mCallbacks = callbacks;
        }

        @Override
        public void onSignInFailed() {
            mCallbacks.onConnectionFailedToPGS();
        }

        /** Loads the player's achievements on each sign-in. */
        @Override
        public void onSignInSucceeded() {
            mCallbacks.onConnectedToPGS();
            // The false argument asks for cached data rather than a forced reload from the server.
            Games.Achievements.load(getApiClient(), false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
                @Override
                public void onResult(Achievements.LoadAchievementsResult result) {
                    // A failed load leaves the map unchanged and sends no callback.
                    if (result.getStatus().isSuccess()) {
                        for (com.google.android.gms.games.achievement.Achievement a : result.getAchievements()) {
                            mAchievements.put(a.getAchievementId(), new PlayGameServicesAchievement(getApiClient(), a));
                        }
                        // The achievement buffer is released only after every entry has been put
                        // into the map.
                        result.getAchievements().release();
                        mCallbacks.onAchievementsRetrievalComplete();
                    }
                }
            });
        }

        @Override
        public void signOut() {
            // The parent signs out first, so onDisconnectedFromPGS is sent once the client has
            // already signed out.
            super.signOut();
            mCallbacks.onDisconnectedFromPGS();
        }

        void loadGamerStats() {
            Games.Stats.loadPlayerStats(getApiClient(), false).setResultCallback(new ResultCallback<Stats.LoadPlayerStatsResult>() {
                @Override
                public void onResult(Stats.LoadPlayerStatsResult result) {
                    PlayerStats s = result.getPlayerStats();
                    // A null PlayerStats counts as failure whatever the status code, and the
                    // status message travels in an IllegalStateException.
                    if (s == null) {
                        mCallbacks.onGamerStatsLoadFailed(new IllegalStateException(result.getStatus().getStatusMessage()));
                        return;
                    }
                    // The eight values go into GamerStats in the order its constructor takes them.
                    mCallbacks.onGamerStatsLoaded(new GamerStats(s.getAverageSessionLength(), s.getChurnProbability(),
                            s.getDaysSinceLastPlayed(), s.getNumberOfPurchases(), s.getNumberOfSessions(),
                            s.getSessionPercentile(), s.getSpendPercentile(), s.getSpendProbability()));
                }
            });
        }

        /**
         * This override and the ones after it only delegate to BaseGameImpl.
         */
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onActivityResult(int reqCode, int resCode, Intent intent) {
            super.onActivityResult(reqCode, resCode, intent);
        }

        @Override
        public boolean isSignedIn() {
            return super.isSignedIn();
        }

        @Override
        public void beginUserInitiatedSignIn() {
            super.beginUserInitiatedSignIn();
        }
    }
}
