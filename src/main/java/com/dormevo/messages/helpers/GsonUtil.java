/*
 * Treats both an absent member and an explicit JSON null as missing.
 */
package com.dormevo.messages.helpers;

import com.dormevo.JsonNode;
import com.dormevo.JsonNullNode;

public class GsonUtil {
	public static boolean isNotNull(JsonNode node) {
		return node != null && !(node instanceof JsonNullNode);
	}
}
