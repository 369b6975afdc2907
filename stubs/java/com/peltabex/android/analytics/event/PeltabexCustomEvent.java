// Stand-in for the Peltabex SDK's custom event (the SDK and its server can't be had here): recorded
// in the context's event log with its attributes.
package com.peltabex.android.analytics.event;

import com.peltabex.android.PeltabexContext;
import org.json.JSONException;
import org.json.JSONObject;

public class PeltabexCustomEvent {
    public static Builder createBuilder(String name) {
        return new Builder(name);
    }

    public static class Builder {
        private final String name;
        private final JSONObject attributes = new JSONObject();

        Builder(String name) {
            this.name = name;
        }

        public Builder put(String key, String value) {
            try {
                attributes.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public void record(PeltabexContext context) {
            try {
                context.record(new JSONObject().put("type", "custom").put("name", name).put("attributes", attributes));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
