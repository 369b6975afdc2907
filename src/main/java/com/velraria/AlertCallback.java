/*
 * Single-method callback whose int argument comes straight from the dialog button constants.
 */
package com.velraria;

/**
 * Told which button closed an alert (DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or
 * BUTTON_NEUTRAL).
 */
public interface AlertCallback {
    void onAlertDismissed(int result);
}
