// Stand-in for the Peltabex SDK's billboard data (the SDK can't be had here): the scope's content.
package com.peltabex.android.marketing;

import org.json.JSONObject;

public class PeltabexData {
    final JSONObject content;

    PeltabexData(JSONObject content) {
        this.content = content;
    }
}
