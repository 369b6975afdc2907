// Stand-in for the Fyber SDK's global request settings (the Fyber SDK is not served by any
// registry), as Fyber.getConfigs() hands them out: the transport settings, an optional handler that
// sees each request before it is prepared, and parameters every request falls back to.
package com.fyber;

import com.fyber.requesters.request.PricingConfigBuilder;
import com.fyber.requesters.request.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class Configs {
    public interface RequestHandler {
        void handle(RequestBuilder request, PricingConfigBuilder requester);
    }

    private final Map<String, String> mTransportSettings = new HashMap<>();
    private final Map<String, Object> mParams = new HashMap<>();
    private RequestHandler mRequestHandler;

    public Map<String, String> getTransportSettings() {
        return mTransportSettings;
    }

    public boolean hasRequestHandler() {
        return mRequestHandler != null;
    }

    public RequestHandler getRequestHandler() {
        return mRequestHandler;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParam(String key) {
        return (T) mParams.get(key);
    }
}
