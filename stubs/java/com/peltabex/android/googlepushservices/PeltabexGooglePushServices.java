// Stand-in for the Peltabex SDK's Google push registration (the SDK, Google's push service and the
// Peltabex server can't be had here): the device's registration id is a random one made on
// register and kept in the app's preferences until unregister.
package com.peltabex.android.googlepushservices;

import android.content.Context;
import android.content.SharedPreferences;
import com.peltabex.android.PeltabexContext;
import com.peltabex.android.PeltabexException;
import java.util.UUID;

public class PeltabexGooglePushServices {
    public interface OnRegisterListener {
        void onSuccess(String registrationId);

        void onFailure(PeltabexException e);
    }

    public interface OnUnregisterListener {
        void onSuccess();

        void onFailure(PeltabexException e);
    }

    private static SharedPreferences prefs(PeltabexContext context) {
        return context.getApplicationContext().getSharedPreferences("peltabex-push", Context.MODE_PRIVATE);
    }

    public static void register(PeltabexContext context, OnRegisterListener listener) {
        String id = prefs(context).getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString("registrationId", id).apply();
        }
        listener.onSuccess(id);
    }

    public static void unregister(PeltabexContext context, OnUnregisterListener listener) {
        if (prefs(context).contains("registrationId")) {
            prefs(context).edit().remove("registrationId").apply();
            listener.onSuccess();
        } else {
            listener.onFailure(new PeltabexException("not registered"));
        }
    }
}
