/*
 * Thin pass-through from string-based Unity calls to one UiHelper. Each dialog call wraps the game
 * object and method name in a fresh callback: alerts use UnityAlertCallback, and volume or choice
 * dialogs use UnityMessageCallback. Toasts, progress and resource lookups need no callback and
 * pass their arguments as given.
 */
package com.velraria;

/**
 * UiHelper for Unity: each dialog's result goes to the named method of a game object.
 */
public class UiTool {
    private final UiHelper helper;

    public UiTool(UiHelper helper) {
        this.helper = helper;
    }

    public void showAlert(String gameObject, String callback, String title, String message,
            String buttonYes, String buttonNo, String buttonCancel) {
        helper.showAlert(new UnityAlertCallback(gameObject, callback), title, message, buttonYes, buttonNo,
                buttonCancel);
    }

    public void showExitPrompt(String gameObject, String callback) {
        // A new callback is made per call, so each prompt reports to the game object it was opened
        // with.
        helper.showExitPrompt(new UnityAlertCallback(gameObject, callback));
    }

    public void showNotificationPrompt(String gameObject, String callback) {
        helper.showNotificationPrompt(new UnityAlertCallback(gameObject, callback));
    }

    public void showToast(String message) {
        helper.showToast(message);
    }

    public void startIndeterminateProgress(int gravity) {
        helper.startIndeterminateProgress(gravity);
    }

    public void stopIndeterminateProgress() {
        helper.stopIndeterminateProgress();
    }

    public void showVolumeDialog(String gameObject, String callback, String title, String buttonCancel) {
        helper.showVolumeDialog(new UnityMessageCallback(gameObject, callback), title, buttonCancel);
    }

    public void showChoiceDialog(String gameObject, String callback, String title, String cancel, String[] items) {
        // The items go over unchanged, and the chosen string comes back through onItemSelected.
        helper.showChoiceDialog(new UnityMessageCallback(gameObject, callback), title, cancel, items);
    }

    public String getStringResource(String name, String[] args) {
        // The name and args go to UiHelper together; any formatting happens there.
        return helper.getStringResource(name, args);
    }

    public String[] getStringArrayResource(String name, String[] args) {
        return helper.getStringArrayResource(name, args);
    }
}
