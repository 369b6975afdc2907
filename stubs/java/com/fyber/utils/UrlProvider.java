// Stand-in for Fyber's com.fyber.utils.UrlProvider (the Fyber SDK is not served by any registry;
// its servers can't be had): which of Fyber's endpoints serves a user.
package com.fyber.utils;

public class UrlProvider {
    private final String mId;

    private UrlProvider(String id) {
        mId = id;
    }

    public static UrlProvider forId(String id) {
        return new UrlProvider(id);
    }
}
