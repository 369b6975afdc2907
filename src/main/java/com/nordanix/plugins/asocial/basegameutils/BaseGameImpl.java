/*
 * Wraps a GameHelper so a subclass can drive a Google Play Services sign-in and connection from
 * its own lifecycle calls. onCreate must run first: it records the activity and client selection,
 * lazily builds the helper from them, registers this object as the helper's listener and starts
 * the connection. Later lifecycle calls, onStop, onResume and onDestroy, stop and restart the
 * helper through a static stop flag. The sign-in and dialog methods delegate straight to the
 * helper, and the subclass supplies the success and failure callbacks.
 */
package com.nordanix.plugins.asocial.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseGameImpl implements GameHelper.GameHelperListener {

	/**
	 * Client selector values for onCreate; they only take effect when the helper is first built.
	 */
	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_ALL = 9;

	/**
	 * Static, so it is shared by every instance; onStop and onDestroy set it, and onResume clears
	 * it after a restart.
	 */
	public static boolean mOnStopCalled = false;
	protected boolean mHasSignInFailedAlreadyCalled;
	public GameHelper mHelper;
	protected boolean mDebugLog = false;
	protected int mRequestedClients = CLIENT_GAMES;
	public static BaseGameImpl instance = null;

	private static String mDebugTag = "BaseGameImpl";

	/**
	 * Static; it is read both when the helper is built and on every onStart.
	 */
	private static Activity mCurrentActivity;

	private static final Logger mLogger = LoggerFactory.getLogger(BaseGameImpl.class.getCanonicalName());

	protected void setRequestedClients(int requestedClients){
		mRequestedClients = requestedClients;
	}

	/**
	 * Returns the {@link GameHelper} object that manages the Google Play Services connection logic.
	 * Use this, for example, to obtain access to the {@link com.google.android.gms.common.api.GoogleApiClient} object that gives you access to the
	 * Google Play Services APIs.
	 */
	public GameHelper getGameHelper() {
		// The helper is built once, so later changes to the clients or activity do not reach an
		// existing helper.
		if (mHelper == null) {
			mHelper = new GameHelper(mCurrentActivity, mRequestedClients);
			mHelper.enableDebugLog(mDebugLog);
		}
		return mHelper;
	}

	public void onCreate(int gameHelperClientsToUse, Activity currentActivity, boolean debug) {
		mLogger.trace("onCreate({}, {}, {})", gameHelperClientsToUse, currentActivity, debug);

		instance = this;
		// The activity and clients must be set before getGameHelper, because the helper's
		// constructor reads both.
		mCurrentActivity = currentActivity;

		mDebugLog = debug;
		setRequestedClients(gameHelperClientsToUse);

		if (mHelper == null) {
			getGameHelper();
		}

		// Registers this object, so the helper calls back onSignInSucceeded and onSignInFailed.
		mHelper.setup(this);

		if (mDebugLog) {
			mHelper.enableDebugLog(mDebugLog, mDebugTag);
		}

		// Starts connecting at once instead of waiting for a lifecycle start.
		onStart();
	}

	protected void onActivityResult(int reqCode, int resCode, Intent intent) {
		// Needs onCreate to have run; mHelper is used without a null check, as in the other
		// delegates that have no guard.
		mHelper.onActivityResult(reqCode, resCode, intent);
	}

	protected void onStart() {
		mHelper.onStart(mCurrentActivity);
	}

	protected void onStop() {
		mOnStopCalled = true;
		if (mHelper != null) {
			mHelper.onStop();
		}
	}

	protected void onResume() {
		// Restarts only after a stop. onCreate followed by onResume does not start twice, while
		// onStop followed by onResume restarts once.
		if (mOnStopCalled) {
			onStart();
			mOnStopCalled = false;
		}
	}

	protected GoogleApiClient getApiClient() {
		return mHelper.getApiClient();
	}

	protected void onDestroy() {
		// Destroy is handled as a stop, which also sets the shared flag.
		onStop();
	}

	protected boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	protected void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}

	public void signOut() {
		mHelper.signOut();
	}

	protected void showAlert(String message) {
		mHelper.makeSimpleDialog(message).show();
	}

	@Override
	public abstract void onSignInFailed();

	@Override
	public abstract void onSignInSucceeded();

	protected void showAlert(String title, String message) {
		mHelper.makeSimpleDialog(title, message).show();
	}

	protected void enableDebugLog(boolean enabled, String tag) {
		mDebugLog = true;
		mDebugTag = tag;
		if (mHelper != null) {
			mHelper.enableDebugLog(enabled, tag);
		}
	}

	protected void reconnectClient() {
		mHelper.reconnectClient();
	}

	protected boolean hasSignInError() {
		return mHelper.hasSignInError();
	}

	protected GameHelper.SignInFailureReason getSignInError() {
		return mHelper.getSignInError();
	}

    protected void setSignInCancelledToMax() {
        // The null guard makes this a no-op before onCreate.
        if (mHelper != null) {
        	mHelper.setSignInCancelledToMax();
        }
    }

    protected void resetSignInCancellations() {
        if (mHelper != null) {
        	mHelper.resetSignInCancellations();
        }
    }
}
