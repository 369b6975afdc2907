/*
 * Describes one native-ad image by its URL, width and height and writes them as JSON fields.
 */
package csdk.gluads;

import csdk.gluads.util.ISerializableJsonObject;
import csdk.gluads.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONStringer;

public class NativeImage implements ISerializableJsonObject {
    public final String url;
    public final int width;
    public final int height;

    public NativeImage(final String url, final int width, final int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public void write(final JSONStringer json) throws JSONException {
        JsonUtil.optKeyValue(json, "url", this.url);
        // Width and height are ints written straight to the stringer rather than through
        // optKeyValue, so both keys are always present, even when a value is zero.
        json.key("width").value(this.width).key("height").value(this.height);
    }
}
