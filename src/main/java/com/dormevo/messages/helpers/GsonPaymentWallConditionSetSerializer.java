/*
 * Serializes a set of payment-wall conditions into a JSON array, one element per condition, in the
 * set's iteration order.
 */
package com.dormevo.messages.helpers;

import com.dormevo.api.PaymentWallCondition;
import com.dormevo.JsonList;
import com.dormevo.JsonNode;
import com.dormevo.SerializeContext;
import com.dormevo.Serializer;

import java.lang.reflect.Type;
import java.util.Set;

public class GsonPaymentWallConditionSetSerializer implements Serializer<Set<PaymentWallCondition>> {
	public GsonPaymentWallConditionSetSerializer() {
	}
	
	@Override
	public JsonNode serialize(Set<PaymentWallCondition> pTimeWindowSet, Type tType, SerializeContext context) {
		JsonList array;
		// A null set gives a null node rather than an empty array.
		if (pTimeWindowSet == null) {
			array = null;
		} else {
			array = new JsonList();
			for (PaymentWallCondition pwc : pTimeWindowSet) {
				// Declaring each element as PaymentWallCondition lets the registered polymorphic
				// factory add its typeref tag.
				array.add(context.serialize(pwc, PaymentWallCondition.class));
			}
		}
		
		return array;
	}
}
