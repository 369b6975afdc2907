// Stand-in for Amazon In-App Purchasing API v2 (Amazon's SDK and Appstore can't be had here).
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {
    private final String mId = UUID.randomUUID().toString();

    @Override
    public String toString() {
        return mId;
    }
}
