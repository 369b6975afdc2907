// Stand-in for Google's BaseGameUtils GameHelper, the Play Games sign-in helper (Play Games services can't be had
// here). It signs in by connecting a GoogleApiClient for Games when the activity starts or the user asks; a result
// for the resolution request (9001) other than RESULT_OK is a failed sign-in.
package com.nordanix.plugins.asocial.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final int RC_RESOLVE = 9001;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public static class SignInFailureReason {
        private final int mServiceErrorCode;
        private final int mActivityResultCode;

        public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
            mServiceErrorCode = serviceErrorCode;
            mActivityResultCode = activityResultCode;
        }
    }

    private static final int MAX_SIGN_IN_CANCELLATIONS = 3;

    private final Logger mLog = LoggerFactory.getLogger(GameHelper.class);
    private final Activity mActivity;
    private GoogleApiClient mClient;
    private GameHelperListener mListener;
    private SignInFailureReason mSignInFailureReason;
    private boolean mConnectOnStart = true;
    private boolean mDebugLog;
    private int mSignInCancellations;

    /**
     * clientsToUse is ignored here, and only Games is ever added; BaseGameUtils' GameHelper uses
     * it to choose which Google APIs its client adds.
     */
    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void enableDebugLog(boolean enabled, String tag) {
        enableDebugLog(enabled);
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        mClient = new GoogleApiClient.Builder(mActivity).addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    }

    public GoogleApiClient getApiClient() {
        return mClient;
    }

    public void onStart(Activity activity) {
        if (mConnectOnStart && mSignInCancellations < MAX_SIGN_IN_CANCELLATIONS) {
            mClient.connect();
        }
    }

    public void onStop() {
        mClient.disconnect();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_RESOLVE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            mClient.connect();
        } else {
            // Every result other than RESULT_OK counts as a cancellation here; BaseGameUtils'
            // GameHelper counts only RESULT_CANCELED that way, reconnects on
            // RESULT_RECONNECT_REQUIRED and gives up with an error for other codes.
            mSignInCancellations++;
            mSignInFailureReason = new SignInFailureReason(ConnectionResult.SIGN_IN_REQUIRED, resultCode);
            mListener.onSignInFailed();
        }
    }

    public boolean isSignedIn() {
        return mClient != null && mClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        mConnectOnStart = true;
        mSignInFailureReason = null;
        mClient.connect();
    }

    public void signOut() {
        mConnectOnStart = false;
        mClient.disconnect();
    }

    public void reconnectClient() {
        mClient.disconnect();
        mClient.connect();
    }

    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }

    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }

    public void setSignInCancelledToMax() {
        mSignInCancellations = MAX_SIGN_IN_CANCELLATIONS;
    }

    public void resetSignInCancellations() {
        mSignInCancellations = 0;
    }

    public Dialog makeSimpleDialog(String text) {
        return new AlertDialog.Builder(mActivity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }

    public Dialog makeSimpleDialog(String title, String text) {
        return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (mDebugLog) {
            mLog.debug("onConnected: signed in");
        }
        mSignInFailureReason = null;
        mListener.onSignInSucceeded();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // BaseGameUtils' GameHelper starts the error's resolution when it has one; this stub never
        // resolves and reports a failure at once.
        mSignInFailureReason = new SignInFailureReason(result.getErrorCode(), Activity.RESULT_OK);
        mListener.onSignInFailed();
    }
}
