// Stand-in for Amazon In-App Purchasing API v2 (Amazon's SDK and Appstore can't be had here).
package com.amazon.device.iap.model;

/**
 * Lacks Amazon's UNAVAILABLE.
 */
public enum FulfillmentResult {
    FULFILLED
}
