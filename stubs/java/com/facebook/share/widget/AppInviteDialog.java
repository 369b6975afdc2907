// Stand-in for the Facebook SDK 4.x (Facebook's SDK and its sign-in and Graph services can't be had here).
// show() opens Facebook's app-invite screen; nothing reports back from it.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final int REQUEST_CODE = 0xface + 7;

    public static boolean canShow() {
        return true;
    }

    /**
     * The invite content is ignored here, while the SDK's dialog passes it to the invite screen.
     */
    public static void show(Activity activity, AppInviteContent content) {
        CallbackManager.startFacebookActivity(activity, REQUEST_CODE);
    }
}
