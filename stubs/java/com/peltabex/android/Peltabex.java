// Stand-in for the Peltabex marketing SDK (not served by any registry, and its server can't be had
// here): the entry point that makes the SDK's context for an app.
package com.peltabex.android;

import android.content.Context;

public class Peltabex {
    public static PeltabexContext createContext(Context context) {
        return new PeltabexContext(context.getApplicationContext());
    }
}
