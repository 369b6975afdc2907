/*
 * No-op IPeltabex used when the Peltabex SDK is not enabled: every lifecycle, push, placement and
 * tracking call does nothing.
 */
package com.nordanix.plugins.gluupsight;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * No-op {@link IPeltabex} implementation.
 */
public class DummyGluPeltabex implements IPeltabex {

    @Override
    public void init() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public boolean isEnabled() {
        // Returns false, unlike GluPeltabex, which always returns true.
        return false;
    }

    @Override
    public void registerWithGCM() {
    }

    @Override
    public void deregisterWithGCM() {
    }

    @Override
    public void show(@Nullable String placement) {
    }

    @Override
    public void trackPurchase(int quantity, String currency, double price, double totalPrice, String product,
            String data, String signature) {
    }

    @Override
    public void setCustomEventAttributes(Map<String, String> eventAttributes) {
    }

    @Override
    public void setCustomUserAttributes(Map<String, String> customUserAttributes) {
    }
}
