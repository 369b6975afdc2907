// Stand-in for the Brivalix SDK's co.brivalix.android.IntentExtra, a file the SDK's sources here
// lack (the SDK is not served by any registry). One extra of a call-to-action intent, read from one
// element of the native side's "Extras" array: {"Key": name, "Value": a string, number or boolean}.
package co.brivalix.android;

import android.content.Intent;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

class IntentExtra {
    private String _key;
    private Object _value;

    IntentExtra(final JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("Key")) {
                _key = reader.nextString();
            } else if (name.equals("Value")) {
                JsonToken token = reader.peek();
                if (token == JsonToken.BOOLEAN) {
                    _value = reader.nextBoolean();
                } else if (token == JsonToken.NUMBER) {
                    String number = reader.nextString();
                    _value = number.matches("-?\\d+") ? (Object) Long.parseLong(number) : (Object) Double.parseDouble(number);
                } else {
                    _value = reader.nextString();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    void AddToIntent(final Intent intent) {
        if (_key == null) {
            return;
        }
        if (_value instanceof Boolean) {
            intent.putExtra(_key, (Boolean) _value);
        } else if (_value instanceof Long) {
            intent.putExtra(_key, (Long) _value);
        } else if (_value instanceof Double) {
            intent.putExtra(_key, (Double) _value);
        } else {
            intent.putExtra(_key, (String) _value);
        }
    }
}
