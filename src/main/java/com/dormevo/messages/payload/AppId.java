/*
 * Typed package-name id; equality, hashing and printing are inherited from StringValue.
 */
package com.dormevo.messages.payload;

/**
 * An application on the device, by package name.
 */
public class AppId extends StringValue {
    public AppId(String value) {
        super(value);
    }
}
