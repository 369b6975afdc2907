/*
 * Three urgency levels whose ordinals rise from LOW to HIGH. Renaming one changes the name Unity
 * receives.
 */
package com.dormevo.api;

/**
 * How pressing an ad is; Unity gets its name.
 */
public enum PaymentWallAdUrgency {
    LOW, MEDIUM, HIGH
}
