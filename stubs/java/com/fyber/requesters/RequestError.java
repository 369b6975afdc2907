// Stand-in for Fyber's com.fyber.requesters.RequestError (the Fyber SDK is not served by any
// registry): why an ad request failed.
package com.fyber.requesters;

public class RequestError {
    private final String mDescription;

    RequestError(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
