// Stand-in for Fyber's com.fyber.requesters.RequestCallback (the Fyber SDK is not served by any
// registry): the answer to an ad request.
package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

public interface RequestCallback {
    void onAdAvailable(Intent intent);

    void onAdNotAvailable(AdFormat adFormat);

    void onRequestError(RequestError requestError);
}
