/*
 * Connects the game to Android services through the application context and the current activity.
 * The constructor records at once whether the app's files came back from a backup, so
 * isDataRestored is fixed for the object's life. Launching, relaunching and sharing start
 * activities from whatever activity ActivityProvider returns at call time, while system services
 * and files use the application context. checkIntegrity hashes the APK and OBB on a separate
 * thread and reports through IntegrityCallback, and broadcasts go through the BroadcastSender
 * given at construction.
 */
package com.velraria;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The platform work behind NativeBridge: config, launching, broadcasts, the signature and
 * integrity checks, clipboard and sharing.
 */
public class PlatformUtil {
    /**
     * Both methods run on the "integrity" thread, never the caller's. A RuntimeException thrown
     * inside onResult is caught and passed to onError, so both may be called for one check.
     */
    public interface IntegrityCallback {
        void onResult(IntegrityReport.IntegrityResult result);

        void onError(Throwable e);
    }

    /**
     * The same name is used in the backed-up files dir and the no-backup dir.
     */
    private static final String INSTALL_MARKER = "install.marker";

    private final ActivityProvider activityProvider;
    /**
     * Application context taken once at construction; activity-bound calls ask activityProvider
     * again each time.
     */
    private final Context context;
    private final Map<String, Object> config;
    private final BroadcastSender broadcastSender;
    /**
     * Computed once by markInstall in the constructor and never updated afterwards.
     */
    private final boolean dataRestored;

    public PlatformUtil(ActivityProvider activityProvider, Map<String, Object> config, BroadcastSender broadcastSender) {
        this.activityProvider = activityProvider;
        // An activity must be available when this object is built.
        this.context = activityProvider.getActivity().getApplicationContext();
        this.config = config;
        this.broadcastSender = broadcastSender;
        // Runs on every construction and writes both markers. Only the first PlatformUtil built
        // after a restore reports true; later ones in the same install see the local marker and
        // report false.
        this.dataRestored = markInstall(context);
    }

    /**
     * A marker among the backed-up files without its twin in the no-backup dir means the files
     * came back from a backup of another install.
     */
    private static boolean markInstall(Context context) {
        File backedUp = new File(AppFiles.getInternalFilesDir(context), INSTALL_MARKER);
        File local = new File(context.getNoBackupFilesDir(), INSTALL_MARKER);
        // On a fresh install neither marker exists, giving false. After a restore only the
        // backed-up marker exists, giving true. On a normal restart both exist, giving false.
        boolean restored = backedUp.exists() && !local.exists();
        try {
            // createNewFile returns false when the file already exists, so existing markers are
            // left in place; only a real I/O failure reaches the catch.
            backedUp.createNewFile();
            local.createNewFile();
        } catch (IOException e) {
            // An IOException here ends construction through CoreUtils.propagate.
            throw CoreUtils.propagate(e);
        }
        return restored;
    }

    public Map<String, Object> getRawProperties() {
        // Returns the same map the object was built with, so changes made through it are seen by
        // every holder.
        return config;
    }

    public Map<String, String> getProperties() {
        return PropertiesUtil.toStringMap(config);
    }

    public boolean isDataRestored() {
        return dataRestored;
    }

