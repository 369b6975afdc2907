/*
 * Tests that the install referrer receiver forwards the broadcast to receiver classes named in the
 * application's meta-data. The INSTALL_REFERRER broadcast is sent twice: first with no meta-data,
 * then with entries set on Robolectric's package info. Each time the test counts what Forwarded
 * receives.
 */
package com.nordanix.plugins.aunityinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import host.UnityHost;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GluInstallReferrerBroadcastReceiverTest {
    /**
     * The receiver creates this class by name, so the test has no reference to the instance; each
     * forwarded intent is therefore kept in a static list.
     */
    public static class Forwarded extends BroadcastReceiver {
        static final List<Intent> received = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    }

    @Test
    public void theReferrerGoesToEachReceiverTheMetaDataNames() {
        Activity activity = UnityHost.start();
        // The list is static and outlives earlier tests, so it is cleared before counting.
        Forwarded.received.clear();
        // the app's own manifest declares no meta-data: nothing to forward to, and nothing fails
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        // Broadcasts are delivered on the main looper, so it has to run before anything is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(Forwarded.received.isEmpty());

        Bundle metaData = new Bundle();
        // Only keys under the installreferrer prefix are forwarded. The analytics entry is
        // delivered. The removed entry names a class absent from the app and is skipped without
        // failing. com.example.other is ignored even though it names a valid receiver.
        metaData.putString("com.nordanix.plugins.installreferrer.analytics", Forwarded.class.getName());
        metaData.putString("com.nordanix.plugins.installreferrer.removed", "com.example.NotInTheApp");
        metaData.putString("com.example.other", Forwarded.class.getName());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;

        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=club"));
        ShadowLooper.idleMainLooper();

        // Exactly one delivery shows that both the missing class and the unrelated key were
        // skipped; the referrer extra arrives unchanged.
        assertEquals(1, Forwarded.received.size());
        assertEquals("utm_source=club", Forwarded.received.get(0).getStringExtra("referrer"));
    }
}
