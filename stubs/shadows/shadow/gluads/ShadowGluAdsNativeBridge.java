// Stand-in for the game engine's native library behind GluAdsNativeBridge (the engine can't be had):
// a Robolectric shadow of the bridge's native methods. The engine's current activity is the host's
// (UnityPlayer.currentActivity); each event the engine gets is printed as one line.
package shadow.gluads;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import csdk.gluads.GluAdsNativeBridge;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GluAdsNativeBridge.class)
public class ShadowGluAdsNativeBridge {
    @Implementation
    protected static Activity getCurrentActivity(long nativeData) {
        return UnityPlayer.currentActivity;
    }

    @Implementation
    protected static void destroy(long nativeData) {
        print(nativeData, "destroy");
    }

    @Implementation
    protected static void onRewardReceived(long nativeData, String identifier, String advertisementType, String item, int amount) {
        print(nativeData, "onRewardReceived", identifier, advertisementType, item, amount);
    }

    @Implementation
    protected static void onCustomActionReceived(long nativeData, String action) {
        print(nativeData, "onCustomActionReceived", action);
    }

    @Implementation
    protected static void onPlacementEvent(long nativeData, String advertisementType, String placement, String status, String error, Map<String, Object> userData) {
        print(nativeData, "onPlacementEvent", advertisementType, placement, status, error, userData);
    }

    private static void print(long nativeData, String method, Object... args) {
        StringBuilder line = new StringBuilder("native GluAdsNativeBridge ").append(nativeData).append(' ').append(method);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        System.out.println(line);
    }
}
