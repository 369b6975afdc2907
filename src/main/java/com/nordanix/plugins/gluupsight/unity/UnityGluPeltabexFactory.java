/*
 * Wires the factory to an Activity supplier and to callbacks that message the given GameObject.
 * Each create call turns a flat key/value string array into a map, builds an IPeltabex from it,
 * keeps that instance in gluPeltabex and wraps it for Unity.
 */
package com.nordanix.plugins.gluupsight.unity;

import android.app.Activity;

import com.nordanix.plugins.gluupsight.GluPeltabexFactory;
import com.nordanix.plugins.gluupsight.IPeltabex;
import com.nordanix.plugins.gluupsight.util.Common;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;

/**
 * Builds the Unity-facing wrapper and keeps the most recently created IPeltabex instance.
 */
public class UnityGluPeltabexFactory
{
    private String gameObject;
    private final GluPeltabexFactory mFactory;
	private IPeltabex gluPeltabex;

    public UnityGluPeltabexFactory(String gameObject)
    {
        this.gameObject = gameObject;
        this.mFactory = new GluPeltabexFactory(new Callable<Activity>()
            {
                @Override
                public Activity call() throws Exception
                {
                    // The activity is read from UnityPlayer each time the Callable runs, not once
                    // at construction. A null activity at that point raises IllegalStateException.
                    Activity ret = UnityPlayer.currentActivity;
                    if (ret == null)
                        throw new IllegalStateException("Unity activity is dead");
                    return ret;
                }
            },
            new UnityGluPeltabexCallbacks(gameObject)
        );
    }

    /**
     * @param properties sequence of key / value pairs passed to {@link GluPeltabexFactory#createGluPeltabex(java.util.Map)}
     */
    public UnityGluPeltabex createGluPeltabex(String[] properties)
    {
        // An odd-length array makes mutmap throw IllegalArgumentException. Each call replaces the
        // stored gluPeltabex.
        gluPeltabex = mFactory.createGluPeltabex(Common.mutmap(properties));
        return new UnityGluPeltabex(gluPeltabex);
    }
}
