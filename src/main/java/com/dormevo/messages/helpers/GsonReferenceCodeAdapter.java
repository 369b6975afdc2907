/*
 * Writes a ReferenceCode as a bare JSON string holding its value, and builds a new ReferenceCode
 * from such a string when reading.
 */
package com.dormevo.messages.helpers;

import com.dormevo.api.ReferenceCode;
import com.dormevo.DeserializeContext;
import com.dormevo.Deserializer;
import com.dormevo.JsonNode;
import com.dormevo.JsonString;
import com.dormevo.SerializeContext;
import com.dormevo.Serializer;

import java.lang.reflect.Type;

public class GsonReferenceCodeAdapter implements Deserializer<ReferenceCode>, Serializer<ReferenceCode> {
	@Override
	public ReferenceCode deserialize(JsonNode pJsonElement, Type pType, DeserializeContext context) {
		// Reads the node as a string, so a code written by serialize comes back with the same
		// value.
		return new ReferenceCode(pJsonElement.asString());
	}
	
	@Override
	public JsonNode serialize(ReferenceCode pRc, Type pType, SerializeContext context) {
		return new JsonString(pRc.getValue());
	}
}
