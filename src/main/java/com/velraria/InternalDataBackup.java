/*
 * Debug helper that mirrors the app's private data directory to and from a folder next to the
 * external files directory. It also logs a hash of every installed package's signatures.
 * pullInternalData copies the parent of getFilesDir into the backup folder, and pushInternalData
 * copies the backup folder back over it. Both go through copyRecursively, which walks directories
 * depth first and overwrites files in place. Only the application context is kept, so holding this
 * object does not hold an Activity.
 */
package com.velraria;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class InternalDataBackup implements DebugUtil {
    private final Logger logger = LoggerFactory.getLogger("com.nordanix.plugins.ajavatools.AJTDebugUtil");

    private final Context context;
    private final File backupDir;

    public InternalDataBackup(Context context, File externalFilesDir) {
        CoreUtils.checkArgument(context != null, "context == null");
        CoreUtils.checkArgument(externalFilesDir != null, "externalFilesDir == null");
        this.context = context.getApplicationContext();
        // "../internal" resolves to a sibling folder named internal beside the given directory,
        // not a folder inside it.
        this.backupDir = new File(externalFilesDir, "../internal");
    }


    private void copyRecursively(File source, File target) {
        try {
            // Directories are created one level at a time with mkdir, which works because each
            // parent is created before its children on the way down. Files are copied byte for
            // byte and overwrite any existing target. Target files absent from the source are left
            // untouched.
            if (source.isDirectory()) {
                if (!target.exists()) {
                    target.mkdir();
                }

                String[] contents = source.list();
                for (String content : contents) {
                    File childSource = new File(source, content);
                    File childTarget = new File(target, content);
                    copyRecursively(childSource, childTarget);
                }
            } else {
                InputStream is = new FileInputStream(source);
                OutputStream os = new FileOutputStream(target);
                byte[] buff = new byte[1024];
                int length;
                // read returns -1 at end of stream, ending the loop; the 1 KB buffer keeps memory
                // flat for large files.
                while ((length = is.read(buff)) > 0) {
                    os.write(buff, 0, length);
                }
                is.close();
                os.close();
                logger.debug("Copied: {} to {}", source, target);
            }
        } catch (IOException e) {
            throw CoreUtils.propagate(e);
        }
    }

    @Override
    public void listAllSignatures() {
        logger.trace("listAllSignatures()");
        final PackageManager packageManager = context.getPackageManager();
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)) {
            try {
                // Each package is looked up a second time with GET_SIGNATURES. A package removed
                // between the two calls throws NameNotFoundException and is skipped.
                PackageInfo info = packageManager.getPackageInfo(packageInfo.packageName, PackageManager.GET_SIGNATURES);
                for (Signature s : info.signatures) {
                    // Only Signature.hashCode is logged, not the certificate bytes.
                    logger.debug("Signature: {} -> {}", packageInfo.packageName, s.hashCode());
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
    }

    @Override
    public void pullInternalData() {
        logger.trace("pullInternalData()");
        // The parent of getFilesDir is the app's data directory, so sibling folders of files are
        // copied along with it.
        File internalData = new File(context.getFilesDir().getParent());
        File destination = backupDir;
        logger.debug("Pulling: {} to {}", internalData, destination);
        if (internalData.exists()) {
            if (!destination.exists()) {
                // mkdirs creates the whole chain, since neither the backup folder nor its parent
                // may exist yet.
                destination.mkdirs();
            }
            copyRecursively(internalData, destination);
        }
    }

    @Override
    public void pushInternalData() {
        logger.trace("pushInternalData()");
        File backup = backupDir;
        File destination = new File(context.getFilesDir().getParent());
        logger.debug("Pushing: {} to {}", backup, destination);
        if (backup.exists()) {
            // No directories are created here. The data directory is expected to exist, and a
            // missing backup folder makes the push a no-op.
            copyRecursively(backup, destination);
        }
    }
}
