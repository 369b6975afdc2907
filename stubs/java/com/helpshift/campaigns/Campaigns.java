// Stand-in for the Helpshift SDK's campaigns inbox. Its server, which sends the campaign messages,
// can't be had here, so the messages come from a JSON file whose path is the system property
// "helpshift.inbox", e.g. [{"id": "m1", "title": "Welcome"}, {"id": "m2", "title": "Sale", "read": true}];
// without it the inbox is empty. The count is the number of unread messages. showInbox marks them
// read (the inbox screen is not drawn) and tells the listener the new count, on the main looper, as
// setting a listener does. The read message ids and the user's properties are kept in the app's
// "helpshift" preferences, with Core's settings.
package com.helpshift.campaigns;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import com.helpshift.Core;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Campaigns {
    public interface InboxMessagesCountListener {
        void onCountChanged(int count);
    }

    private static InboxMessagesCountListener countListener;

    public static void addProperties(Map<String, ?> map) {
        SharedPreferences.Editor editor = Core.preferences().edit();
        for (Map.Entry<String, ?> property : map.entrySet()) {
            editor.putString("property." + property.getKey(), String.valueOf(property.getValue()));
        }
        editor.apply();
    }

    public static int getInboxMessageCount() {
        return unread().size();
    }

    public static void setInboxMessagesCountListener(InboxMessagesCountListener listener) {
        countListener = listener;
        tellListener();
    }

    public static void showInbox(Activity activity) {
        Set<String> read = new HashSet<>(Core.preferences().getStringSet("readMessages", Set.of()));
        read.addAll(unread());
        Core.preferences().edit().putStringSet("readMessages", read).apply();
        tellListener();
    }

    private static void tellListener() {
        InboxMessagesCountListener listener = countListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onCountChanged(getInboxMessageCount()));
        }
    }

    private static List<String> unread() {
        List<String> ids = new ArrayList<>();
        String path = System.getProperty("helpshift.inbox");
        if (path == null) {
            return ids;
        }
        Set<String> read = Core.preferences().getStringSet("readMessages", Set.of());
        try {
            JSONArray messages = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                String id = message.getString("id");
                if (!message.optBoolean("read") && !read.contains(id)) {
                    ids.add(id);
                }
            }
        } catch (IOException | JSONException e) {
            System.err.println("Helpshift: no inbox from " + path + ": " + e);
        }
        return ids;
    }
}
