/*
 * Records one status change for an advertisement type and placement, together with an error and an
 * extra map, and writes those fields as JSON. The Unity listener in UnityGluAdsFactory serializes
 * it with JsonUtil.toJson and sends the result to a Unity game object.
 */
package csdk.gluads;

import csdk.gluads.util.ISerializableJsonObject;
import csdk.gluads.util.JsonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public class PlacementEvent implements ISerializableJsonObject {
    public final String advertisementType;
    public final String placement;
    public final String status;
    public final Throwable error;
    public final Map<String, Object> extra;

    public PlacementEvent(final String advertisementType, final String placement, final String status, final Throwable error, final Map<String, Object> extra) {
        this.advertisementType = advertisementType;
        this.placement = placement;
        this.status = status;
        this.error = error;
        this.extra = extra;
    }

    @Override
    public void write(final JSONStringer json) throws JSONException {
        JsonUtil.optKeyValue(json, "advertisementType", this.advertisementType);
        JsonUtil.optKeyValue(json, "placement", this.placement);
        JsonUtil.optKeyValue(json, "status", this.status);
        // The Throwable goes to optKeyValue as it is; how it is turned into JSON is decided in
        // JsonUtil, not here.
        JsonUtil.optKeyValue(json, "error", this.error);
        JsonUtil.optKeyValue(json, "extra", this.extra);
    }
}
