/*
 * Listener for Play Game Services events: connection state, cloud save loads, pushes and
 * conflicts, gifts and wishes, quests, leaderboards, achievements and player statistics.
 * PlayGameServicesGlu's Impl sends it connection changes, the end of an achievements load and the
 * gamer stats result; UnityPlayGameServicesCallbacks is the implementation that init gives it.
 */
package com.nordanix.plugins.asocial.playgameservices;

/**
 * Play Game Services events for the game.
 */
public interface PlayGameServicesCallbacks {
    void onDisconnectedFromPGS();

    void onConnectionFailedToPGS();

    void onConnectedToPGS();

    void onCloudConflict(int status, String version, String localDescriptor, String serverDescriptor);

    void onCloudLoadSuccess(int statusCode, int localStorageVersion, byte[] localData);

    void onCloudPushSuccess(int statusCode, int confirmedVersion, byte[] data);

    void onCloudLoadSuccessPostConflictResolution(int statusCode, int confirmedVersion, byte[] data);

    void onCloudLoadNetworkError(int statusCode, int localVersion, byte[] local);

    void onCloudReconnectRequired(int statusCode, int localVersion, byte[] local);

    void onGiftAccepted(byte[] reportableId, String senderDisplayName);

    void onWishAccepted(byte[] reportableId, String senderDisplayName);

    void onNewGiftsReceived();

    void onNewWishesReceived();

    void onQuestCompleted(String name, String questId, String quantity, String rewardData);

    void onQuestRewardClaimed();

    void onQuestRewardPreviouslyClaimed();

    void onQuestsLoaded(int questCount);

    void onPlayerLeaderboardScoreRetrieved(String id, long score);

    void onAchievementsRetrievalComplete();

    void onLeaderboardScoresRetrievalComplete(String leaderboardId, int timeSpan);

    void onLeaderboardScoresRetrievalFailed(int statusCode);

    /**
     * Receives a GamerStats built from the eight PlayerStats values.
     */
    void onGamerStatsLoaded(GamerStats stats);

    /**
     * Receives an IllegalStateException holding the status message when no PlayerStats came back.
     */
    void onGamerStatsLoadFailed(Throwable throwable);
}
