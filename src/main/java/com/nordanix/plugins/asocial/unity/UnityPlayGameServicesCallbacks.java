/*
 * Forwards Play Game Services events to one Unity game object as UnitySendMessage calls, each with
 * a method name and a string payload. Multi-field payloads are joined with '|', except the
 * leaderboard score, which uses a comma. The cloud-save callbacks do nothing. Loaded gamer stats
 * are cached so Unity can read them through getters after the load message arrives. Gift and wish
 * ids arrive as Java-serialized string arrays, which are decoded under a class whitelist before
 * being joined.
 */
package com.nordanix.plugins.asocial.unity;

import com.nordanix.plugins.asocial.playgameservices.GamerStats;
import com.nordanix.plugins.asocial.playgameservices.PlayGameServicesCallbacks;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application wide Play Game Services callbacks
 *
 * the callbacks just send game object messages to Unity, the current values of the callbacks can be made available via simple getter methods
 */
public class UnityPlayGameServicesCallbacks implements PlayGameServicesCallbacks {

    private final Logger mLog = LoggerFactory.getLogger(UnityPlayGameServicesCallbacks.class.getCanonicalName());
    /**
     * Name of the Unity object that receives every message, fixed at construction.
     */
    private final String gameObject;

    /**
     * Null until the first stats load, and replaced on each later load.
     */
    private GamerStats mGamerStats;
    
    public UnityPlayGameServicesCallbacks(String gameObject){
        this.gameObject = gameObject;
    }

    @Override
    public void onDisconnectedFromPGS() {
        // Events with no data send an empty string payload.
        UnityPlayer.UnitySendMessage(gameObject, "onDisconnectedFromPGS", "");
    }

    @Override
    public void onConnectionFailedToPGS() {
        UnityPlayer.UnitySendMessage(gameObject, "onConnectionFailedToPGS", "");
    }

    @Override
    public void onConnectedToPGS() {
        UnityPlayer.UnitySendMessage(gameObject, "onConnectedToPGS", "");
    }

    @Override
    public void onCloudConflict(int status, String version, String localDescriptor, String serverDescriptor) {}

    @Override
    public void onCloudLoadSuccess(int statusCode, int localStorageVersion, byte[] localData) {}

    @Override
    public void onCloudPushSuccess(int statusCode, int confirmedVersion, byte[] data) {}

    @Override
    public void onCloudLoadSuccessPostConflictResolution(int statusCode, int confirmedVersion, byte[] data) {}

    @Override
    public void onCloudLoadNetworkError(int statusCode, int localVersion, byte[] local) {}

    @Override
    public void onCloudReconnectRequired(int statusCode, int localVersion, byte[] local) {}

    @Override
    public void onGiftAccepted(byte[] reportableId, String senderDisplayName) {
        // The payload is the id decoded as a serialized string array, joined with '|'. A decode
        // failure gives null, which the join turns into an empty payload.
        UnityPlayer.UnitySendMessage(gameObject, "onGiftAccepted", "" + stringArrayToString(byteArrayToStringArray(reportableId)));
    }

    @Override
    public void onWishAccepted(byte[] reportableId, String senderDisplayName) {
        // Decoded like gift ids; the sender name is not forwarded.
        UnityPlayer.UnitySendMessage(gameObject, "onWishAccepted", "" + stringArrayToString(byteArrayToStringArray(reportableId)));
    }

    @Override
    public void onNewGiftsReceived() {
        // These message names start with a capital "On", so the Unity receiver's method names must
        // match exactly.
        UnityPlayer.UnitySendMessage(gameObject, "OnNewGiftsReceived", "");
    }

    @Override
    public void onNewWishesReceived() {
        UnityPlayer.UnitySendMessage(gameObject, "OnNewWishesReceived", "");
    }

    @Override
    public void onQuestCompleted(String name, String questId, String quantity, String rewardData) {
        // Fields are sent in the order name, questId, quantity, rewardData. For example
        // "Daily|q1|3|gold"; a null field appears as the text "null".
        UnityPlayer.UnitySendMessage(gameObject, "onQuestCompleted", "" + name + "|" + questId + "|" + quantity + "|" + rewardData);
    }

    @Override
    public void onQuestRewardClaimed()
    {
        UnityPlayer.UnitySendMessage(gameObject, "onQuestRewardClaimed", "");
    }

    @Override
    public void onQuestRewardPreviouslyClaimed()
    {
        UnityPlayer.UnitySendMessage(gameObject, "onQuestRewardPreviouslyClaimed", "");
    }