    /**
     * Starts the app of the given APK, with the uri as its data.
     *
     * @return false if the APK can't be read or its app has no launch activity
     */
    public boolean launchGame(String apkPath, String uri) {
        PackageManager pm = context.getPackageManager();
        // Reads the package name from the APK file itself; the result is null when the file can't
        // be parsed.
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, 0);
        // Looks up the installed package of that name. An APK whose package isn't installed, or
        // has no launcher activity, gives null and so false.
        Intent intent = archive != null ? pm.getLaunchIntentForPackage(archive.packageName) : null;
        if (intent == null) {
            return false;
        }
        // A null or empty uri leaves the intent without data.
        if (!TextUtils.isEmpty(uri)) {
            intent.setData(Uri.parse(uri));
        }
        activityProvider.getActivity().startActivity(intent);
        return true;
    }

    public void relaunchGame() {
        // With zero delay the alarm is set for the current time.
        relaunchGame(0);
    }

    /**
     * Schedules the game's activity to start again after the delay, then ends this process.
     */
    public void relaunchGame(int milliseconds) {
        Activity activity = activityProvider.getActivity();
        // Targets the running activity's class. NEW_TASK is needed because the alarm starts the
        // activity from outside any task.
        Intent intent = new Intent(context, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier relaunch that is still
        // pending.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and doesn't wake a sleeping device. For example, a delay of 500
        // fires half a second after this call.
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + milliseconds, pending);
        // Closes this task's activities, then the process ends. The alarm lives in the system and
        // survives, and nothing after the kill runs.
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }

    public void sendBroadcast(String action, String uri) {
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(uri)) {
            intent.setData(Uri.parse(uri));
        }
        // Unlike launchGame, an empty uri still sends the broadcast, just without data.
        broadcastSender.send(intent);
    }

    /**
     * Checks that the APK the app runs from is signed with the app's own certificate.
     *
     * @throws SecurityException if it isn't, or the APK can't be read
     */
    public void verifySignature() {
        PackageManager pm = context.getPackageManager();
        // Signatures are read from the APK file on disk and compared below with those the package
        // manager holds for the installed app.
        PackageInfo archive = pm.getPackageArchiveInfo(AppFiles.getApkFile(context).getPath(), PackageManager.GET_SIGNATURES);
        PackageInfo installed;
        try {
            installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrown through CoreUtils.propagate.
            throw CoreUtils.propagate(e);
        }
        // Arrays.equals compares entry by entry in order, so both sides need the same certificates
        // in the same order. A missing or empty list from the APK always fails.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !Arrays.equals(archive.signatures, installed.signatures)) {
            throw new SecurityException("The APK is not signed with the app's certificate");
        }
    }

    public void copyToClipboard(final String text) {
        CoreUtils.runOnMainThread(new Runnable() {
            @Override public void run() {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // text is final so the Runnable can capture it, and the clip carries no label.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            }
        });
    }

    /**
     * Checksums the APK and the OBB on a background thread: the md5 of each whole file and the crc
     * of each file in it. Does nothing without a callback.
     */
    public void checkIntegrity(final IntegrityCallback callback) {
        // No thread is started and no file is read.
        if (callback == null) {
            return;
        }
        // Both files are resolved on the calling thread, before the worker starts.
        final File apk = AppFiles.getApkFile(context);
        final File obb = AppFiles.getObbFile(context, AppFiles.getObbMainFilename(config));
        // Every call starts its own thread, so two calls hash the files in parallel.
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    List<IntegrityReport.FileEntry> entries = new ArrayList<>();
                    List<Throwable> errors = new ArrayList<>();
                    addChecksums("apk", apk, entries, errors);
                    // The APK is always checked; the OBB only when a file was resolved.
                    if (obb != null) {
                        addChecksums("obb", obb, entries, errors);
                    }
                    callback.onResult(new IntegrityReport.IntegrityResult(entries, errors));
                } catch (RuntimeException e) {
                    callback.onError(e);
                }
            }
        }, "integrity").start();
    }

    private static void addChecksums(String archiveType, File file, List<IntegrityReport.FileEntry> entries,
            List<Throwable> errors) {
        try {
            // DigestInputStream feeds the digest as the loop reads, so the loop body is empty and
            // only reading to the end matters.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try (InputStream in = new DigestInputStream(new FileInputStream(file), md5)) {
                byte[] buffer = new byte[1024 * 64];
                while (in.read(buffer) >= 0) {
                }
            }
            // BigInteger(1, ...) keeps the value positive and %032x pads to 32 hex digits. A
            // digest that starts with zero bytes therefore still prints all 32 characters.
            entries.add(new IntegrityReport.FileEntry(archiveType, null, "md5",
                    String.format("%032x", new BigInteger(1, md5.digest())), file.length()));
            // The file is opened a second time, as a zip. If it isn't one, the md5 entry above
            // stays and the IOException goes to errors.
            try (ZipFile zip = new ZipFile(file)) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();
                    // Directory entries have no data and are skipped.
                    if (!entry.isDirectory()) {
                        // an unknown crc is -1 and becomes an empty checksum
                        entries.add(new IntegrityReport.FileEntry(archiveType, entry.getName(), "crc",
                                entry.getCrc() < 0 ? "" : Long.toHexString(entry.getCrc()), entry.getSize()));
                    }
                }
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            // A failure stops only this archive, and the caller still checks the next one. A
            // NoSuchAlgorithmException arrives before any entry is added.
            errors.add(e);
        }
    }

    /**
     * @return the data of the intent that started the game, once; null after that or if none
     */
    public String consumeLaunchUriString() {
        // Uses the intent of the activity that is current at call time.
        Intent intent = activityProvider.getActivity().getIntent();
        Uri data = intent != null ? intent.getData() : null;
        if (data == null) {
            return null;
        }
        // Clearing the data is what makes a second call return null for the same intent.
        intent.setData(null);
        return data.toString();
    }

    public void shareLocalImage(String uri, String subject, String chooserTitle) {
        // The read grant lets the chosen app open a content uri it otherwise couldn't read, and
        // createChooser makes the user pick the receiving app.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activityProvider.getActivity().startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public void shareText(String text, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activityProvider.getActivity().startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * Returns every entry name, directories included, in the zip's own order. An IOException is
     * rethrown through CoreUtils.propagate.
     */
    public List<String> listFilesInZip(File zipFile) {
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zipFile)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                names.add(e.nextElement().getName());
            }
        } catch (IOException e) {
            throw CoreUtils.propagate(e);
        }
        return names;
    }
}
