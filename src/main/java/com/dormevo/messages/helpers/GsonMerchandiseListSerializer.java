/*
 * Serializes a merchandise list into a JSON array, writing each item through the context as the
 * base Merchandise type.
 */
package com.dormevo.messages.helpers;

import com.dormevo.api.Merchandise;
import com.dormevo.JsonList;
import com.dormevo.JsonNode;
import com.dormevo.SerializeContext;
import com.dormevo.Serializer;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GsonMerchandiseListSerializer implements Serializer<ArrayList<Merchandise>> {
	public GsonMerchandiseListSerializer() {
	}
	
	@Override
	public JsonNode serialize(ArrayList<Merchandise> tSrc, Type tType, SerializeContext context) {
		JsonList array;
		// A null list yields a null node rather than an empty array; an empty list yields [].
		if (tSrc == null) {
			array = null;
		} else {
			array = new JsonList();
			for (Merchandise merch : tSrc) {
				array.add(context.serialize(merch, Merchandise.class));
			}
		}
		
		return array;
	}
}
