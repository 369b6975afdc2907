// Stand-in for Fyber's com.fyber.Fyber (the Fyber SDK is not served by any registry; ad services
// are not rebuilt): starts the SDK for an app and keeps its user id.
package com.fyber;

import android.app.Activity;

public class Fyber {
    private static Settings sSettings;

    private final String mAppId;
    private String mSecurityToken;

    private Fyber(String appId) {
        mAppId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withSecurityToken(String securityToken) {
        mSecurityToken = securityToken;
        return this;
    }

    /** The first start needs the security token; later ones for the same app return its settings. */
    public Settings start() {
        if (sSettings == null || !sSettings.mAppId.equals(mAppId)) {
            if (mSecurityToken == null || mSecurityToken.isEmpty()) {
                throw new IllegalStateException("Fyber needs a security token to start");
            }
            sSettings = new Settings(mAppId);
        }
        return sSettings;
    }

    private static final Configs sConfigs = new Configs();

    /** The SDK's global request settings (see Configs). */
    public static Configs getConfigs() {
        return sConfigs;
    }

    /** Whether the SDK was started, as its requesters check. */
    public static boolean isStarted() {
        return sSettings != null;
    }

    public static class Settings {
        private final String mAppId;
        private String mUserId;

        private Settings(String appId) {
            mAppId = appId;
        }

        public Settings updateUserId(String userId) {
            mUserId = userId;
            return this;
        }
    }
}
