/*
 * Registers itself with the Application on construction and, for every activity, posts a session
 * resume on resume and a session pause on pause to the dispatcher thread. The current session is
 * looked up when the posted task runs, not when the callback fires. All other lifecycle callbacks
 * do nothing.
 */
package com.dormevo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Follows the app's activities in place of the game's resume and pause calls: a resumed activity
 * resumes the current session, a paused one pauses it as the game's pause does (so not while a
 * purchase waits for the Play Store), both on the dispatcher thread.
 */
public final class ScreenStateMonitor implements Application.ActivityLifecycleCallbacks {
    private final SessionManager sessionManager;
    private final MessageDispatcher dispatcher;

    public ScreenStateMonitor(Context context, SessionManager sessionManager, MessageDispatcher dispatcher) {
        this.sessionManager = sessionManager;
        this.dispatcher = dispatcher;
        ((Application) context).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Posting keeps session changes on the dispatcher thread, in the same order as the
        // callbacks.
        dispatcher.post(() -> sessionManager.startSession(sessionManager.getCurrentSession(), true));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatcher.post(() -> sessionManager.pauseSession(sessionManager.getCurrentSession(), true));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
