// Stand-in for Tapjoy's com.tapjoy.TJConnectListener (the Tapjoy SDK is not served by any
// registry): the answer to connecting the SDK.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
