/*
 * Writes transmission metadata as an object with sentAt, ipAddress and requestId, and reads such
 * an object back into a TransmissionInfo. Both directions use the same UTC pattern with
 * milliseconds and a numeric offset, which under UTC is +0000.
 */
package com.dormevo.messages.helpers;

import com.dormevo.DeserializeContext;
import com.dormevo.Deserializer;
import com.dormevo.JsonNode;
import com.dormevo.JsonMap;
import com.dormevo.SerializeContext;
import com.dormevo.Serializer;
import com.dormevo.messages.TransmissionInfo;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GsonTransmissionInfoAdapter implements Deserializer<TransmissionInfo>, Serializer<TransmissionInfo> {
	public GsonTransmissionInfoAdapter() {
	}
	
	@Override
	public JsonNode serialize(TransmissionInfo pTransmissionInfo, Type pType, SerializeContext context) {
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe and
		// this adapter lives in a shared mapper.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		JsonMap object = new JsonMap();
		// sentAt is stamped with the current time at serialization, not copied from the
		// TransmissionInfo being written.
		object.put("sentAt", df.format(new Date()));
		// A null TransmissionInfo still produces an object, with ipAddress and requestId set to
		// null.
		object.put("ipAddress", pTransmissionInfo != null ? pTransmissionInfo.getIpAddress() : null);
		object.put("requestId", pTransmissionInfo != null ? pTransmissionInfo.getRequestId() : null);
		
		return object;
	}
	
	@Override
	public TransmissionInfo deserialize(JsonNode pJsonElement, Type pType, DeserializeContext context) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		JsonMap jsonObject = pJsonElement.asMap();
		// Missing fields and JSON nulls both become Java null.
		String dtstr = GsonUtil.isNotNull(jsonObject.get("sentAt")) ? jsonObject.get("sentAt").asString() : null;
		String ipAddress = GsonUtil.isNotNull(jsonObject.get("ipAddress")) ? jsonObject.get("ipAddress").asString()
			: null;
		String requestId = GsonUtil.isNotNull(jsonObject.get("requestId")) ? jsonObject.get("requestId").asString() : null;
		
		Date date = null;
		// An unparsable sentAt leaves the date null, and the other fields are still returned.
		try {
			if (dtstr != null) {
				date = df.parse(dtstr);
			}
		} catch (ParseException e) {
		}
		return new TransmissionInfo(date, ipAddress, requestId);
	}
}
