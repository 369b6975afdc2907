/*
 * Static dispatcher that forwards the host activity's events to the Facebook and Play Game
 * Services glue classes. onActivityResult routes by request code: the four Facebook codes go to
 * FacebookGlu, the RC_ codes go to PlayGameServicesGlu, and any other code is ignored. Init sets
 * the debug flag, and SetBundleInstance keeps the latest saved-instance bundle in a public static
 * field.
 */
package com.nordanix.plugins.asocial;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.nordanix.plugins.asocial.facebook.FacebookGlu;
import com.nordanix.plugins.asocial.playgameservices.PlayGameServicesGlu;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ASocial {
    public static final String SHAREDPREF_NAME = "asocial";

    public static final int FACEBOOK_AUTHORIZE_ACTIVITY_RESULT_CODE = 32665;
    public static final int FACEBOOK_AUTHORIZE_ACTIVITY_RESULT_CODE_1 = 64206;
    public static final int FACEBOOK_SHARE_DIALOG_RESULT_CODE = 64207;
    public static final int FACEBOOK_GAME_REQUEST_DIALOG_RESULT_CODE = 64210;

    /**
     * We use magic numbers to tag the requests code so that we can redirect the data to the appropriate
     * service
     */
    public static final int RC_RESOLVE = 9001;

    /**
     * The resulting codes are 9001 and 9002, then 10000 to 10004 from RC_SELECT_PLAYERS onward.
     * Any new code must also be added to the switch in onActivityResult, or its results are
     * dropped.
     */
    public static final int RC_UNUSED = RC_RESOLVE + 1;
    public static final int RC_SELECT_PLAYERS = 10000;
    public static final int RC_CHOOSE_MATCH = RC_SELECT_PLAYERS + 1;
    public static final int RC_SHOW_INBOX = RC_CHOOSE_MATCH + 1;
    public static final int RC_SEND_GIFT_CODE = RC_SHOW_INBOX + 1;
    public static final int RC_SEND_REQUEST_CODE = RC_SEND_GIFT_CODE + 1;

    public static boolean DEBUG = false;

    public static Bundle mSavedInstanceState = null;

    private static final Logger sLog = LoggerFactory.getLogger(ASocial.class.getCanonicalName());

    public static void Init(boolean debug) {
        // Debug turns on when requested, or when a .gludebug file exists at the external storage
        // root.
        DEBUG = debug || new File(Environment.getExternalStorageDirectory().toString() + "/.gludebug").exists();
        sLog.info("ASocial Version: 6.4.2");
    }

    public static void SetBundleInstance(Bundle _savedInstanceState) {
        mSavedInstanceState = _savedInstanceState;
    }

    /**
     * Start, stop and resume reach only PlayGameServicesGlu; FacebookGlu gets no lifecycle calls
     * here.
     */
    public static void onStart() {
        PlayGameServicesGlu.onStart();
    }

    public static void onStop() {
        PlayGameServicesGlu.onStop();
    }

    public static void onResume() {
        PlayGameServicesGlu.onResume();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Codes are compared exactly, so two services must never share a code; a shared value
        // would not compile as a duplicate case label.
        switch (requestCode) {
            case FACEBOOK_AUTHORIZE_ACTIVITY_RESULT_CODE:
            case FACEBOOK_AUTHORIZE_ACTIVITY_RESULT_CODE_1:
            case FACEBOOK_SHARE_DIALOG_RESULT_CODE:
            case FACEBOOK_GAME_REQUEST_DIALOG_RESULT_CODE:
                FacebookGlu.onActivityResult(requestCode, resultCode, intent);
                break;
            case RC_RESOLVE:
            case RC_UNUSED:
            case RC_SELECT_PLAYERS:
            case RC_CHOOSE_MATCH:
            case RC_SHOW_INBOX:
            case RC_SEND_GIFT_CODE:
            case RC_SEND_REQUEST_CODE:
                PlayGameServicesGlu.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    /**
     * Only FacebookGlu is given the bundle to save state into.
     */
    public static void onSaveInstanceState(Bundle savedInstanceState) {
        FacebookGlu.onSaveInstanceState(savedInstanceState);
    }
}
