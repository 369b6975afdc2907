/*
 * Builds a set of tool objects for the Unity side from one ToolsFactory and exposes them as public
 * final fields. The factory is configured with a shared activity provider, a development flag and
 * a task that finishes the current activity. The fields are set once in the constructor, and the
 * native bridge is asked to report integrity only after every field is assigned.
 */
package com.nordanix.plugins.ajavatools;

import com.velraria.ActivityProvider;
import com.velraria.AppInfo;
import com.velraria.BackupTool;
import com.velraria.DebugUtil;
import com.velraria.DeviceInfo2;
import com.velraria.InternetTool;
import com.velraria.NativeBridge;
import com.velraria.PermissionManager;
import com.velraria.PermissionResultCallback;
import com.velraria.PlayerInfo;
import com.velraria.ToolsFactory;
import com.velraria.UiTool;
import com.velraria.UnityActivityProvider;

public class UnityAJavaTools {
    /**
     * Static, so every instance and FinishActivityTask share the same activity source.
     */
    private static final ActivityProvider
            contextSource = new UnityActivityProvider();
    public final DeviceInfo2 deviceInfo;
    public final PlayerInfo playerInfo;
    public final AppInfo gameInfo;
    public final NativeBridge util;
    public final InternetTool internet;
    public final BackupTool backup;
    public final DebugUtil debugUtil;
    public final UiTool ui;
    public final PermissionManager permissions;

    public UnityAJavaTools(boolean isDev, final String pcb_name) {
        ToolsFactory factory =
                new ToolsFactory(contextSource, isDev, new FinishActivityTask());
        backup = factory.backupTool();
        debugUtil = factory.debugUtil();
        deviceInfo = factory.deviceInfo();
        playerInfo = factory.playerInfo();
        gameInfo = factory.gameInfo();
        permissions = factory.permissionManager(
                new PermissionResultCallback(pcb_name));
        util = new NativeBridge(factory.nativeBridgeConfig());
        ui = new UiTool(factory.uiConfig());
        internet = new InternetTool(contextSource, factory.internetConfig());

        util.reportIntegrity();
    }

    static class FinishActivityTask implements Runnable {
        private FinishActivityTask() {}

        @Override
        public void run() {
            // Finishes whichever activity the shared provider returns when the task runs, not one
            // captured at construction.
            contextSource.getActivity().finish();
        }
    }
}
