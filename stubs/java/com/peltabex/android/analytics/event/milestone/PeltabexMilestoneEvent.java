// Stand-in for the Peltabex SDK's milestone event (the SDK and its server can't be had here):
// recorded in the context's event log.
package com.peltabex.android.analytics.event.milestone;

import com.peltabex.android.PeltabexContext;
import org.json.JSONException;
import org.json.JSONObject;

public class PeltabexMilestoneEvent {
    public static Builder createBuilder(String milestone) {
        return new Builder(milestone);
    }

    public static class Builder {
        private final String milestone;

        Builder(String milestone) {
            this.milestone = milestone;
        }

        public void record(PeltabexContext context) {
            try {
                context.record(new JSONObject().put("type", "milestone").put("name", milestone));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