    @Override
    public void onQuestsLoaded(int questCount)
    {
        UnityPlayer.UnitySendMessage(gameObject, "onQuestsLoaded", String.valueOf(questCount));
    }

    @Override
    public void onPlayerLeaderboardScoreRetrieved(String id, long score)
    {
        // Comma separator here, for example "lb1,1200".
        UnityPlayer.UnitySendMessage(gameObject, "onPlayerLeaderboardScoreRetrieved", id + "," + String.valueOf(score));
    }

    @Override
    public void onAchievementsRetrievalComplete() {
        UnityPlayer.UnitySendMessage(gameObject, "onAchievementsRetrievalComplete", "");
    }

    @Override
    public void onLeaderboardScoresRetrievalComplete(String leaderboardId, int timeSpan) {
        // For example "lb1|2".
        UnityPlayer.UnitySendMessage(gameObject, "onLeaderboardScoresRetrievalComplete", "" + leaderboardId + "|" + timeSpan);
    }

    @Override
    public void onLeaderboardScoresRetrievalFailed(int statusCode) {
        UnityPlayer.UnitySendMessage(gameObject, "onLeaderboardScoresRetrievalFailed", "" + statusCode);
    }

    @Override
    public void onGamerStatsLoaded(GamerStats stats) {
        // The stats are cached before the message, so a Unity handler can call the getters
        // immediately.
        mGamerStats = stats;
        UnityPlayer.UnitySendMessage(gameObject, "OnGamerStatsLoaded", "");
    }

    @Override
    public void onGamerStatsLoadFailed(Throwable throwable) {
        // The throwable must be non-null, because getMessage is called on it.
        UnityPlayer.UnitySendMessage(gameObject, "OnGameStatsLoadFailed", throwable.getMessage());
    }

    public float getAverageSessionLength() {
        // Each getter returns zero until stats have been loaded.
        return mGamerStats != null ? mGamerStats.averageSessionLength : 0.0f;
    }

    public float getChurnProbability() {
        return mGamerStats != null ? mGamerStats.churnProbability : 0.0f;
    }

    public int getDaysSinceLastPlayed() {
        return mGamerStats != null ? mGamerStats.daysSinceLastPlayed : 0;
    }

    public int getNumberOfPurchases() {
        return mGamerStats != null ? mGamerStats.numberOfPurchases : 0;
    }

    public int getNumberOfSessions() {
        return mGamerStats != null ? mGamerStats.numberOfSessions : 0;
    }

    public float getSessionPercentile() {
        return mGamerStats != null ? mGamerStats.sessionPercentile : 0.0f;
    }

    public float getSpendPercentile() {
        return mGamerStats != null ? mGamerStats.spendPercentile : 0.0f;
    }

    public float getSpendProbability() {
        return mGamerStats != null ? mGamerStats.spendProbability : 0.0f;
    }

    /**
     * Returns null on any failure, since every exception is caught and logged. This covers a null
     * array, a malformed stream, a disallowed class, a top-level object that is not an array, and
     * an element that is not a String.
     */
    public String[] byteArrayToStringArray(byte[] b) {
        String[] list = null;

        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);
            ObjectInputStream inputStream = new ObjectInputStream(byteArrayInputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    // Only String[], Object[] and String may be resolved; any other class in the
                    // stream throws InvalidClassException before it is loaded.
                    if (!name.equals(String[].class.getName())
                            && !name.equals(Object[].class.getName())
                            && !name.equals(String.class.getName())) {
                        throw new InvalidClassException(name, "Unexpected class in request data");
                    }
                    return super.resolveClass(desc);
                }
            };

            // A top-level String rather than an array fails this cast with ClassCastException.
            Object[] results = (Object[]) inputStream.readObject();
            // Copying into a String[] throws ArrayStoreException if any element is not a String.
            list = Arrays.copyOf(results, results.length, String[].class);

            inputStream.close();

        } catch (Exception e) {
            mLog.error("Error converting byte[] to string[]", e);
        }

        return list;
    }

    /**
     * Joins items with '|' and no trailing separator. For example {"a","b","c"} gives "a|b|c". A
     * null or empty array gives "", and a null element is appended as "null".
     */
    public String stringArrayToString(String[] results) {
        StringBuilder builder = new StringBuilder();
        if (results == null) {
            return "";
        }

        int count = 0;
        for (String item : results) {
            builder.append(item);

            // count is the item's index; the separator follows every item except the last.
            if (count < results.length - 1) {
                builder.append("|");
            }

            count++;
        }

        return builder.toString();
    }
}
