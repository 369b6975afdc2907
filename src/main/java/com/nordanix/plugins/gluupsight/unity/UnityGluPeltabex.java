package com.nordanix.plugins.gluupsight.unity;

import com.nordanix.plugins.gluupsight.IPeltabex;
import com.nordanix.plugins.gluupsight.util.Common;

import java.util.Map;

/**
 * Flat entry point for Unity: string arrays become maps here, everything else passes straight
 * through.
 */
public class UnityGluPeltabex
{
    public final IPeltabex peltabex;

    public UnityGluPeltabex(IPeltabex peltabex)
    {
        // Rejects null at construction so every later forwarding call can dereference peltabex
        // without checks.
        Common.require(peltabex != null, "peltabex can't be null");
        this.peltabex = peltabex;
    }

    public void destroy()
    {
        // Does nothing unless the implementation is IDestroyable; IPeltabex.destroy itself is not
        // called here.
        Common.tryDestroy(peltabex);
    }

    public void resume()
    {
        peltabex.resume();
    }

    public void pause()
    {
        peltabex.pause();
    }

    public void show(String placement)
    {
        peltabex.show(placement);
    }

    public void registerWithGCM()
    {
        peltabex.registerWithGCM();
    }

    public void deregisterWithGCM()
    {
        peltabex.deregisterWithGCM();
    }

    public void trackPurchase(int quantity, String currency, double price, double totalPrice, String product, String data, String signature)
    {
        peltabex.trackPurchase(quantity, currency, price, totalPrice, product, data, signature);
    }

    /**
     * @param attrs sequence of key / value pairs
     */
    public void setCustomEventAttributes(String[] attrs)
    {
        // attrs must hold key, value, key, value...; an odd length throws
        // IllegalArgumentException, and a repeated key keeps its last value.
        Map<String, String> attributes = Common.mutmap(attrs);
        peltabex.setCustomEventAttributes(attributes);
    }

    /**
     * @param attrs sequence of key / value pairs
     */
    public void setCustomUserAttributes(String[] attrs)
    {
        final Map<String, String> attributes = Common.mutmap(attrs);
        peltabex.setCustomUserAttributes(attributes);
    }
}
