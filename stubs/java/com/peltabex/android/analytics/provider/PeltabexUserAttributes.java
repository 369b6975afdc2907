// Stand-in for the Peltabex SDK's user attributes (the SDK and its server can't be had here): each
// attribute set is recorded in the context's event log; dates as milliseconds since the epoch.
package com.peltabex.android.analytics.provider;

import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

public class PeltabexUserAttributes {
    public static void put(PeltabexSessionContext session, String name, String value) {
        record(session, name, value);
    }

    public static void put(PeltabexSessionContext session, String name, boolean value) {
        record(session, name, value);
    }

    public static void put(PeltabexSessionContext session, String name, int value) {
        record(session, name, value);
    }

    public static void put(PeltabexSessionContext session, String name, float value) {
        record(session, name, (double) value);
    }

    public static void put(PeltabexSessionContext session, String name, Date value) {
        record(session, name, value.getTime());
    }

    private static void record(PeltabexSessionContext session, String name, Object value) {
        try {
            session.context.record(new JSONObject().put("type", "user_attribute").put("name", name).put("value", value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
