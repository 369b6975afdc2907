// Stand-in for the Facebook SDK 4.x (Facebook's SDK and its sign-in and Graph services can't be had here).
package com.facebook.share.model;

import android.net.Uri;

/**
 * This stub has no bitmap, no caption and no getters, while the SDK's SharePhoto has all three.
 */
public final class SharePhoto {
    private final Uri mImageUrl;

    private SharePhoto(Uri imageUrl) {
        mImageUrl = imageUrl;
    }

    public static final class Builder {
        private Uri mImageUrl;

        public Builder setImageUrl(Uri imageUrl) {
            mImageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(mImageUrl);
        }
    }
}
