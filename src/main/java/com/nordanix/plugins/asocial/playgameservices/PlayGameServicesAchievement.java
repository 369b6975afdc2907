package com.nordanix.plugins.asocial.playgameservices;

import com.nordanix.plugins.asocial.Achievement;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper for a Play Game Services achievement.
 *
 * Achievements can be either normal or incremental. Normal achievements are unlocked when achieved, incremental ones
 * have their step count set according to the progress.
 *
 * {@link #updateProgress(float)} takes the progress from 0.0 to 100.0. Incremental achievements get the matching number
 * of steps; normal achievements are unlocked once the progress reaches 100.
 */
class PlayGameServicesAchievement implements Achievement {

    private final Logger mLog = LoggerFactory.getLogger(PlayGameServicesAchievement.class.getCanonicalName());

    private final GoogleApiClient mClient;

    private final String mAchievementId;
    private final boolean mIncremental;
    private final int mTotalSteps;
    private int mCurrentSteps;

    /**
     * Normal achievements are modelled as 100 steps, locked as 0 and unlocked as 100, so progress
     * math treats both kinds the same way.
     */
    public PlayGameServicesAchievement(GoogleApiClient client, com.google.android.gms.games.achievement.Achievement achievement) {
        mClient = client;
        mAchievementId = achievement.getAchievementId();
        mIncremental = achievement.getType() == com.google.android.gms.games.achievement.Achievement.TYPE_INCREMENTAL;

        if (mIncremental) {
            mCurrentSteps = achievement.getCurrentSteps();
            mTotalSteps = achievement.getTotalSteps();
        } else {
            mTotalSteps = 100;
            mCurrentSteps = achievement.getState() == com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED ? 100 : 0;
        }
    }

    @Override
    public float getProgress() {
        // Guards against a zero total; for example 3 of 10 steps gives 30.0.
        if(mTotalSteps > 0){
            return 100.0f * mCurrentSteps / mTotalSteps;
        }else if(mCurrentSteps > 0) {
            return 100.0f;
        }else{
            return 0.0f;
        }
    }

    @Override
    public boolean isIncremental() {
        return mIncremental;
    }

    @Override
    public void updateProgress(float progress) {
        // Offline updates are dropped, not queued, and the cached step count stays unchanged.
        if (!mClient.isConnected()){
            return;
        }

        // Progress is a percentage; for example 37.4% of 20 steps rounds to 7 steps.
        final int steps = Math.round(mTotalSteps * progress / 100);
        if (steps != mCurrentSteps) { // update only when the step count changes
            if (isIncremental()) {
                mLog.info("Update incremental achievement '{}' with progress {}% -> {}% ({} -> {}/{})",
                    mAchievementId,
                    getProgress(),
                    progress,
                    mCurrentSteps,
                    steps,
                    mTotalSteps);

                // no point in incrementing to 0
                if(steps > 0){
                    // setSteps sets an absolute count rather than adding, so repeated calls with
                    // the same value are idempotent.
                    Games.Achievements.setSteps(mClient, mAchievementId, steps);
                    mCurrentSteps = steps;
                }
            } else  {
                // A normal achievement only unlocks at full progress; lower values log a warning
                // and leave the cache as it is, so later calls retry.
                if(steps >= mTotalSteps) {
                    mLog.info("Unlock achievement '{}'", mAchievementId);
                    Games.Achievements.unlock(mClient, mAchievementId);
                    mCurrentSteps = steps;
                }else if (steps <= 0) {
                    mLog.warn("Trying to reset achievement '{}'", mAchievementId);
                }else{
                    mLog.warn("Trying to unlock achievement '{}' incrementally with progress {}%", mAchievementId, progress);
                }
            }
        }
    }
}
