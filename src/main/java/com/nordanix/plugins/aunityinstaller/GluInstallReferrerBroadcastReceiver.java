/*
 * Forwards one incoming broadcast to other receivers whose class names are stored as string values
 * in the app's manifest meta-data under a fixed key prefix. onReceive gets those names from
 * getReceiverClassNames, loads each class by name and passes it to invokeReceiver, which builds an
 * instance through its public no-argument constructor and calls its onReceive with the same
 * context and intent. Construction failures come back as ReceiverException and are logged, and the
 * loop then moves on to the next name.
 */
package com.nordanix.plugins.aunityinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

public class GluInstallReferrerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The names come from a HashSet, so the forwarded receivers run in no fixed order.
        for (String className : getReceiverClassNames(context)) {
            Class cls;
            try {
                // Class.forName loads and initializes the class, and a name that does not resolve
                // is skipped without any log entry.
                cls = Class.forName(className);
            } catch (ClassNotFoundException e) {
                // Ignore and continue
                continue;
            }

            try {
                // Only construction failures are caught here; an exception thrown from the
                // forwarded receiver's own onReceive leaves this loop.
                invokeReceiver(cls, context, intent);
            } catch (ReceiverException e) {
                logErrorWithCause(String.format("Failed to instantiate %s", className), e);
            }
        }
    }

    private void logError(String s) {
        Log.e(getClass().getName(), s);
    }

    private void logErrorWithCause(String s, Throwable e) {
        // The cause is not logged.
        logError(s);
    }

    /**
     * Collects the string values of meta-data keys that start with
     * "com.nordanix.plugins.installreferrer."; two keys naming the same class give one entry, so that
     * receiver runs once.
     */
    private Set<String> getReceiverClassNames(Context context) {
        Set<String> set = new HashSet<>();

        ApplicationInfo appInfo;
        try {
            final String packageName = context.getPackageName();
            // Without the GET_META_DATA flag the returned ApplicationInfo carries no metaData
            // bundle.
            appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            String s = String.format("Failed to find package name: %s", context.getPackageName());
            logErrorWithCause(s, e);
            // Not finding the app's own package is treated as an impossible state, so the whole
            // onReceive call fails.
            throw new IllegalStateException(s, e);
        }

        Bundle bundle = appInfo.metaData;
        // An app that declares no meta-data at all has no receivers to forward to.
        if (bundle == null) {
            return set;
        }
        for (String key : bundle.keySet()) {
            // For example, a key of "com.nordanix.plugins.installreferrer.x" with the value
            // "a.b.Receiver" adds "a.b.Receiver", and keys without the prefix are ignored.
            if (key.startsWith("com.nordanix.plugins.installreferrer.")) {
                set.add(bundle.getString(key));
            }
        }

        return set;
    }

    /**
     * Checked wrapper that keeps the reflection exception as its cause, so onReceive can handle
     * all four construction failures with one catch.
     */
    static class ReceiverException extends Exception {
        public ReceiverException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private void invokeReceiver(Class<?> cls, Context context, Intent intent) throws ReceiverException {
        BroadcastReceiver instance;
        try {
            // getConstructor finds only a public constructor with no parameters, and the result is
            // cast to BroadcastReceiver.
            instance = (BroadcastReceiver)cls.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            String msg = String.format("%s's ctor is not found", cls.getName());
            throw new ReceiverException(msg, e);
        } catch (InvocationTargetException e) {
            String msg = String.format("%s's ctor failed", cls.getName());
            throw new ReceiverException(msg, e);
        } catch (InstantiationException e) {
            String msg = String.format("%s's ctor failed", cls.getName());
            throw new ReceiverException(msg, e);
        } catch (IllegalAccessException e) {
            String msg = String.format("%s's ctor failed", cls.getName());
            throw new ReceiverException(msg, e);
        }

        instance.onReceive(context, intent);
    }
}
