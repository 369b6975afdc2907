/*
 * Creates every tool on demand from one ActivityProvider and the application context taken at
 * construction. Most methods return a new object per call. The config map, though, is loaded once
 * on first need and then shared by gameInfo and nativeBridgeConfig. Likewise, one UiHelper is
 * reused by uiConfig and every permissionManager, and isDev alone decides which DebugUtil is
 * returned.
 */
package com.velraria;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Builds the tools UnityAJavaTools hands to Unity. The config is loaded once, and one UiHelper
 * serves the UI tool and the permission dialogs.
 */
public class ToolsFactory {
    private final ActivityProvider activityProvider;
    private final boolean isDev;
    private final Runnable exitAction;
    private final Context context;
    /**
     * Null until config() first runs; read it only through config().
     */
    private Map<String, Object> config;
    /**
     * Null until uiConfig() first runs, then reused for the factory's life.
     */
    private UiHelper uiHelper;

    public ToolsFactory(ActivityProvider activityProvider, boolean isDev, Runnable exitAction) {
        this.activityProvider = activityProvider;
        this.isDev = isDev;
        this.exitAction = exitAction;
        // An activity must be available at construction.
        this.context = activityProvider.getActivity().getApplicationContext();
    }

    private Map<String, Object> config() {
        if (config == null) {
            config = AppFiles.loadExpansionConfig(context);
        }
        return config;
    }

    public BackupTool backupTool() {
        return new BackupTool();
    }

    /**
     * The data tools work only in a developer build; elsewhere they do nothing.
     */
    public DebugUtil debugUtil() {
        if (isDev) {
            // The external files dir is resolved anew on each call.
            return new InternalDataBackup(context, AppFiles.getExternalFilesDir(context));
        }
        // Every method has an empty body, so calls in a non-developer build return at once.
        return new DebugUtil() {
            @Override public void listAllSignatures() {}

            @Override public void pullInternalData() {}

            @Override public void pushInternalData() {}
        };
    }

    public DeviceInfo2 deviceInfo() {
        return new DeviceInfo2(activityProvider);
    }

    public PlayerInfo playerInfo() {
        return new PlayerInfo();
    }

    public AppInfo gameInfo() {
        return new AppInfo(context, config());
    }

    public PermissionManager permissionManager(PermissionManager.PermissionListener listener) {
        return new PermissionManager(activityProvider, context, uiConfig(), listener);
    }

    public PlatformUtil nativeBridgeConfig() {
        // A new PlatformUtil is built per call, and each construction rewrites the install
        // markers. So only the first one built after a restore reports it.
        return new PlatformUtil(activityProvider, config(), new LocalBroadcastSender(context));
    }

    public UiHelper uiConfig() {
        if (uiHelper == null) {
            // Both size params are MATCH_PARENT; the helper is built once and then shared.
            uiHelper = new UiHelper(activityProvider, exitAction,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return uiHelper;
    }

    public InternetHelper internetConfig() {
        return new InternetHelper(activityProvider);
    }
}
