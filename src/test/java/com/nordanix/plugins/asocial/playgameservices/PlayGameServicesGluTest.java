/*
 * Tests PlayGameServicesGlu, a static wrapper that keeps state between calls: init signs in and
 * loads achievements, and progress reads return what the last load held. Setup waits for both the
 * connection and the achievement load, so each test starts from the example data's values.
 * Percentages become steps for incremental achievements, while standard ones only unlock.
 */
package com.nordanix.plugins.asocial.playgameservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.android.gms.games.Games;
import com.nordanix.plugins.UnityMessages;
import com.nordanix.plugins.asocial.unity.UnityPlayGameServicesCallbacks;
import host.UnityHost;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayGameServicesGluTest {
    @Rule
    public UnityMessages unity = new UnityMessages();

    private UnityPlayGameServicesCallbacks pgs;

    @Before
    public void start() throws Exception {
        UnityHost.start();
        Games.useData("examples/social-play-games.json");
        pgs = PlayGameServicesGlu.init("Social");
        unity.await("Social onConnectedToPGS");
        unity.await("Social onAchievementsRetrievalComplete");
    }

    @Test
    public void incrementalAchievementsTakeStepsAndStandardOnesUnlockOnlyAtFullProgress() {
        // ach_100_hits starts at 10 percent in the example data.
        assertEquals(10.0f, PlayGameServicesGlu.getAchievementProgress("ach_100_hits"), 0);
        // For the incremental achievement, 45 percent becomes steps; 60 percent on the standard
        // one does nothing, as the next check shows.
        PlayGameServicesGlu.updateAchievement("ach_100_hits", 45);
        PlayGameServicesGlu.updateAchievement("ach_first_homerun", 60);
        assertEquals(0.0f, PlayGameServicesGlu.getAchievementProgress("ach_first_homerun"), 0);
        PlayGameServicesGlu.updateAchievement("ach_first_homerun", 100);
        // what Play Games now holds, as the next sign-in loads it
        PlayGameServicesGlu.signOut();
        // Signing in again reloads the achievements, so the checks must wait for the load message
        // before reading.
        PlayGameServicesGlu.signIn();
        unity.await("Social onAchievementsRetrievalComplete");
        assertEquals(45.0f, PlayGameServicesGlu.getAchievementProgress("ach_100_hits"), 0);
        assertEquals(100.0f, PlayGameServicesGlu.getAchievementProgress("ach_first_homerun"), 0);
    }

    @Test
    public void signOutTellsUnityAndDropsAchievementUpdates() {
        PlayGameServicesGlu.signOut();
        unity.await("Social onDisconnectedFromPGS");
        assertFalse(PlayGameServicesGlu.isSignedIn());
        // An update while signed out is dropped, so progress stays at the 10 percent loaded in
        // setup.
        PlayGameServicesGlu.updateAchievement("ach_100_hits", 80);
        assertEquals(10.0f, PlayGameServicesGlu.getAchievementProgress("ach_100_hits"), 0);
    }

    @Test
    public void gamerStatsReachTheUnityCallbacks() {
        PlayGameServicesGlu.loadGamerStats();
        unity.await("Social OnGamerStatsLoaded");
        // The stats from the example data reach the callbacks object that init returned; floats
        // are compared within 1e-6.
        assertEquals(40, pgs.getNumberOfSessions());
        assertEquals(12.5f, pgs.getAverageSessionLength(), 1e-6);
        assertEquals(0.4f, pgs.getSpendPercentile(), 1e-6);
        assertEquals(0.3f, pgs.getSpendProbability(), 1e-6);
    }

    @Test
    public void gamerStatsThatCantBeLoadedFail() throws Exception {
        // A data file with achievements but no stats makes the stats load fail.
        Path noStats = Files.createTempFile("play-games", ".json");
        Files.write(noStats, "{\"achievements\": []}".getBytes());
        Games.useData(noStats.toString());
        PlayGameServicesGlu.loadGamerStats();
        unity.await("Social OnGameStatsLoadFailed");
        // After the failed load the callbacks still report zero sessions.
        assertEquals(0, pgs.getNumberOfSessions());
    }
}
