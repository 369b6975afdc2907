/*
 * Checks DeviceInfo2 as built by UnityAJavaTools against platform state set up through Robolectric
 * shadows: account email, screen width, quality rating and the rooted check.
 */
package com.velraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import com.nordanix.plugins.ajavatools.UnityAJavaTools;
import host.UnityHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfo2Test {
    @Test
    public void deviceInfoRatesTheDeviceAndFindsTheAccountEmail() {
        Activity activity = UnityHost.start();
        // Two accounts are added, and only the one of type com.google is expected to be reported
        // as the email.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("Slugger", "com.example"));
        shadowOf(AccountManager.get(activity)).addAccount(new Account("slugger@example.com", "com.google"));
        DeviceInfo2 device = new UnityAJavaTools(false, "Permissions").deviceInfo;

        // the JVM has no GPU, so the GL version is unknown and the flag is false
        assertEquals("2,false", device.getDeviceQualityAsString("Pixel", "Google", 8, 1920, 1080));
        // The width comes straight from the activity's display metrics.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, device.getScreenWidth());
        assertEquals("slugger@example.com", device.getAccountEmail());
    }

    @Test
    public void aRootOrCheatToolPackageMarksTheDeviceRooted() {
        Activity activity = UnityHost.start();
        DeviceInfo2 device = new UnityAJavaTools(false, "Permissions").deviceInfo;
        assertFalse(device.isDeviceRooted());
        shadowOf(activity.getPackageManager()).addPackage("com.cih.gamecih");
        // The same instance answered false before the package was added and true after, so
        // installed packages are checked on each call rather than once at construction.
        assertTrue(device.isDeviceRooted());
    }
}
