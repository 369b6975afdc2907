// Stand-in for Fyber's com.fyber.ads.AdFormat (the Fyber SDK is not served by any registry): the
// kinds of Fyber ads.
package com.fyber.ads;

public enum AdFormat {
    OFFER_WALL,
    REWARDED_VIDEO,
    INTERSTITIAL
}
