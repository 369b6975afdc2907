// Stand-in for AerServ's com.aerserv.sdk.AerServEventListener (the AerServ ads SDK is not served by
// any registry): what an AerServ ad tells the app.
package com.aerserv.sdk;

import java.util.List;

public interface AerServEventListener {
    void onAerServEvent(AerServEvent event, List<Object> args);
}
