package csdk.gluads.util;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Interface for JSON serializing.
 */
public interface ISerializableJsonObject {
    /**
     * {@link ISerializableJsonObject}.write() should use this instance for serialization.
     *
     * @param out This instance is in valid state for serialization calling this method.
     * @throws JSONException
     */
    void write(JSONStringer out) throws JSONException;
}
