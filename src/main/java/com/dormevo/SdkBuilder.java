/*
 * The constructor ignores its context and keeps no state.
 */
package com.dormevo;

import android.content.Context;

/**
 * What SdkContext.newBuilder returns; nothing in the SDK calls it or reads it.
 */
public final class SdkBuilder {
    public SdkBuilder(Context context) {
    }
}
