/*
 * Static adapters that take only string arguments and forward them to the matching IAdvertising
 * method. Type, placement and id strings pass through Common.emptyToNull, and each extra or
 * properties string is parsed as a JSON object. Every call is stateless, and a parse failure
 * throws before the forward happens.
 */
package csdk.gluads;

import android.text.TextUtils;

import csdk.gluads.util.Common;
import csdk.gluads.util.JsonUtil;

import java.util.Map;

import org.json.JSONException;

public class UnityMarshallingUtil {

    public static boolean isLoaded(IAdvertising gluAds, String advertisementType, String placement, String extra) {
        return gluAds.isLoaded(Common.emptyToNull(advertisementType), Common.emptyToNull(placement), toMap(extra));
    }

    public static void load(IAdvertising gluAds, String advertisementType, String placement, String extra) {
        gluAds.load(Common.emptyToNull(advertisementType), Common.emptyToNull(placement), toMap(extra));
    }

    public static void show(IAdvertising gluAds, String advertisementType, String placement, String extra) {
        gluAds.show(Common.emptyToNull(advertisementType), Common.emptyToNull(placement), toMap(extra));
    }

    public static void onAdvertisementImpression(IAdvertising gluAds, String advertisementType, String adId, String extra) {
        gluAds.onAdvertisementImpression(Common.emptyToNull(advertisementType), Common.emptyToNull(adId), toMap(extra));
    }

    public static void onAdvertisementClick(IAdvertising gluAds, String advertisementType, String adId, String extra) {
        gluAds.onAdvertisementClick(Common.emptyToNull(advertisementType), Common.emptyToNull(adId), toMap(extra));
    }

    public static void setUserIdentifier(IAdvertising gluAds, String userId, String extra) {
        gluAds.setUserIdentifier(Common.emptyToNull(userId), toMap(extra));
    }

    public static void discard(IAdvertising gluAds, String advertisementType, String adId, String extra) {
        gluAds.discard(Common.emptyToNull(advertisementType), Common.emptyToNull(adId), toMap(extra));
    }

    public static void setCustomProperties(IAdvertising gluAds, String properties) {
        gluAds.setCustomProperties(toMap(properties));
    }

    /**
     * Null or empty input gives a null map, so a caller may pass "" for no extras. Any other text
     * must be a JSON object; otherwise the JSONException goes to Common.propagate, its result is
     * thrown, and the IAdvertising call never runs.
     */
    private static Map<String, Object> toMap(String str) {

        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            try {
                return JsonUtil.parseJsonObject(str);
            } catch (JSONException e) {
                throw Common.propagate(e);
            }
        }
    }

}
