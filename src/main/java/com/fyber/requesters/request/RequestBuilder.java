package com.fyber.requesters.request;

import android.support.annotation.NonNull;

import com.fyber.Fyber;
import com.fyber.utils.MapUtils;
import com.fyber.utils.PrimaryTransport;
import com.fyber.utils.StringUtils;
import com.fyber.utils.UrlProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Request builder.
 */
public final class RequestBuilder implements Request {

    /**
     * The Enabled.
     */
    protected boolean enabled;
    /**
     * The App id.
     */
    protected String appId;
    /**
     * The User id.
     */
    protected String userId;
    /**
     * The Offer types.
     */
    protected int[] offerTypes;
    private String requestId;
    /**
     * The Extras.
     */
    protected Map<String, Object> extras;
    private PricingConfigBuilder requester;

    /**
     * Instantiates a new Request builder.
     */
    public RequestBuilder() {
    }

    /**
     * Copies app id, user id, enabled flag, offer types and extras, but not the request id or the
     * requester. The offer-type array is shared with the source, not copied.
     */
    public RequestBuilder(RequestBuilder requestBuilder) {
        this.appId = requestBuilder.appId;
        this.userId = requestBuilder.userId;
        this.enabled = requestBuilder.enabled;
        this.offerTypes = requestBuilder.offerTypes;
        if (MapUtils.notNullNorEmpty(requestBuilder.extras)) {
            // The extras map is copied one level deep, so a nested custom-params map stays shared
            // between the two builders.
            this.extras = new HashMap(requestBuilder.extras);
        }
    }

    /**
     * Sets user id.
     *
     * @param userId the user id
     * @return this builder
     */
    public final RequestBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Sets enabled.
     *
     * @param enabled the enabled
     * @return this builder
     */
    public final RequestBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Sets app id.
     *
     * @param appId the app id
     * @return this builder
     */
    public final RequestBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * Sets offer types.
     *
     * @param offerTypes the offer types
     * @return this builder
     */
    public final RequestBuilder setOfferTypes(int... offerTypes) {
        this.offerTypes = offerTypes;
        return this;
    }

