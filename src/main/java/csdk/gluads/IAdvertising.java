/*
 * Declares the advertising operations a caller drives for each advertisement type and placement,
 * plus lifecycle hooks and a listener for results. Each per-placement method takes the type and
 * placement as required strings and an optional extra map. Events, rewards and custom actions come
 * back through the IAdvertisingListener set with setAdvertisingListener rather than as return
 * values; isLoaded is the only method that returns a result.
 */
package csdk.gluads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * The interface of advertising.
 */
public interface IAdvertising {
    void destroy();

    void discard(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra);

    boolean isLoaded(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra);

    void load(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra);

    void onAdvertisementClick(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra);

    void onAdvertisementImpression(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra);

    void onPause();

    void onResume();

    void setAdvertisingListener(@Nullable IAdvertisingListener listener);

    void setCustomProperties(@Nullable Map<String, Object> customProperties);

    void setUserIdentifier(@Nullable String userIdentifier, @Nullable Map<String, Object> extra);

    void show(@NonNull String advertisementType, @NonNull String placement, @Nullable Map<String, Object> extra);
}
