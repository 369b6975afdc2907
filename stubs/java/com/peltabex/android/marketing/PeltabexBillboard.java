// Stand-in for the Peltabex SDK's billboard (the SDK and its content server can't be had here). The
// content the server would send for a scope comes from a JSON file whose path is the system
// property "peltabex.content", e.g. {"store": {"purchases": ["gems_100"], "rewards":
// [{"product": "gold", "quantity": 50}]}}. On the main looper, a billboard created for a scope that
// has content attaches through its handler and hands it that content, its purchases and rewards.
package com.peltabex.android.marketing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.peltabex.android.PeltabexContext;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeltabexBillboard {
    public static class AttachParameters {
        final Activity activity;

        public AttachParameters(Activity activity) {
            this.activity = activity;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PeltabexBillboardHandlers.DefaultHandler handler;
    private boolean attached;

    private PeltabexBillboard(PeltabexBillboardHandlers.DefaultHandler handler) {
        this.handler = handler;
    }

    public static PeltabexBillboard create(PeltabexContext context, String scope,
            PeltabexBillboardHandlers.DefaultHandler handler) {
        PeltabexBillboard billboard = new PeltabexBillboard(handler);
        billboard.main.post(() -> billboard.show(scope));
        return billboard;
    }

    private void show(String scope) {
        JSONObject content = content(scope);
        if (content == null || handler.onAttach(scope, new PeltabexContentHint()) == null) {
            return;
        }
        attached = true;
        handler.onData(new PeltabexData(content));
        List<PeltabexPurchase> purchases = new ArrayList<>();
        JSONArray p = content.optJSONArray("purchases");
        for (int i = 0; p != null && i < p.length(); i++) {
            purchases.add(new PeltabexPurchase(p.optString(i)));
        }
        List<PeltabexReward> rewards = new ArrayList<>();
        JSONArray r = content.optJSONArray("rewards");
        for (int i = 0; r != null && i < r.length(); i++) {
            JSONObject reward = r.optJSONObject(i);
            rewards.add(new PeltabexReward(reward.optString("product"), reward.optInt("quantity")));
        }
        if (!purchases.isEmpty()) {
            handler.onPurchases(purchases);
        }
        if (!rewards.isEmpty()) {
            handler.onRewards(rewards);
        }
    }

    private static JSONObject content(String scope) {
        String path = System.getProperty("peltabex.content");
        if (path == null) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).optJSONObject(scope);
        } catch (IOException | JSONException e) {
            System.err.println("Peltabex: no content from " + path + ": " + e);
            return null;
        }
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        if (attached) {
            attached = false;
            handler.onDetach();
        }
    }
}
