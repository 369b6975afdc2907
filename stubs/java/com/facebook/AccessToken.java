// Stand-in for the Facebook SDK 4.x (Facebook's SDK and its sign-in and Graph services can't be had here).
// The current token is the one the sign-in stand-in (LoginManager) last granted; trackers hear of each change.
package com.facebook;

import java.util.Collections;
import java.util.Set;

public final class AccessToken {
    private static AccessToken sCurrent;

    private final String mToken;
    private final String mApplicationId;
    private final String mUserId;
    private final Set<String> mPermissions;

    public AccessToken(String token, String applicationId, String userId, Set<String> permissions) {
        mToken = token;
        mApplicationId = applicationId;
        mUserId = userId;
        mPermissions = Collections.unmodifiableSet(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * Kept only in this static field, and trackers are called at once on the caller's thread; the
     * SDK also caches the token across launches and tells trackers through a broadcast.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = sCurrent;
        sCurrent = token;
        AccessTokenTracker.changed(old, token);
    }

    public String getToken() {
        return mToken;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getUserId() {
        return mUserId;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }
}
