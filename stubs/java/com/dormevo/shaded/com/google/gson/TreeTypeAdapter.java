// Stand-in for a gson internal under the DormeVo SDK's shaded name (gson keeps it internal); hands on to gson.
package com.dormevo.shaded.com.google.gson;

import com.dormevo.AdapterFactory;
import com.dormevo.MapperBuilder;
import com.dormevo.TypeReference;

/**
 * Stand-in for the SDK's shaded copy of gson's internal tree adapter: {@code a} makes the same
 * exact-type factory as MapperBuilder.register(Type, adapter).
 */
public final class TreeTypeAdapter {
    private TreeTypeAdapter() {
    }

    public static AdapterFactory a(TypeReference<?> type, Object adapter) {
        MapperBuilder builder = new MapperBuilder();
        builder.register(type.type, adapter);
        return builder.beforeFactories.get(0);
    }
}
