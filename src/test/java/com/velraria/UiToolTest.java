/*
 * Tests UiTool's dialogs and progress bar on the host activity. Dialogs are only present after the
 * main looper idles, so shown() idles before taking the latest AlertDialog. Button results reach
 * the game as Unity messages carrying the DialogInterface button value.
 */
package com.velraria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import com.nordanix.plugins.UnityMessages;
import com.nordanix.plugins.ajavatools.UnityAJavaTools;
import host.UnityHost;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UiToolTest {
    @Rule
    public final UnityMessages unity = new UnityMessages();
    private final Activity activity = UnityHost.start();
    private final UiTool ui = new UnityAJavaTools(false, "Permissions").ui;

    private static AlertDialog shown() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theExitPromptFinishesTheGameOnExitAndReportsCancel() {
        // The negative button sends -2, the value of BUTTON_NEGATIVE, and the game keeps running.
        ui.showExitPrompt("Menu", "OnExit");
        shown().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("-2", unity.await("Menu OnExit"));
        assertFalse(activity.isFinishing());

        // The positive button, labelled Exit, finishes the activity without sending a message;
        // over both prompts only the earlier cancel was sent.
        ui.showExitPrompt("Menu", "OnExit");
        AlertDialog exit = shown();
        assertEquals("Exit", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(1, unity.count("Menu "));
    }

    @Test
    public void aCancelledAlertReportsTheNegativeButton() {
        ui.showAlert("Menu", "OnAlert", "Quit match?", "Your progress is kept.", "Quit", "Stay", "");
        // Cancelling, as the back key does, reports the same -2 as the negative button.
        shown().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("-2", unity.await("Menu OnAlert"));
    }

    @Test
    public void aVolumeDialogClosedByBackReportsClosed() {
        ui.showVolumeDialog("Menu", "OnVolume", "Volume", "Cancel");
        // A cancelled volume dialog reports an empty string.
        shown().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("", unity.await("Menu OnVolume"));
    }

    @Test
    public void onlyOneProgressBarShowsUntilStopped() {
        ui.startIndeterminateProgress(Gravity.CENTER);
        // A second start while one bar is showing adds nothing, and stop removes the bar.
        ui.startIndeterminateProgress(Gravity.CENTER);
        ShadowLooper.idleMainLooper();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, progressBars(content));
        ui.stopIndeterminateProgress();
        ShadowLooper.idleMainLooper();
        assertEquals(0, progressBars(content));
    }

    /**
     * Counts ProgressBars in the whole subtree; the children of a ProgressBar are not searched.
     */
    private static int progressBars(View view) {
        if (view instanceof ProgressBar) {
            return 1;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += progressBars(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    @Test
    public void missingResourcesGiveNullOrAnEmptyArray() {
        // A missing string gives null and a missing array gives an empty array, with no exception.
        assertNull(ui.getStringResource("no_such_string", new String[0]));
        assertArrayEquals(new String[0], ui.getStringArrayResource("no_such_array", new String[0]));
    }
}
