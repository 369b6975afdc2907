// Stand-in for Fyber's com.fyber.requesters.request.Request (the Fyber SDK is not served by any
// registry): what a request to Fyber's servers carries, its user and its parameters.
package com.fyber.requesters.request;

public interface Request {
    String getUserId();

    Request addParam(String key, Object value);

    <T> T getParam(String key);

    <T> T getParamOrDefault(String key, Class<T> type, T defaultObject);
}
