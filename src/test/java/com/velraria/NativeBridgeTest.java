/*
 * Tests NativeBridge, the util member of UnityAJavaTools, against Robolectric's platform shadows.
 * It covers clipboard, sharing, zip listing, the APK signature check, the launch URI, starting
 * another game, relaunching, the data-restored check and local broadcasts. Each call is judged by
 * the state it leaves in the shadows, such as started intents, scheduled alarms or a killed
 * process.
 */
package com.velraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import com.nordanix.plugins.ajavatools.UnityAJavaTools;
import host.UnityHost;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {
    private final Activity activity = UnityHost.start();
    private final NativeBridge util = new UnityAJavaTools(false, "Permissions").util;

    @Test
    public void bridgeCallsReachThePlatform() throws Exception {
        util.copyToClipboard("ABC-123");
        // The clipboard write is only seen after the main looper idles.
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        util.shareText("Come and play", "Share with");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // shareText wraps the send intent in a chooser: the text sits on the inner intent and the
        // title on the chooser.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Come and play", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));

        File zip = new File(activity.getFilesDir(), "levels.zip");
        // Entries are written without data because only their names matter; listFilesInZip joins
        // them with : in entry order.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("one"));
            out.putNextEntry(new ZipEntry("two/three"));
        }
        assertEquals("one:two/three", util.listFilesInZip(zip.getPath()));
        assertEquals("OnIntegrityReport", util.util.getProperties().get("AUC_INTEGRITY_CALLBACK"));
    }

    @Test
    public void signatureCheckPassesOnlyAnApkSignedWithTheAppsCertificate() throws Exception {
        PackageManager pm = activity.getPackageManager();
        Signature own = new Signature("0102");
        // The installed package's signatures are the reference, and the archive info for the APK
        // path supplies the signature being checked. A match returns normally.
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] {own};
        String apk = AppFiles.getApkFile(activity).getPath();
        shadowOf(pm).setPackageArchiveInfo(apk, signed(new Signature("0102")));
        util.verifySignature();

        // A different certificate makes verifySignature throw SecurityException.
        shadowOf(pm).setPackageArchiveInfo(apk, signed(new Signature("0304")));
        try {
            util.verifySignature();
            fail("a foreign signature passed");
        } catch (SecurityException expected) {
        }
    }

    private static PackageInfo signed(Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.nordanix.baseball17";
        info.signatures = new Signature[] {signature};
        return info;
    }

    @Test
    public void theLaunchUriIsHandedOutOnce() {
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://invite/42")));
        assertEquals("game://invite/42", util.consumeLaunchUriString());
        // The second call gives null because the first call consumes the URI.
        assertNull(util.consumeLaunchUriString());
    }

    @Test
    public void launchGameStartsTheAppOfTheApkWithTheUri() {
        // The other game gets an installed package, an activity with a MAIN/LAUNCHER filter and an
        // archive entry mapping /apps/other.apk to its package, so launchGame can go from APK path
        // to launch intent.
        PackageManager pm = activity.getPackageManager();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        shadowOf(pm).installPackage(other);
        ComponentName main = new ComponentName("com.other.game", "com.other.game.Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
        shadowOf(pm).setPackageArchiveInfo("/apps/other.apk", other);

        assertTrue(util.launchGame("/apps/other.apk", "game://level/3"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.other.game", started.getPackage());
        assertEquals(Uri.parse("game://level/3"), started.getData());
        // An APK path with no archive info gives false instead of throwing.
        assertFalse(util.launchGame("/apps/missing.apk", "game://level/3"));
    }

    @Test
    public void relaunchSchedulesTheGameAndEndsTheProcess() {
        long now = System.currentTimeMillis();
        util.relaunchGame(1000);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm must fire at least 1000 ms after the call; the 5000 ms upper bound allows for
        // the time the test itself takes.
        assertTrue(alarm.triggerAtTime >= now + 1000 && alarm.triggerAtTime < now + 5000);
        // The alarm's pending intent restarts the host activity's class, while the current
        // activity is finished and the process killed straight away.
        assertEquals(activity.getClass().getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void dataCountsAsRestoredWhenOnlyTheBackedUpMarkerCameBack() {
        assertFalse(util.isDataRestored());
        // The first construction left install.marker in the no-backup directory, which is why the
        // delete succeeds; without that marker a new instance reports the data as restored.
        assertTrue(new File(activity.getNoBackupFilesDir(), "install.marker").delete());
        assertTrue(new UnityAJavaTools(false, "Permissions").util.isDataRestored());
    }

    @Test
    public void broadcastsReachTheAppsLocalReceivers() {
        List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.nordanix.GAME_EVENT");
        filter.addDataScheme("game");
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        util.sendBroadcast("com.nordanix.GAME_EVENT", "game://level/3");
        // LocalBroadcastManager delivers from the main looper, so the intent arrives only after it
        // idles.
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        assertEquals(Uri.parse("game://level/3"), received.get(0).getData());
    }
}
