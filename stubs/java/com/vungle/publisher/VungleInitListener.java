// Stand-in for Vungle's com.vungle.publisher.VungleInitListener (the Vungle SDK is not served by
// any registry): the answer to starting the SDK.
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable throwable);
}
