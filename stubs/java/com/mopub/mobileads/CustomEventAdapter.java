// Stand-in for MoPub's mediation (the MoPub ads SDK is not served by any registry; ad services are
// not rebuilt): how MoPub runs a network adapter that its ad server names for an ad unit. It makes
// the adapter from its class name, hands it the app's local extras and the server's extras, and
// later shows or drops it. Interstitial adapters answer the given listener; rewarded-video adapters
// answer through MoPubRewardedVideoManager.
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.Map;

public class CustomEventAdapter {
    public static CustomEventInterstitial loadInterstitial(Context context, String className,
                                                           Map<String, Object> localExtras,
                                                           Map<String, String> serverExtras,
                                                           CustomEventInterstitial.CustomEventInterstitialListener listener) throws Exception {
        CustomEventInterstitial customEvent = create(className, CustomEventInterstitial.class);
        customEvent.loadInterstitial(context, listener, localExtras, serverExtras);
        return customEvent;
    }

    public static void showInterstitial(CustomEventInterstitial customEvent) {
        customEvent.showInterstitial();
    }

    public static void invalidate(CustomEventInterstitial customEvent) {
        customEvent.onInvalidate();
    }

    public static CustomEventRewardedVideo loadRewardedVideo(Activity activity, String adUnitId, String className,
                                                             Map<String, Object> localExtras,
                                                             Map<String, String> serverExtras) throws Exception {
        CustomEventRewardedVideo customEvent = create(className, CustomEventRewardedVideo.class);
        MoPubRewardedVideoManager.runFor(customEvent.getClass(), customEvent.getAdNetworkId(), adUnitId);
        customEvent.loadCustomEvent(activity, localExtras, serverExtras);
        return customEvent;
    }

    public static boolean hasVideo(CustomEventRewardedVideo customEvent) {
        return customEvent.hasVideoAvailable();
    }

    public static void showVideo(CustomEventRewardedVideo customEvent) {
        customEvent.showVideo();
    }

    public static void invalidate(CustomEventRewardedVideo customEvent) {
        customEvent.onInvalidate();
    }

    private static <T> T create(String className, Class<T> base) throws Exception {
        Constructor<? extends T> constructor = Class.forName(className).asSubclass(base).getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
