package csdk.gluads;

import csdk.gluads.util.ISerializableJsonObject;
import csdk.gluads.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Reward granted by an advertisement.
 */
public class Reward implements ISerializableJsonObject {
    /**
     * A string used to uniquely identify the advertisement.
     */
    public final String identifier;

    /**
     * A string used to represent the advertisement type.
     */
    public final String advertisementType;

    /**
     * The reward item.
     */
    public final String item;

    /**
     * The reward item count.
     */
    public final int amount;

    public Reward(String identifier, final String advertisementType, final String item, final int amount) {
        this.identifier = identifier;
        this.advertisementType = advertisementType;
        this.item = item;
        this.amount = amount;
    }

    @Override
    public void write(final JSONStringer json) throws JSONException {
        JsonUtil.optKeyValue(json, "identifier", this.identifier);
        JsonUtil.optKeyValue(json, "advertisementType", this.advertisementType);
        JsonUtil.optKeyValue(json, "item", this.item);
        // amount is a primitive, so it is always written, even when it is zero.
        json.key("amount").value(this.amount);
    }
}
