// Stand-in for the Helpshift SDK's campaigns inbox. Its server, which sends the campaign messages,
// can't be had here, so the inbox stays empty: the count is 0, the user's properties go nowhere,
// and the inbox screen is not drawn. A listener gets the count, on the main looper, when it is set.
package com.helpshift.campaigns;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.Map;

public class Campaigns {
    public interface InboxMessagesCountListener {
        void onCountChanged(int count);
    }

    public static void addProperties(Map<String, ?> map) {
    }

    public static int getInboxMessageCount() {
        return 0;
    }

    public static void setInboxMessagesCountListener(InboxMessagesCountListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onCountChanged(getInboxMessageCount()));
        }
    }

    public static void showInbox(Activity activity) {
    }
}
