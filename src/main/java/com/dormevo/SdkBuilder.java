package com.dormevo;

import android.content.Context;

/**
 * What SdkContext.newBuilder returns; holds the context it was made for.
 */
public final class SdkBuilder {
    final Context context;

    public SdkBuilder(Context context) {
        this.context = context;
    }
}
