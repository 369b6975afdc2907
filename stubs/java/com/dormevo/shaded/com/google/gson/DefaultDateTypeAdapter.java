// Stand-in for a gson internal under the DormeVo SDK's shaded name (gson keeps it internal); hands on to gson.
package com.dormevo.shaded.com.google.gson;

import com.dormevo.DeserializeContext;
import com.dormevo.Deserializer;
import com.dormevo.JsonNode;
import com.dormevo.SerializeContext;
import com.dormevo.Serializer;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Stand-in for the SDK's shaded copy of gson's internal date adapter: hands on to the date
 * adapter of a gson built with the same pattern or styles.
 */
public class DefaultDateTypeAdapter implements Serializer<Date>, Deserializer<Date> {
    private final TypeAdapter<Date> adapter;

    public DefaultDateTypeAdapter(String datePattern) {
        adapter = new GsonBuilder().setDateFormat(datePattern).create().getAdapter(Date.class);
    }

    public DefaultDateTypeAdapter(int dateStyle, int timeStyle) {
        adapter = new GsonBuilder().setDateFormat(dateStyle, timeStyle).create().getAdapter(Date.class);
    }

    @Override
    public JsonNode serialize(Date src, Type type, SerializeContext context) {
        return JsonNode.wrap(adapter.toJsonTree(src));
    }

    @Override
    public Date deserialize(JsonNode json, Type type, DeserializeContext context) {
        return adapter.fromJsonTree(json.unwrap());
    }
}
