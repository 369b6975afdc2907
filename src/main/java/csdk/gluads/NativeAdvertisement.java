/*
 * Holds the text and image parts of one native advertisement for a placement and serializes them
 * to JSON. All fields are final and set once in the constructor, so the references cannot change
 * after construction. The three image parts are NativeImage objects, and toString reuses the same
 * JSON output through JsonUtil.
 */
package csdk.gluads;

import csdk.gluads.util.ISerializableJsonObject;
import csdk.gluads.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONStringer;

public class NativeAdvertisement implements ISerializableJsonObject {
    public final String identifier;
    public final String placement;
    public final String title;
    public final String subtitle;
    public final String body;
    public final String callToAction;
    public final NativeImage icon;
    public final NativeImage coverImage;
    public final NativeImage privacyInformationIcon;

    public NativeAdvertisement(final String identifier, final String placement, final String title, final String subtitle, final String body, final String callToAction, final NativeImage icon, final NativeImage coverImage, final NativeImage privacyInformationIcon) {
        this.identifier = identifier;
        this.placement = placement;
        this.title = title;
        this.subtitle = subtitle;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.coverImage = coverImage;
        this.privacyInformationIcon = privacyInformationIcon;
    }

    @Override
    public void write(final JSONStringer json) throws JSONException {
        JsonUtil.optKeyValue(json, "identifier", this.identifier);
        JsonUtil.optKeyValue(json, "placement", this.placement);
        JsonUtil.optKeyValue(json, "title", this.title);
        JsonUtil.optKeyValue(json, "subtitle", this.subtitle);
        JsonUtil.optKeyValue(json, "body", this.body);
        JsonUtil.optKeyValue(json, "callToAction", this.callToAction);
        JsonUtil.optKeyValue(json, "icon", this.icon);
        JsonUtil.optKeyValue(json, "coverImage", this.coverImage);
        JsonUtil.optKeyValue(json, "privacyInformationIcon", this.privacyInformationIcon);
    }

    @Override
    public String toString() {
        return "#" + getClass().getSimpleName() + JsonUtil.toJson(this);
    }
}
