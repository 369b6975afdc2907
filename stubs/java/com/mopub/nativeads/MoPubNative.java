// Stand-in for MoPub's com.mopub.nativeads.MoPubNative (the MoPub ads SDK is not served by any
// registry; ad services are not rebuilt). A request is answered a moment later with the native ad
// the ad server has for the ad unit (serveAd, which a test or the host example calls in the
// server's place), or with no fill when it has none or no renderer was registered.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private static final Map<String, String[]> sServedAds = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final String mAdUnitId;
    private final MoPubNativeNetworkListener mListener;
    private MoPubStaticNativeAdRenderer mRenderer;
    private Map<String, Object> mLocalExtras;

    /** The ad server's part: the ad unit serves a static native ad with these texts and URLs. */
    public static void serveAd(String adUnitId, String title, String text, String callToAction, String iconImageUrl,
            String mainImageUrl, String clickDestinationUrl, String privacyInformationIconClickThroughUrl) {
        sServedAds.put(adUnitId, new String[] {title, text, callToAction, iconImageUrl, mainImageUrl,
                clickDestinationUrl, privacyInformationIconClickThroughUrl});
    }

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        mContext = context;
        mAdUnitId = adUnitId;
        mListener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        mRenderer = renderer;
    }

    /**
     * Kept but never used in this stub, unlike MoPub, which hands the local extras to the native
     * network adapter.
     */
    public void setLocalExtras(Map<String, Object> localExtras) {
        mLocalExtras = localExtras;
    }

    public void makeRequest() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final String[] ad = sServedAds.get(mAdUnitId);
                if (ad == null || mRenderer == null) {
                    mListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                } else {
                    mListener.onNativeLoad(new NativeAd(
                            new StaticNativeAd(mContext, ad[0], ad[1], ad[2], ad[3], ad[4], ad[5], ad[6]), mRenderer));
                }
            }
        });
    }
}
