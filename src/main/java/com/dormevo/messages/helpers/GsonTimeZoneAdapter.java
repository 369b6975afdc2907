/*
 * Converts a TimeZone to and from its ID string, logging a warning when a client-supplied ID does
 * not resolve.
 */
package com.dormevo.messages.helpers;

import com.dormevo.DeserializeContext;
import com.dormevo.Deserializer;
import com.dormevo.JsonNode;
import com.dormevo.JsonString;
import com.dormevo.SerializeContext;
import com.dormevo.Serializer;
import com.dormevo.Logger2;
import com.dormevo.LoggerFactory;

import java.lang.reflect.Type;
import java.util.TimeZone;

public class GsonTimeZoneAdapter implements Deserializer<TimeZone>, Serializer<TimeZone> {
	static Logger2 logger = LoggerFactory.getLogger("TimeZoneAdapter");
	
	public GsonTimeZoneAdapter() {
	}
	
	@Override
	public TimeZone deserialize(JsonNode pJsonElement, Type pType, DeserializeContext context) {
		String id = pJsonElement.asString();
		TimeZone tz = TimeZone.getTimeZone(id);
		// TimeZone.getTimeZone returns GMT for IDs it does not recognize, so a returned ID that
		// differs from the input marks a failed lookup. The GMT zone is still returned; for
		// example, "Nowhere/City" comes back as GMT with a warning.
		if (!tz.getID().equals(id)) {
			logger.warn("Unable to map (" + id
				+ ") from the client into a timeZone object, setting the time zone to GMT");
		}
		return tz;
	}
	
	@Override
	public JsonNode serialize(TimeZone pTimeZone, Type pType, SerializeContext context) {
		return new JsonString(pTimeZone.getID());
	}
}