    /**
     * Sets request id.
     *
     * @param requestId the request id
     * @return this builder
     */
    public final RequestBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }


    /**
     * Gets request id.
     *
     * @return the request id
     */
    public final String getRequestId() {
        return requestId;
    }

    /**
     * Gets user id.
     *
     * @return the user id
     */
    @Override
    public final String getUserId() {
        return userId;
    }

    /**
     * Is enabled boolean.
     *
     * @return the boolean
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Add custom params request builder.
     *
     * @param customParams the custom params
     * @return a {@link RequestBuilder} for the current {@link Request}
     */
    public final RequestBuilder addCustomParams(Map<String, String> customParams) {
        // An empty custom-params map is replaced with a new one, unlike addCustomParam, which
        // reuses any existing map.
        Map t = this.getCustomParams();
        if (MapUtils.isNullOrEmpty(t)) {
            t = new HashMap();
            this.getOrCreateExtras().put("CUSTOM_PARAMS_KEY", t);
        }

        // A null argument makes putAll throw a NullPointerException.
        t.putAll(customParams);
        return this;
    }

    /**
     * Add custom param request builder.
     *
     * @param name  the name
     * @param value the value
     * @return a {@link RequestBuilder} for the current {@link Request}
     */
    public final RequestBuilder addCustomParam(String name, String value) {
        Map customParams = this.getCustomParams();
        if (customParams == null) {
            customParams = new HashMap();
            this.getOrCreateExtras().put("CUSTOM_PARAMS_KEY", customParams);
        }

        customParams.put(name, value);
        return this;
    }

    /**
     * Clear custom params request builder.
     *
     * @return a {@link RequestBuilder} for the current {@link Request}
     */
    public final RequestBuilder clearCustomParams() {
        Map customParams = this.getCustomParams();
        if (customParams != null) {
            customParams.clear();
        }

        return this;
    }


    /**
     * Remove custom param request builder.
     *
     * @param name the name
     * @return a {@link RequestBuilder} for the current {@link Request}
     */
    public final RequestBuilder removeCustomParam(String name) {
        Map customParams = this.getCustomParams();
        if (customParams != null) {
            customParams.remove(name);
        }

        return this;
    }

    /**
     * Adds a param, delegating to {@link #putExtra(String, Object)}.
     *
     * @param key   the key
     * @param value the value
     */
    @Override
    public final Request addParam(String key, Object value) {
        return putExtra(key, value);
    }

    /**
     * Put extra.
     *
     * @param key   the key
     * @param value the value
     */
    public final RequestBuilder putExtra(String key, Object value) {
        // A null or empty key is silently ignored and the builder is returned unchanged.
        if (StringUtils.notNullNorEmpty(key)) {
            getOrCreateExtras().put(key, value);
        }
        return this;
    }

    /**
     * Gets requester.
     *
     * @return the requester
     */
    public final PricingConfigBuilder getRequester() {
        // The requester is built lazily on first access and then reused until initRequester is
        // called again.
        if (requester == null) {
            initRequester();
        }
        return requester;
    }


    /**
     * Init requester.
     */
    public final RequestBuilder initRequester() {
        // The transport is chosen from the user id, so set the user id before the first call to
        // getRequester.
        PrimaryTransport transport = PrimaryTransport.create(UrlProvider.forId(userId),
                Fyber.getConfigs().getTransportSettings());
        requester = new PricingConfigBuilder(transport);

        // The global request handler sees this builder and the new requester before prepare runs,
        // so it can still adjust them.
        if (Fyber.getConfigs().hasRequestHandler()) {
            Fyber.getConfigs().getRequestHandler().handle(this, requester);
        }

        requester.prepare();

        return this;
    }

    /**
     * Gets custom params.
     *
     * @return the custom params
     */
    protected Map<String, String> getCustomParams() {
        // The extras null check keeps this read from creating an empty extras map as a side
        // effect.
        return extras != null ? (Map) this.getOrCreateExtras().get("CUSTOM_PARAMS_KEY") : null;
    }

    private Map<String, Object> getOrCreateExtras() {
        if (extras == null) {
            extras = new HashMap();
        }

        return extras;
    }

    /**
     * Gets extra, falling back to the global configs.
     *
     * @param key the key
     * @param <T> the type parameter
     */
    @Override
    public final <T> T getParam(@NonNull String key) {
        // A key stored with a null value counts as absent and falls through to the global configs.
        if (extras != null && extras.get(key) != null) {
            return (T) extras.get(key);
        }
        return Fyber.getConfigs().getParam(key);
    }

    /**
     * Gets typed extra.
     *
     * @param key  the key
     * @param type the type
     * @param <T>  the type parameter
     */
    public final <T> T getTypedExtra(String key, Class<T> type) {
        // Returns null when the key is missing, the value is null, or the value is not of the
        // requested type, instead of throwing a ClassCastException.
        if (MapUtils.notNullNorEmpty(extras) && extras.get(key) != null && type.isAssignableFrom(extras.get(key).getClass())) {
            return type.cast(extras.get(key));
        }
        return null;
    }

    /**
     * Gets extra or default.
     *
     * @param key           the key
     * @param type          the type
     * @param defaultObject the default object
     * @param <T>           the type parameter
     */
    @Override
    public final <T> T getParamOrDefault(String key, Class<T> type, T defaultObject) {
        // A stored null and a stored value of the wrong type both yield the default.
        T param = getTypedExtra(key, type);
        if (param != null) {
            return param;
        }
        return defaultObject;
    }


    /**
     * Gets app id.
     *
     * @return the app id
     */
    public final String getAppId() {
        return appId;
    }

}
