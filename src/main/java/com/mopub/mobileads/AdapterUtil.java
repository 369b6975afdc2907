/*
 * Shared helpers for ad adapters. They read kill switch and debug settings and fall back to
 * defaults when none were supplied. They also test whether a feature's Future has finished without
 * error, build per-class loggers and show debug toasts. Rewarded-video settings come from MoPub's
 * global mediation settings. Interstitial settings come from the local extras map under fixed
 * string keys.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import csdk.gluads.DebugSettings;
import csdk.gluads.KillSwitch;
import csdk.gluads.mopub.MoPubRewardedInterstitialManager;
import csdk.gluads.util.Common;
import csdk.gluads.util.log.YLogger;
import csdk.gluads.util.log.YLoggerFactory;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AdapterUtil {
    @NonNull
    public static KillSwitch killSwitchForRewardedVideos() {
        // Try to find VideoAdsMediationSettings. It may not exist.
        MoPubRewardedInterstitialManager.VideoAdsMediationSettings settings =
                MoPubRewardedVideoManager.getGlobalMediationSettings(
                        MoPubRewardedInterstitialManager.VideoAdsMediationSettings.class);

        // If the global mediation settings hold no VideoAdsMediationSettings, this falls back to
        // KillSwitch.DEFAULT, matching the debug settings lookup below.
        return settings != null ? settings.killSwitch : KillSwitch.DEFAULT;
    }

    @NonNull
    public static DebugSettings debugSettingsForRewardedVideos() {
        // Try to find VideoAdsMediationSettings. It may not exist.
        MoPubRewardedInterstitialManager.VideoAdsMediationSettings settings =
                MoPubRewardedVideoManager.getGlobalMediationSettings(
                        MoPubRewardedInterstitialManager.VideoAdsMediationSettings.class);

        return settings != null ? settings.debugSettings : DebugSettings.DEFAULT;
    }

    @NonNull
    public static KillSwitch killSwitchForInterstitials(Map<String, Object> localExtras) {
        // Interstitials carry their settings per request in local extras, and the default is used
        // when the key is absent.
        return Common.get(localExtras, "kill-switch", KillSwitch.DEFAULT);
    }

    @NonNull
    public static DebugSettings debugSettingsForInterstitials(Map<String, Object> localExtras) {
        return Common.get(localExtras, "debug-settings", DebugSettings.DEFAULT);
    }

    /**
     * A feature counts as enabled only when its future has already completed normally. A null,
     * pending, cancelled, interrupted or failed future yields false.
     */
    public static boolean isEnabled(Future<?> future) {
        boolean enabled = false;

        if (future != null && future.isDone()) {
            try {
                // The zero timeout never waits because isDone was checked first. The call is made
                // only to learn whether the result was an exception.
                future.get(0, TimeUnit.MILLISECONDS);
                enabled = true;
            } catch (InterruptedException | ExecutionException | CancellationException | TimeoutException e) {
                // Do nothing.
            }
        }

        return enabled;
    }

    public static YLogger getLogger(Class<?> cls) {
        // Every logger shares one prefix followed by the calling class's simple name, so each
        // adapter class gets its own tag.
        return YLoggerFactory.getLogger(
                "csdk.gluads.-" + cls.getSimpleName());
    }

    public static void showDebugMessage(boolean isDebug,
                                        final Context context,
                                        final String message) {
        if (isDebug) {
            // The application context is captured before posting, so the later toast does not keep
            // the passed context, such as an activity, referenced.
            final Context applicationContext = context.getApplicationContext();
            Common.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
