// Stand-in for the Peltabex SDK's session context (the SDK can't be had here).
package com.peltabex.android.analytics.provider;

import com.peltabex.android.PeltabexContext;

public class PeltabexSessionContext {
    final PeltabexContext context;

    public PeltabexSessionContext(PeltabexContext context) {
        this.context = context;
    }
}
