/*
 * Builds and fires an Android Intent from a JSON description. InitWithJson must run first: it
 * fills the fields and keeps the defaults (start an activity with ACTION_VIEW, no flags) for any
 * key that is absent. When no data URI is given, it may derive one from a store name and an app
 * id. ConstructIntent turns the fields into an Intent, and TriggerCallToAction sends it through
 * the application context by the chosen method. Serialize hands back the JSON exactly as it was
 * given.
 */
package co.brivalix.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

class CallToAction {
    private EIntentMethod _intentMethod = EIntentMethod.StartActivity;
    private String _action = Intent.ACTION_VIEW;
    private String _data;
    private String _type;
    private List<String> _categories = new ArrayList<>();
    private String _componentPackage;
    private String _componentClass;
    private int _flags = 0;
    private List<IntentExtra> _extras = new ArrayList<>();
    /**
     * _store and _appID only matter when no Data key is given; InitWithJson then turns them into
     * _data via GetStoreURI.
     */
    private String _store;
    private String _appID;
    /**
     * Kept verbatim so Serialize returns exactly the input, not a re-encoding of the parsed
     * fields.
     */
    private String _json;

    public void InitWithJson(final String json) {
        _json = json;
        JsonReader reader = new JsonReader(new StringReader(json));

        try {
            // Expects a single top-level object. Malformed input raises an IOException that is
            // swallowed, so fields read before the error keep their values and the rest keep their
            // defaults.
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                switch (key) {
                    case "IntentMethod":
                        // An unrecognised method name makes FromString return null, which replaces
                        // the StartActivity default.
                        _intentMethod = EIntentMethod.FromString(reader.nextString());
                        break;
                    case "Action":
                        _action = reader.nextString();
                        break;
                    case "Data":
                        _data = reader.nextString();
                        break;
                    case "Type":
                        _type = reader.nextString();
                        break;
                    case "ComponentPackage":
                        _componentPackage = reader.nextString();
                        break;
                    case "ComponentClass":
                        _componentClass = reader.nextString();
                        break;
                    case "Flags":
                        // Flags is read as an integer bit mask and later passed whole to
                        // Intent.setFlags.
                        _flags = reader.nextInt();
                        break;
                    case "Categories":
                        ParseCategories(reader);
                        break;
                    case "Extras":
                        ParseExtras(reader);
                        break;
                    case "Store":
                        _store = reader.nextString();
                        break;
                    case "AppID":
                        _appID = reader.nextString();
                        break;
                    default:
                        // Unknown keys have their whole value skipped, nested or not, so the
                        // reader stays positioned on the next name.
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
        } catch (IOException e) {
        }

        if ((_data == null || _data.length() == 0) && _store != null && _appID != null) {
            Uri storeURI = GetStoreURI();
            if (storeURI != null) {
                _data = storeURI.toString();
            }
        }
    }

    private void ParseCategories(final JsonReader reader) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            _categories.add(reader.nextString());
        }
        reader.endArray();
    }

    private void ParseExtras(final JsonReader reader) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            // Each array element is read by the IntentExtra constructor, which consumes it from
            // the same reader.
            _extras.add(new IntentExtra(reader));
        }
        reader.endArray();
    }

    public Intent ConstructIntent() {
        // Without _data the Intent is returned empty: no action, categories, component, flags or
        // extras are applied.
        Intent intent = new Intent();
        if (_data != null) {
            if (_action != null) {
                intent.setAction(_action);
            }

            Uri dataURI;
            dataURI = Uri.parse(_data);
            intent.setData(dataURI);

            //Categories are optional
            if (_categories != null && _categories.size() > 0) {
                for (String category : _categories) {
                    intent.addCategory(category);
                }
            }

            //Mime type info is optional
            if (_type != null) {
                // setData clears any type and setType clears any data, so setDataAndType is used
                // here to keep both.
                intent.setDataAndType(dataURI, _type);
            }

            //Both package and class must be specified to target a class
            if (_componentClass != null && _componentPackage != null) {
                // Only with both names is an explicit component set; otherwise the system resolves
                // the target from action, data, type and categories.
                intent.setComponent(new ComponentName(_componentPackage, _componentClass));
            }

            //Intent flags are optional
            intent.setFlags(_flags);

            //Extras are optional
            if (_extras != null) {
                for (IntentExtra extra : _extras) {
                    extra.AddToIntent(intent);
                }
            }
        }

        return intent;
    }

    public void TriggerCallToAction() {
        Context appContext = BrivalixSDK.GetAppContext();
        try {
            Intent intent = ConstructIntent();
            // Starting an activity from an application context rather than an Activity requires
            // FLAG_ACTIVITY_NEW_TASK. It is added on top of the JSON flags instead of replacing
            // them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            switch (_intentMethod) {
                case StartActivity:
                    appContext.startActivity(intent);
                    break;
                case SendBroadcast:
                    appContext.sendBroadcast(intent);
                    break;
                case StartService:
                    appContext.startService(intent);
                    break;
            }
        } catch (Throwable t) {
            // Any failure, such as no matching activity or a missing permission, is only printed,
            // so callers never see an exception.
            t.printStackTrace();
        }
    }

    public String Serialize() {
        // Returns null before InitWithJson has been called.
        return _json;
    }

    private Uri GetStoreURI() {
        Uri ret = null;

        if (_store != null && _appID != null) {
            if (_store.toLowerCase().equals("cardboard")) {
                ret = GetPlaystoreURI();
            } else if (_store.toLowerCase().equals("oculus")) {
                ret = GetOculusURI();
            } else if (_store.toLowerCase().equals("http")) {
                ret = Uri.parse(_appID);
            }
        }

        return ret;
    }

    private Uri GetPlaystoreURI() {
        return Uri.parse("market://details?id=" + _appID);
    }

    private Uri GetOculusURI() {
        return new Uri.Builder()
                .scheme("oculus.store")
                .authority("link")
                .appendPath("products")
                .appendQueryParameter("item_id", _appID)
                .appendQueryParameter("back_finishes", "false")
                .build();
    }

    public enum EIntentMethod {
        StartActivity("startActivity"),
        StartService("startService"),
        SendBroadcast("sendBroadcast");

        /**
         * The JSON spelling of each method; FromString matches against the same strings.
         */
        public final String Value;

        EIntentMethod(final String val) {
            Value = val;
        }

        /**
         * Maps the exact names used in the JSON to constants; anything else, including a
         * differently cased name, returns null.
         */
        public static EIntentMethod FromString(final String s) {
            EIntentMethod method = null;
            switch (s) {
                case "startActivity":
                    method = StartActivity;
                    break;
                case "startService":
                    method = StartService;
                    break;
                case "sendBroadcast":
                    method = SendBroadcast;
                    break;
                default:
                    break;
            }
            return method;
        }
    }
}
