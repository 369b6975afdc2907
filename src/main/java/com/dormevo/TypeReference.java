/*
 * Records a generic type at runtime. The protected constructor reads the type argument from the
 * generic superclass of an anonymous subclass, while of wraps a plain Class when there is nothing
 * generic to capture.
 */
package com.dormevo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a full generic type: an anonymous subclass {@code new TypeReference<List<X>>() {}}
 * holds List&lt;X&gt; in {@link #type}.
 */
public class TypeReference<T> {
    public final Type type;

    protected TypeReference() {
        Type superclass = getClass().getGenericSuperclass();
        // A raw anonymous subclass, written without a type argument, has a plain Class as its
        // superclass, so construction fails here instead of leaving type unset.
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("Missing type parameter.");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    private TypeReference(Type type) {
        this.type = type;
    }

    public static <T> TypeReference<T> of(Class<T> type) {
        return new TypeReference<T>(type);
    }
}
