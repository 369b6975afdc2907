// Stand-in for MoPub's com.mopub.nativeads.StaticNativeAd (the MoPub ads SDK is not served by any
// registry; ad services are not rebuilt): a native ad of text and image URLs. A click opens its
// click-through URL in a browser; an impression would be reported to the ad server, which is not here.
package com.mopub.nativeads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class StaticNativeAd extends BaseNativeAd {
    private final Context mContext;
    private final String mTitle;
    private final String mText;
    private final String mCallToAction;
    private final String mIconImageUrl;
    private final String mMainImageUrl;
    private final String mClickDestinationUrl;
    private final String mPrivacyInformationIconClickThroughUrl;
    private boolean mDestroyed;

    StaticNativeAd(Context context, String title, String text, String callToAction, String iconImageUrl,
            String mainImageUrl, String clickDestinationUrl, String privacyInformationIconClickThroughUrl) {
        mContext = context;
        mTitle = title;
        mText = text;
        mCallToAction = callToAction;
        mIconImageUrl = iconImageUrl;
        mMainImageUrl = mainImageUrl;
        mClickDestinationUrl = clickDestinationUrl;
        mPrivacyInformationIconClickThroughUrl = privacyInformationIconClickThroughUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public String getIconImageUrl() {
        return mIconImageUrl;
    }

    public String getMainImageUrl() {
        return mMainImageUrl;
    }

    /** MoPub's own privacy icon is used: the ad names none. */
    public String getPrivacyInformationIconImageUrl() {
        return null;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return mPrivacyInformationIconClickThroughUrl;
    }

    @Override
    public void recordImpression(View view) {
    }

    @Override
    public void handleClick(View view) {
        if (!mDestroyed && mClickDestinationUrl != null) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mClickDestinationUrl))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void destroy() {
        mDestroyed = true;
    }
}
