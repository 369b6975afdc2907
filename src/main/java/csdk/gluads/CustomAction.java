/*
 * Carries a named custom action with an optional map of extra values and writes both as JSON
 * fields.
 */
package csdk.gluads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import csdk.gluads.util.ISerializableJsonObject;
import csdk.gluads.util.JsonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public class CustomAction implements ISerializableJsonObject {
    @NonNull
    public final String action;
    @Nullable
    public final Map<String, Object> extra;

    public CustomAction(final String action, final Map<String, Object> extra) {
        this.action = action;
        this.extra = extra;
    }

    @Override
    public void write(final JSONStringer json) throws JSONException {
        JsonUtil.optKeyValue(json, "action", this.action);
        JsonUtil.optKeyValue(json, "extra", this.extra);
    }
}
