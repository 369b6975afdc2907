/*
 * Tests PermissionManager's three paths for a permission request: already granted, refused
 * earlier, and asked with a rationale. Each path ends in one Unity message to
 * Permissions.OnRequestPermissionResult of the form permission|true or permission|false. A refusal
 * is kept in the shared preferences file glushared under the permission's name.
 */
package com.velraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.nordanix.plugins.UnityMessages;
import com.nordanix.plugins.ajavatools.UnityAJavaTools;
import com.nordanix.plugins.ajavatools.permissions.PermissionsActivity;
import host.UnityHost;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    private static final String ACCOUNTS = Manifest.permission.GET_ACCOUNTS;

    @Rule
    public final UnityMessages unity = new UnityMessages();
    private final Activity activity = UnityHost.start();
    private final PermissionManager permissions = new UnityAJavaTools(false, "Permissions").permissions;

    private void request() {
        // The result goes to the Permissions object named in the UnityAJavaTools constructor, and
        // idling lets anything the request posted to the main looper run before the checks.
        permissions.requestPermissions(new String[] {ACCOUNTS}, "Accounts", "First ask", "Asked again");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aGrantedPermissionIsReportedWithoutAsking() {
        // A granted permission reports true at once, and no dialog is ever created.
        shadowOf(activity.getApplication()).grantPermissions(ACCOUNTS);
        request();
        assertEquals(ACCOUNTS + "|true", unity.await("Permissions OnRequestPermissionResult"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPermissionAskedBeforeIsDeniedWithoutAskingAgain() {
        // A stored false for the permission makes the request answer false without starting
        // PermissionsActivity.
        activity.getSharedPreferences("glushared", Context.MODE_PRIVATE).edit().putBoolean(ACCOUNTS, false).commit();
        request();
        assertEquals(ACCOUNTS + "|false", unity.await("Permissions OnRequestPermissionResult"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** After a refusal Android asks for a rationale: the dialog shows the show-again message, and a new refusal is reported. */
    @Test
    public void aRefusalAfterTheRationaleIsReportedAndRemembered() {
        // When a rationale is wanted, the dialog shows the last message argument, and its positive
        // button starts PermissionsActivity, which makes the system request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ACCOUNTS, true);
        request();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Asked again", shadowOf(rationale).getMessage());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(activity).getNextStartedActivity();
        PermissionsActivity request = Robolectric.buildActivity(PermissionsActivity.class, started).setup().get();
        assertEquals(Arrays.asList(ACCOUNTS), Arrays.asList(shadowOf(request).getLastRequestedPermission().requestedPermissions));
        // A denial from the system both reaches the game and is written to glushared as false.
        request.onRequestPermissionsResult(27562, new String[] {ACCOUNTS}, new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals(ACCOUNTS + "|false", unity.await("Permissions OnRequestPermissionResult"));
        assertFalse(activity.getSharedPreferences("glushared", Context.MODE_PRIVATE).getBoolean(ACCOUNTS, true));
    }
}
