// Stand-in for Tapjoy's com.tapjoy.TJError (the Tapjoy SDK is not served by any registry): why a
// content request failed.
package com.tapjoy;

public class TJError {
    public final String message;

    TJError(String message) {
        this.message = message;
    }
}
