/*
 * Bridges the advertising layer to Unity: it builds an IAdvertising from JSON configuration
 * strings and routes every listener callback to a named Unity game object as a JSON message.
 * createAdvertising parses the runtime config, hands construction to GluAdsFactory, then attaches
 * the listener before returning.
 */
package csdk.gluads;

import android.app.Activity;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import csdk.gluads.util.Common;
import csdk.gluads.util.JsonUtil;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;

public class UnityGluAdsFactory {
    /**
     * Each callback serializes its argument with JsonUtil.toJson and passes it to UnitySendMessage
     * under a fixed method name, so the Unity script on that game object must define methods with
     * exactly those names.
     */
    private static class UnityAdvertisingListener implements IAdvertisingListener {
        private final String gameObject;

        private UnityAdvertisingListener(final String gameObject) {
            this.gameObject = gameObject;
        }

        @Override
        public void onCustomActionReceived(final CustomAction customAction) {
            UnityPlayer.UnitySendMessage(this.gameObject, "AndroidAdvertisingOnCustomActionReceived", JsonUtil.toJson(customAction));
        }

        @Override
        public void onPlacementEvent(final PlacementEvent placementEvent) {
            UnityPlayer.UnitySendMessage(this.gameObject, "AndroidAdvertisingOnPlacementEvent", JsonUtil.toJson(placementEvent));
        }

        @Override
        public void onRewardReceived(final Reward reward) {
            UnityPlayer.UnitySendMessage(this.gameObject, "AndroidAdvertisingOnRewardReceived", JsonUtil.toJson(reward));
        }
    }

    public IAdvertising createAdvertising(final String gameObject, final String config, final String runtimeConfig) {
        // The activity is read each time the callable runs, not once when createAdvertising runs,
        // so later calls see the current activity; a null activity raises an Error rather than
        // returning null.
        Callable<Activity> activityGetter = new Callable<Activity>() {
            @Override
            public Activity call() throws Exception {
                final Activity ret = UnityPlayer.currentActivity;
                if (ret == null) {
                    throw new Error("Current activity is null.");
                }
                return ret;
            }
        };

        Map<String, Object> rtConfigMap = null;

        // A null or empty runtimeConfig leaves rtConfigMap null; malformed JSON is rethrown
        // through Common.propagate instead of being ignored.
        if (!TextUtils.isEmpty(runtimeConfig)) {
            try {
                rtConfigMap = JsonUtil.parseJsonObject(runtimeConfig);
            } catch (JSONException e) {
                throw Common.propagate(e);
            }
        }

        final IAdvertising ret = new GluAdsFactory().createAdvertising(activityGetter, Common.emptyToNull(config), rtConfigMap);

        // The listener is attached after construction and before return, so callbacks fired during
        // GluAdsFactory construction do not reach it.
        ret.setAdvertisingListener(new UnityAdvertisingListener(gameObject));

        return ret;
    }
}
