package com.dormevo;

import com.google.gson.TypeAdapterFactory;

/**
 * The SDK's name for gson's TypeAdapterFactory; each one is registered with gson as itself.
 */
public interface AdapterFactory extends TypeAdapterFactory {
}
