/*
 * Converts Date values to and from JSON strings in one fixed UTC pattern shared by both
 * directions.
 */
package com.dormevo.messages.helpers;

import com.dormevo.DeserializeContext;
import com.dormevo.Deserializer;
import com.dormevo.JsonNode;
import com.dormevo.JsonString;
import com.dormevo.JsonSyntaxExceptionWrapper;
import com.dormevo.SerializeContext;
import com.dormevo.Serializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates go on the wire in the same UTC format as the transmission info's sentAt, for example
 * 2000-01-02T03:04:05.678+0000.
 */
public class GsonDateAdapter implements Deserializer<Date>, Serializer<Date> {
	/**
	 * Built fresh on each call because SimpleDateFormat is not thread-safe; the English locale
	 * keeps the text independent of the default locale.
	 */
	private static DateFormat format() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df;
	}
	
	@Override
	public JsonNode serialize(Date pDate, Type pType, SerializeContext context) {
		return new JsonString(format().format(pDate));
	}
	
	@Override
	public Date deserialize(JsonNode pJsonElement, Type pType, DeserializeContext context) {
		try {
			// Offsets in the text are honoured, so 05:04:05.678+0200 reads as the same instant
			// that is written back as 03:04:05.678+0000.
			return format().parse(pJsonElement.asString());
		} catch (ParseException e) {
			// ParseException is checked and deserialize declares none, so it is wrapped.
			throw new JsonSyntaxExceptionWrapper(e);
		}
	}
}
