// Stand-in for Tapjoy's com.tapjoy.TJActionRequest (the Tapjoy SDK is not served by any registry):
// a purchase or reward that content asks the app for. Its one user reads none of it.
package com.tapjoy;

/**
 * Empty here; Tapjoy's TJActionRequest declares methods such as completed() and cancelled().
 */
public interface TJActionRequest {
}
