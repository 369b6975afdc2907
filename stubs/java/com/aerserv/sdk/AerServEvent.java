// Stand-in for AerServ's com.aerserv.sdk.AerServEvent (the AerServ ads SDK is not served by any
// registry): the events an AerServ ad reports.
package com.aerserv.sdk;

/**
 * Subset of AerServ's events.
 */
public enum AerServEvent {
    PRELOAD_READY,
    AD_FAILED,
    AD_IMPRESSION,
    AD_CLICKED,
    AD_DISMISSED,
    VIDEO_START,
    VC_REWARDED
}
