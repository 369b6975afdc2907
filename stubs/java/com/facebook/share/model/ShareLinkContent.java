// Stand-in for the Facebook SDK 4.x (Facebook's SDK and its sign-in and Graph services can't be had here).
package com.facebook.share.model;

import android.net.Uri;

/**
 * This stub has no getters, while the SDK's class hands back the quote through getQuote.
 */
public final class ShareLinkContent extends ShareContent {
    private final String mQuote;
    private final Uri mContentUrl;

    private ShareLinkContent(Builder builder) {
        mQuote = builder.mQuote;
        mContentUrl = builder.mContentUrl;
    }

    public static final class Builder {
        private String mQuote;
        private Uri mContentUrl;

        public Builder setQuote(String quote) {
            mQuote = quote;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
